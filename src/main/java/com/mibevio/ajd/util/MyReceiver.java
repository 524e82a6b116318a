/*
 * Handles JPush broadcasts by their action. A custom message is rebroadcast inside the app, but
 * only while MainActivity is in the foreground. Opening a notification starts MsgBoxActivity.
 * Registration, received notifications, rich-push callbacks, connection changes and unknown
 * actions are only logged. printBundle turns the extras into readable log text for each of these.
 */
package com.mibevio.ajd.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.activity.ugc.msgbox.MsgBoxActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Used only by the extra-parsing logs in printBundle; every other log line uses the tag
	 * "MyJPush".
	 */
	private static final String TAG = "MyJPus";

	private int jPush;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("MyJPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		Log.d("MyJPush", "[MyReceiver]---------0- : " + printBundle(bundle));

		// The constant is compared with the action, so a null action falls through to the last
		// branch instead of throwing.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			Log.d("MyJPush", "[MyReceiver] 接收Registration Id----------1- : " + regId);
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
			Log.d("MyJPush", "[MyReceiver] 接收到推送下来的自定义消息:------------2---- " + bundle.getString("cn.jpush.android.MESSAGE"));
			// What happens next depends on MainActivity.isForeground; in the background the
			// message is dropped after this log line.
			processCustomMessage(context, bundle);

		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Log.d("MyJPush", "[MyReceiver] 接收到推送下来的通知---------3---");
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			Log.d("MyJPush", "[MyReceiver] 接收到推送下来的通知的ID: ----------" + notifactionId);

		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Log.d("MyJPush", "[MyReceiver] 用户点击打开了通知----------4-----");
			Intent i = new Intent(context, MsgBoxActivity.class);
			// A receiver's context is not an Activity, so NEW_TASK is required to start one;
			// CLEAR_TOP reuses an open MsgBoxActivity and closes whatever is above it.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
			Log.d("MyJPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK:---------5-- " + bundle.getString("cn.jpush.android.EXTRA"));

		} else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			// Reads false when the extra is absent.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.w("MyJPush", "[MyReceiver]-----6----" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d("MyJPush", "[MyReceiver] Unhandled intent ----7--- " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification ID and the connection flag are stored as int and boolean, so they
			// need typed getters; getString would give null for them.
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
				Log.d("MyJPush", "------1----8----" + sb);
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
				Log.d("MyJPush", "------2-----9---" + sb);
			} else if (key.equals("cn.jpush.android.EXTRA")) {
				// An empty extra adds nothing for this key and moves on to the next one.
				if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
					// Each key of the extra JSON becomes its own line, tagged with the bundle key,
					// for example "key:cn.jpush.android.EXTRA, value: [type - 2]".
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged; the remaining bundle keys are still printed.
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	// MainActivity 在前台时广播自定义消息
	private void processCustomMessage(Context context, Bundle bundle) {
		if (MainActivity.isForeground) {
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			String extras = bundle.getString("cn.jpush.android.EXTRA");
			// Receivers must register for exactly this action string to get the forwarded message.
			Intent msgIntent = new Intent("com.mibevio.ahu.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// The extras string is attached only when it parses to a JSON object with at least one
			// key; otherwise only the message goes out.
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (null != extraJson && extraJson.length() > 0) {
						Log.d("MyJPush", "------3--------" + extraJson);
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			// Sent even when the extras were missing or could not be parsed.
			context.sendBroadcast(msgIntent);
		}
	}
}
