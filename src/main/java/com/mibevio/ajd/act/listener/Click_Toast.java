/*
 * Click listener that shows the same stored toast text through DoUtil.showToast on every click.
 */
package com.mibevio.ajd.act.listener;

import android.content.Context;
import android.view.View;

import com.mibevio.ajd.util.DoUtil;

public class Click_Toast implements View.OnClickListener {

	Context ctx;
	String toast;

	public Click_Toast(Context ctx, String toast) {
		this.ctx = ctx;
		this.toast = toast;
	}

	@Override
	public void onClick(View v) {
		DoUtil.showToast(ctx, toast);
	}
}
