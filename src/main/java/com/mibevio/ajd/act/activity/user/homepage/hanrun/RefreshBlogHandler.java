/*
 * Turns RefreshBlogRunnable's messages into view calls inside handleCommon, chosen by msg.what:
 * MSG_UPDATE refreshes the list, and the two finish codes end the pull-down or pull-up refresh
 * state. handleSucc and handleError add nothing to this.
 */
package com.mibevio.ajd.act.activity.user.homepage.hanrun;

import android.os.Message;

import com.mibevio.ajd.act.activity.user.homepage.Presenter;
import com.mibevio.ajd.act.base.BaseHandler;
import com.mibevio.ajd.network.ReponseDo;

public class RefreshBlogHandler extends BaseHandler<Presenter> {
    public RefreshBlogHandler(Presenter presenter) {
        super(presenter);
    }

    @Override
    protected void handleCommon(ReponseDo repsonse, Message msg) {
        super.handleCommon(repsonse, msg);
        switch (msg.what) {
            case RefreshBlogRunnable.MSG_UPDATE:
                getPresenter().getView().notifyDataChanged();
                break;

            // MSG_DOWN_FINISH follows a full reload, and MSG_UP_FINISH follows a load-more
            // request.
            case RefreshBlogRunnable.MSG_DOWN_FINISH:
                getPresenter().getView().onPullDownRefreshComplete();
                break;

            case RefreshBlogRunnable.MSG_UP_FINISH:
                getPresenter().getView().onPullUpRefreshComplete();
                break;
        }

    }

    @Override
    protected void handleSucc(ReponseDo repsonse, Message msg) {

    }

    @Override
    protected void handleError(ReponseDo repsonse, Message msg) {

    }
}
