// Stand-in for Umeng's UmengUpdateAgent (SDK and update service not available): update() asks an update
// service for the newest published version and compares it with the installed version code. The
// service's address is a setting, the system property "umeng.updateUrl" (the start and the tests point it
// at the backend replacement's "update/Check"): a form POST of versionCode, answered
// {"code":0,"data":{"update":bool,"version":…,"updateLog":…}}.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmengUpdateAgent {

	private static final int STATUS_UPDATE = 0;
	private static final int STATUS_NO_UPDATE = 1;
	private static final int STATUS_TIMEOUT = 3;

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

	/**
	 * Asks off the main thread and answers on it: 0 with the newer version and its change log, 1 when
	 * the installed version is the newest, 3 when the service can't be reached.
	 */
	public static void update(final Context context) {
		final UmengUpdateListener l = listener;
		final boolean popup = autoPopup;
		final int installed = installedVersionCode(context);
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status;
				UpdateResponse response = new UpdateResponse(false, null, null);
				try {
					JSONObject answer = ask(installed);
					status = answer.getBoolean("update") ? STATUS_UPDATE : STATUS_NO_UPDATE;
					if (status == STATUS_UPDATE)
						response = new UpdateResponse(true, answer.getString("version"), answer.optString("updateLog"));
				} catch (Exception e) {
					status = STATUS_TIMEOUT;
				}
				final int s = status;
				final UpdateResponse r = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (l != null)
							l.onUpdateReturned(s, r);
						if (s == STATUS_UPDATE && popup)
							showUpdateDialog(context, r);
					}
				});
			}
		}).start();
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

	private static JSONObject ask(int versionCode) throws Exception {
		String address = System.getProperty("umeng.updateUrl");
		if (address == null)
			throw new IllegalStateException("no update service set");
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(("versionCode=" + versionCode).getBytes("UTF-8"));
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			body.write(buf, 0, n);
		in.close();
		JSONObject reply = new JSONObject(body.toString("UTF-8"));
		if (reply.getInt("code") != 0)
			throw new IllegalStateException(reply.optString("tip"));
		return reply.getJSONObject("data");
	}

	private static int installedVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
