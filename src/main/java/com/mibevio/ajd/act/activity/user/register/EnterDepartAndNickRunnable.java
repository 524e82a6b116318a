/*
 * Carries every registration field the wizard collected and submits them in one
 * UserRegisterWithMoreInfo call on a worker. It then logs the raw response and passes it to the
 * handler.
 */
package com.mibevio.ajd.act.activity.user.register;

import android.os.Handler;
import android.util.Log;

import com.mibevio.ajd.act.base.RunnableBase;
import com.mibevio.ajd.network.NetworkUser;
import com.mibevio.ajd.network.ReponseDo;

public class EnterDepartAndNickRunnable extends RunnableBase {

    String funId;
    String usrName;
    String usrNick;
    String depId;
    String majId;
    String enrDate;
    String sex;
    String usrPasswd;
    String sid;

    /**
     * The constructor takes usrPasswd before sex, which is the same order run passes them to
     * UserRegisterWithMoreInfo. All values are strings, the department and major ids included.
     */
    public EnterDepartAndNickRunnable(Handler handler,
                                      String funId,
                                      String usrName,
                                      String usrNick,
                                      String depId,
                                      String majId,
                                      String enrDate,
                                      String usrPasswd,
                                      String sex,
                                      String sid) {
        super(handler);
        this.funId = funId;
        this.usrName = usrName;
        this.usrNick = usrNick;
        this.depId = depId;
        this.majId = majId;
        this.enrDate = enrDate;
        this.sex = sex;
        this.usrPasswd = usrPasswd;
        this.sid = sid;
    }

    @Override
    public void run() {
        usrNick = usrName;
        ReponseDo reponseDo = NetworkUser.UserRegisterWithMoreInfo(funId, usrName, usrNick, depId, majId, enrDate, usrPasswd, sex, sid);
        Log.v("rilegoule", reponseDo.toJsonString());
        // The response goes to the handler whether or not registration succeeded.
        sendMessage(reponseDo);
    }
}
