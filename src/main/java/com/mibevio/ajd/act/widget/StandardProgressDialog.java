package com.mibevio.ajd.act.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's spinner dialog. setMessage returns the dialog so that a call can go on with show().
 */
public class StandardProgressDialog extends ProgressDialog {

	public StandardProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setCancelable(false);
	}

	public StandardProgressDialog setMessage(String message) {
		super.setMessage(message);
		return this;
	}
}
