// Stand-in for Umeng's UmengUpdateAgent (SDK not available; no update server): update() always finds no
// newer version than the one installed and answers status 1 ("no update") on the main thread.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static final int STATUS_UPDATE = 0;
	private static final int STATUS_NO_UPDATE = 1;

	private static volatile boolean autoPopup = true;
	private static volatile UmengUpdateListener listener;

	private UmengUpdateAgent() {
	}

	/** Whether an update found is shown by the agent itself (showUpdateDialog). */
	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(final Context context) {
		// There is no update server: the installed version is the newest one known.
		final int status = STATUS_NO_UPDATE;
		final UpdateResponse response = new UpdateResponse(false, installedVersion(context), null);
		final UmengUpdateListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null)
					l.onUpdateReturned(status, response);
				if (status == STATUS_UPDATE && autoPopup)
					showUpdateDialog(context, response);
			}
		});
	}

	/** Shows the version and change log of an update found. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		if (response == null || !response.hasUpdate)
			return;
		new AlertDialog.Builder(context)
				.setTitle("New version " + response.version)
				.setMessage(response.updateLog == null ? "" : response.updateLog)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	private static String installedVersion(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			return null;
		}
	}
}
