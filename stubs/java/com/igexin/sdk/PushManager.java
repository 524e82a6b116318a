// Stand-in for Getui's PushManager (SDK not available; no push server): initialize gives the device a
// client id (kept in the app's preferences) and announces it with an in-app broadcast, action
// "com.igexin.sdk.action." + package name, extras int "action" = 10002 and String "clientid".
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		Context app = context.getApplicationContext();
		SharedPreferences sp = app.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
		String clientId = sp.getString("clientid", null);
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("clientid", clientId).apply();
		}
		Intent intent = new Intent("com.igexin.sdk.action." + app.getPackageName());
		intent.setPackage(app.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", clientId);
		app.sendBroadcast(intent);
	}
}
