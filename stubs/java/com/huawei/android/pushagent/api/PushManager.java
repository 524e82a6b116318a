// Stand-in for Huawei push's PushManager (SDK not available; no push server): requestToken gives the
// device a token, kept in the app's preferences and logged. The app registers no receiver for it.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {

	private PushManager() {
	}

	public static void requestToken(Context context) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("hwpush_standin", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).apply();
		}
		Log.i("HuaweiPush", "token " + token);
	}
}
