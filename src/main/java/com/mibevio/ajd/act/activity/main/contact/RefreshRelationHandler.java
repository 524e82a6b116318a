/*
 * Handles the reply to a relation-list refresh on the handler's thread. On success the presenter
 * rebuilds its relation data and the view's adapter is notified. handleCommon ends the view's
 * refresh state, and errors add nothing further.
 */
package com.mibevio.ajd.act.activity.main.contact;

import android.os.Message;

import com.mibevio.ajd.act.base.BaseHandler;
import com.mibevio.ajd.network.ReponseDo;

public class RefreshRelationHandler extends BaseHandler<Presenter>{
    public RefreshRelationHandler(Presenter presenter) {
        super(presenter);
    }
    @Override
    protected void handleCommon(ReponseDo repsonse, Message msg) {
        super.handleCommon(repsonse, msg);
        getPresenter().getView().relationRefreshComplete();
    }
    @Override
    protected void handleSucc(ReponseDo repsonse, Message msg) {
        getPresenter().updateRelationBean();
        getPresenter().getView().relationAdapterNotify();
    }
    @Override
    protected void handleError(ReponseDo repsonse, Message msg) {
    }
}
