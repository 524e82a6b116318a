/*
 * Contract for the reset presenter. onInit takes the launching intent, onConfirmClick takes both
 * entered passwords, and runReset takes the password and its confirmation.
 */
package com.mibevio.ajd.act.activity.user.resetpass;

import android.content.Intent;

import com.mibevio.ajd.act.base.IPresenterBase;

public interface IPresenter extends IPresenterBase {

	void onConfirmClick(String pw1, String pw2);

	void runReset(String password, String confirmPass);

	void onInit(Intent intent);
}
