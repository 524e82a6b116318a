/*
 * Background job that sends funId and the new password to the password change call, then forwards
 * the response to the handler.
 */
package com.mibevio.ajd.act.activity.user.resetpass;

import android.os.Handler;

import com.mibevio.ajd.act.base.RunnableBase;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.network.NetworkUser;
import com.mibevio.ajd.network.ReponseDo;

public class ResetRunnable extends RunnableBase {

	private String funId;
	private String newPass;

	/**
	 * funId and newPass are used twice, first for the network call and then, on success, as the
	 * saved login info.
	 */
	public ResetRunnable(Handler handler, String funId, String newPass) {
		super(handler);
		this.funId = funId;
		this.newPass = newPass;
	}

	public static final int MSG_UPDATE = 1;
	public static final int MSG_DOWN_FINISH = 2;
	public static final int MSG_UP_FINISH = 3;

	@Override
	public void run() {
		ReponseDo response = NetworkUser.UserAlterPassword(funId, newPass);
		// Only a changed password is saved as the login info, before the result reaches the handler.
		if (response.isSucc()) {
			User.saveLoginInfo(funId, newPass);
		}
		sendMessage(response);
	}
}
