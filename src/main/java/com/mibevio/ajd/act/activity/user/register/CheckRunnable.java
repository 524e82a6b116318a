/*
 * Sends the account id and password to the user-check call on a worker, then passes the response,
 * success or not, to the handler.
 */
package com.mibevio.ajd.act.activity.user.register;

import android.os.Handler;

import com.mibevio.ajd.act.base.RunnableBase;
import com.mibevio.ajd.network.NetworkUser;
import com.mibevio.ajd.network.ReponseDo;

public class CheckRunnable extends RunnableBase {

    String funId, funPass;

    public CheckRunnable(Handler handler, String funId, String funPassword) {
        super(handler);
        this.funId = funId;
        this.funPass = funPassword;
    }

    @Override
    public void run() {
        ReponseDo reponseDo = NetworkUser.UserCheck(funId, funPass);
        sendMessage(reponseDo);
    }
}
