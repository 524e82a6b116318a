/*
 * Turns RefreshRunnable's messages into view calls on the handler's thread.
 */
package com.mibevio.ajd.act.activity.assist.update;

import android.os.Message;
import android.util.Log;

import com.mibevio.ajd.act.base.BaseHandler;
import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.network.ReponseDo;

public class RefreshHandler extends BaseHandler<Presenter> {

	public RefreshHandler(Presenter presenter) {
		super(presenter);
	}

	@Override
	protected void handleCommon(ReponseDo repsonse, Message msg) {
		// The base handling runs first. Then MSG_FINISH stops the refresh animation, and
		// MSG_UPDATE redraws from the presenter's list, which the posted copy has already filled.
		super.handleCommon(repsonse, msg);
		switch (msg.what) {
		case RefreshRunnable.MSG_FINISH:
			getPresenter().getView().endRefresh();
			break;
		case RefreshRunnable.MSG_UPDATE:
			Log.v("sss","sss_vf_handle"+JsonUtil.list2JsonSerial(getPresenter().getVersionList()));
			getPresenter().getView().updateUI(getPresenter().getVersionList());
			break;
		default:
			break;
		}
	}

	/**
	 * Success and error carry no work for this screen.
	 */
	@Override
	protected void handleSucc(ReponseDo repsonse, Message msg) {
	}

	@Override
	protected void handleError(ReponseDo repsonse, Message msg) {
	}

}
