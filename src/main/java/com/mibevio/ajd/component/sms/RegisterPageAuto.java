package com.mibevio.ajd.component.sms;

import com.mibevio.ajd.MibevioApp;

/**
 * RegisterPage for the number the server has on file (MibevioApp.phoneVia): the number is shown
 * and can't be changed, so only its owner can pass.
 */
public class RegisterPageAuto extends RegisterPage {

	@Override
	protected String presetPhone() {
		return MibevioApp.phoneVia == null ? "" : MibevioApp.phoneVia;
	}

	@Override
	protected boolean phoneEditable() {
		return false;
	}
}
