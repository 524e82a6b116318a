/*
 * Applies the discover refresh worker's messages on the handler's thread. All work happens in
 * handleCommon, keyed on msg.what, while handleSucc and handleError do nothing.
 */
package com.mibevio.ajd.act.activity.main.discover;

import android.os.Message;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.act.base.BaseHandler;
import com.mibevio.ajd.act.event.UnreadCountUpdateEvent;
import com.mibevio.ajd.network.ReponseDo;

public class RefreshHandler extends BaseHandler<Presenter>{

    public RefreshHandler(Presenter presenter) {
        super(presenter);
    }

    @Override
    protected void handleSucc(ReponseDo repsonse, Message msg) {
    }

    @Override
    protected void handleCommon(ReponseDo repsonse, Message msg) {
        super.handleCommon(repsonse,msg);
        switch (msg.what){
            // Posts an UnreadCountUpdateEvent on the bus and redraws the icons from the
            // presenter's current tool list.
            case RefreshRunnable.MSG_UPDATE:
                MibevioApp.getOtto().post(new UnreadCountUpdateEvent());
                getPresenter().getView().updateToolIcon(getPresenter().getToolInfo());
                break;
            // Ends the pull-to-refresh state, whether or not the worker went to the network.
            case RefreshRunnable.MSG_FINISH:
                getPresenter().getView().onPullRefreshComplete();
                break;
        }
        //1更新图标
        //2结束刷新

    }

    @Override
    protected void handleError(ReponseDo repsonse, Message msg) {
    }
}
