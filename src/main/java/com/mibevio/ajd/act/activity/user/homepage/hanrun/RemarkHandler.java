/*
 * Updates the home page view after a remark request. Loading stops for every response, and on
 * success a toast is shown, the presenter reloads the person and the UI is redrawn from it.
 */
package com.mibevio.ajd.act.activity.user.homepage.hanrun;

import android.os.Message;

import com.mibevio.ajd.act.activity.user.homepage.Presenter;
import com.mibevio.ajd.act.base.BaseHandler;
import com.mibevio.ajd.network.ReponseDo;

public class RemarkHandler extends BaseHandler<Presenter> {
    public RemarkHandler(Presenter presenter) {
        super(presenter);
    }

    @Override
    protected void handleCommon(ReponseDo repsonse, Message msg) {
        super.handleCommon(repsonse, msg);
        getPresenter().getView().stopLoading();
    }

    @Override
    protected void handleSucc(ReponseDo repsonse, Message msg) {
        // The fixed success toast appears only when the server tip is empty.
        if (repsonse.getTip().length() == 0) {
            getPresenter().getView().showToast("备注好友成功！");
        }
        getPresenter().reloadPerson();

        getPresenter().getView().updateUI();
    }

    @Override
    protected void handleError(ReponseDo repsonse, Message msg) {

    }
}
