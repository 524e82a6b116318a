/*
 * Handles login results on the handler's thread: every result unlocks the form, and a success
 * opens the main screen.
 */
package com.mibevio.ajd.act.activity.main.entrance;

import android.os.Message;

import com.mibevio.ajd.act.base.BaseHandler;
import com.mibevio.ajd.network.ReponseDo;

public class LoginHandler extends BaseHandler<Presenter>{
	public LoginHandler(Presenter presenter) {
		super(presenter);
	}
	@Override
	protected void handleCommon(ReponseDo repsonse, Message msg) {
		super.handleCommon(repsonse, msg);
		// Runs after the base handling, so the form is unlocked whatever the outcome.
		getPresenter().getView().endLogin();
	}
	@Override
	protected void handleSucc(ReponseDo repsonse, Message msg) {
		 // Opens the main screen, which also finishes the entrance activity.
		 getPresenter().getView().gotoMain();
	}

	@Override
	protected void handleError(ReponseDo repsonse, Message msg) {
	}
}
