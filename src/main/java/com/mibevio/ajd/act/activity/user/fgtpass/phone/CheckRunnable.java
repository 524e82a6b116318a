/*
 * Fetches phone data for a student number and hands the whole response to the base
 * sendMessage(ReponseDo). Unlike the account-check runnable, it picks no message code itself.
 */
package com.mibevio.ajd.act.activity.user.fgtpass.phone;

import android.os.Handler;

import com.mibevio.ajd.act.base.RunnableBase;
import com.mibevio.ajd.network.NetworkUser;
import com.mibevio.ajd.network.ReponseDo;

public class CheckRunnable extends RunnableBase {
    String funId;
    public CheckRunnable(Handler handler, String funId) {
        super(handler);
        this.funId = funId;
    }

    @Override
    public void run() {
        ReponseDo reponseDo = NetworkUser.GetPhoneViaFunId(funId);
        sendMessage(reponseDo);
    }
}
