/*
 * Receives CheckRunnable's result on the handler's thread, hides the loading indicator and routes
 * the message by its what code.
 */
package com.mibevio.ajd.act.activity.user.fgtpass.jiaowu;

import android.os.Message;

import com.mibevio.ajd.act.base.BaseHandler;
import com.mibevio.ajd.constants.UmengEvent;
import com.mibevio.ajd.network.ReponseDo;

public class CheckHandler extends BaseHandler<Presenter> {


    public CheckHandler(Presenter presenter) {
        super(presenter);
    }

    @Override
    protected void handleCommon(ReponseDo repsonse, Message msg) {
        super.handleCommon(repsonse, msg);
        getPresenter().getView().stopLoading();
        // MSG_SUCC carries the student number in its Bundle and MSG_FAIL goes to handleError. Any
        // other code is ignored once loading has stopped.
        if (msg.what == CheckRunnable.MSG_SUCC) {
            handleSucc(repsonse, msg);
        } else if (msg.what == CheckRunnable.MSG_FAIL) {
            handleError(repsonse, msg);
        }
    }

    @Override
    protected void handleSucc(ReponseDo repsonse, Message msg) {
        // Reads the "funId" key that CheckRunnable put into the Bundle. The password is not passed
        // on.
        getPresenter().getView().gotoResetPass(msg.getData().getString("funId"));

        UmengEvent.onEvent("fgtpass_byjiaowu_succ_v2");

    }

    @Override
    protected void handleError(ReponseDo repsonse, Message msg) {
    }
}
