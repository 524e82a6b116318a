/*
 * Click listener that sets a fixed result code on the host activity and then finishes it through
 * DoUtil.finish; ctx must be an Activity.
 */
package com.mibevio.ajd.act.listener;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.mibevio.ajd.util.DoUtil;

/**
 *  点击事件，点击后设置结果并结束界面
 *
 */
public class Click_ToFinish implements View.OnClickListener {

	Context ctx;
	int result;

	public Click_ToFinish(Context ctx, int result) {
		this.ctx = ctx;
		this.result = result;
	}

	@Override
	public void onClick(View v) {
		((Activity) ctx).setResult(result);
		DoUtil.finish(ctx);
	}
}
