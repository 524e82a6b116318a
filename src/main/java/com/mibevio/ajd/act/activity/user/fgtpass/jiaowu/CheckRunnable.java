/*
 * Runs the account check as a network call and reports the outcome to a Handler as MSG_SUCC or
 * MSG_FAIL.
 */
package com.mibevio.ajd.act.activity.user.fgtpass.jiaowu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mibevio.ajd.act.base.RunnableBase;
import com.mibevio.ajd.network.NetworkUser;
import com.mibevio.ajd.network.ReponseDo;

public class CheckRunnable extends RunnableBase {
    public static final int MSG_SUCC = 1;
    public static final int MSG_FAIL = 2;

    String funId;
    String funPass;

    public CheckRunnable(Handler handler, String funId, String funPass) {
        super(handler);
        this.funId = funId;
        this.funPass = funPass;
    }

    @Override
    public void run() {
        // Presenter.runCheck hands this runnable to ThreadUtil.execute, so the call is not made
        // from the click handler itself.
        ReponseDo reponseDo = NetworkUser.UserCheck(funId, funPass);
        // codes 0 and 2 both count as a passed check
        if (reponseDo.getCode() == 0
                || reponseDo.getCode() == 2)
        {
            // Success is built by hand so the Bundle can carry funId. For example, code 2 for "A1"
            // sends what=1 with funId "A1", while code 1 takes the else branch as MSG_FAIL with
            // the response attached.
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("funId", funId);
            msg.setData(b);

            msg.what = MSG_SUCC;
            getHandler().sendMessage(msg);
        } else {
            sendMessage(MSG_FAIL, reponseDo);
        }
    }
}
