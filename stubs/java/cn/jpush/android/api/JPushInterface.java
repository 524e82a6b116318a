// Stand-in for JPush's JPushInterface (SDK not available; no push server): init gives the device a
// registration id (kept in the app's preferences) and announces it with the in-app broadcast
// "cn.jpush.android.intent.REGISTRATION" (extra "cn.jpush.android.REGISTRATION_ID"); setAliasAndTags keeps
// alias and tags and answers through the callback on the main thread.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

	private static final String TAG = "JPush";
	private static final String PREFS = "jpush_standin";
	private static volatile boolean debugMode;

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		Context app = context.getApplicationContext();
		SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String regId = sp.getString("registration_id", null);
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			sp.edit().putString("registration_id", regId).apply();
		}
		if (debugMode)
			Log.d(TAG, "init, registration id " + regId);
		Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
		intent.setPackage(app.getPackageName());
		intent.putExtra("cn.jpush.android.REGISTRATION_ID", regId);
		app.sendBroadcast(intent);
	}

	/** Keeps alias and tags (null leaves the one kept before) and answers 0 through the callback. */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		SharedPreferences.Editor ed = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		if (alias != null)
			ed.putString("alias", alias);
		if (tags != null)
			ed.putStringSet("tags", new HashSet<String>(tags));
		ed.apply();
		if (debugMode)
			Log.d(TAG, "alias " + alias + ", tags " + (tags == null ? null : TextUtils.join(",", tags)));
		if (callback == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
