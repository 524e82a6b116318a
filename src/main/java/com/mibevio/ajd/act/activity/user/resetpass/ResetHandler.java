/*
 * Receives the password change reply. The common path stops loading, success closes the screen
 * with RESULT_OK, and errors get no extra handling here.
 */
package com.mibevio.ajd.act.activity.user.resetpass;

import android.app.Activity;
import android.os.Message;

import com.mibevio.ajd.act.base.BaseHandler;
import com.mibevio.ajd.network.ReponseDo;

public class ResetHandler extends BaseHandler<Presenter> {

	public ResetHandler(Presenter presenterBase) {
		super(presenterBase);
	}

	@Override
	protected void handleCommon(ReponseDo repsonse, Message msg) {
		super.handleCommon(repsonse, msg);
		getPresenter().getView().stopLoading();
	}

	@Override
	protected void handleSucc(ReponseDo repsonse, Message msg) {
		// Closing with RESULT_OK lets the screen that opened this one see that the change went
		// through.
		getPresenter().getView().finish(Activity.RESULT_OK);
	}

	@Override
	protected void handleError(ReponseDo repsonse, Message msg) {
	}
}
