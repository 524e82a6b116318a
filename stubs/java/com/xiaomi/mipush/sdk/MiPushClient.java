// Stand-in for MiPush's MiPushClient (SDK not available; no push server): registerPush gives the app a
// registration id for its app id, kept in the app's preferences, and logs it through Logger.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {

	private MiPushClient() {
	}

	public static void registerPush(Context context, String appId, String appKey) {
		if (appId == null || appId.length() == 0 || appKey == null || appKey.length() == 0) {
			Logger.log("register failed: no app id or key");
			return;
		}
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences("mipush_standin", Context.MODE_PRIVATE);
		String key = "regid_" + appId;
		String regId = sp.getString(key, null);
		if (regId == null) {
			regId = UUID.randomUUID().toString();
			sp.edit().putString(key, regId).apply();
		}
		Logger.log("registered " + context.getPackageName() + " for app " + appId + ", regid " + regId);
	}
}
