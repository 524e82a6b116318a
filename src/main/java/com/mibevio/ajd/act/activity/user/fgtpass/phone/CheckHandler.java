/*
 * Takes the phone lookup result back on the handler's thread. Loading stops in handleCommon, and a
 * success hands the response data to the view's SMS page.
 */
package com.mibevio.ajd.act.activity.user.fgtpass.phone;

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
        // Unlike the account-check handler, this override does not choose between handleSucc and
        // handleError itself. It only stops loading after the base step.
        getPresenter().getView().stopLoading();
    }

    @Override
    protected void handleSucc(ReponseDo repsonse, Message msg) {
        getPresenter().getView().smsPage(repsonse.getDataString());

        UmengEvent.onEvent("fgtpass_byphone_succ_v2");
    }

    @Override
    protected void handleError(ReponseDo repsonse, Message msg) {

    }
}
