/*
 * Shows a guest-mode notice whose dismiss button does nothing and whose register button logs the
 * user out through AppManager.
 */
package com.mibevio.ajd.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mibevio.ajd.AppManager;

public class DialogUtil {
	public static void popURGuest(final Context ctx) {
		new AlertDialog.Builder(ctx).setTitle("提示")
				.setMessage("您现在是游客模式，无法进行该操作")
				.setNegativeButton("我知道了", null)
				.setPositiveButton("去注册登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The context is cast here, so popURGuest must get an Activity; any other
						// context fails only when this button is tapped.
						AppManager.logout((Activity)ctx);
						
						
					}
				}).show();
	}
}
