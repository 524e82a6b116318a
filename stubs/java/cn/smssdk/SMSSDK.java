// Stand-in for SMSSDK (SDK not available; no SMS gateway): getVerificationCode makes a 4-digit code for the
// number and "sends" it as a notification on this device (NotificationManager); submitVerificationCode
// compares the typed code with the last one sent to that number (a code works once). Both answer the
// registered EventHandlers on the main thread.
package cn.smssdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final String CHANNEL = "sms_code";
	private static final int NOTIFY_ID = 7200;
	private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<EventHandler>();
	/** "country phone" -> last code sent */
	private static final Map<String, String> CODES = new HashMap<String, String>();
	private static final SecureRandom RANDOM = new SecureRandom();

	private SMSSDK() {
	}

	public static void registerEventHandler(EventHandler handler) {
		if (!HANDLERS.contains(handler))
			HANDLERS.add(handler);
	}

	public static void unregisterEventHandler(EventHandler handler) {
		HANDLERS.remove(handler);
	}

	/** Sends a new code to the number (country code without "+", e.g. "86"). */
	public static void getVerificationCode(String country, String phone) {
		String error = checkNumber(country, phone);
		Context ctx = context();
		if (error == null && ctx == null)
			error = "no application to show the message in";
		if (error != null) {
			answer(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException(error));
			return;
		}
		String code = String.format("%04d", RANDOM.nextInt(10000));
		synchronized (CODES) {
			CODES.put(key(country, phone), code);
		}
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Verification codes",
					NotificationManager.IMPORTANCE_HIGH));
			b = new Notification.Builder(ctx, CHANNEL);
		} else {
			b = new Notification.Builder(ctx);
		}
		b.setSmallIcon(android.R.drawable.sym_action_email)
				.setContentTitle("SMS to +" + country + " " + phone)
				.setContentText("Your verification code is " + code)
				.setAutoCancel(true);
		nm.notify(NOTIFY_ID, b.build());
		answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, numberData(country, phone));
	}

	/** Checks the code typed for the number against the last one sent to it. */
	public static void submitVerificationCode(String country, String phone, String code) {
		String error = checkNumber(country, phone);
		if (error == null) {
			synchronized (CODES) {
				String sent = CODES.get(key(country, phone));
				if (sent == null)
					error = "no code was sent to this number";
				else if (code == null || !sent.equals(code.trim()))
					error = "wrong verification code";
				else
					CODES.remove(key(country, phone));
			}
		}
		if (error != null)
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException(error));
		else
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, numberData(country, phone));
	}

	private static String checkNumber(String country, String phone) {
		if (country == null || !country.matches("\\d{1,4}"))
			return "bad country code";
		if (phone == null || !phone.matches("\\d{5,15}"))
			return "bad phone number";
		return null;
	}

	private static String key(String country, String phone) {
		return country + " " + phone;
	}

	private static HashMap<String, Object> numberData(String country, String phone) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("country", country);
		data.put("phone", phone);
		return data;
	}

	private static void answer(final int event, final int result, final Object data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventHandler h : HANDLERS)
					h.afterEvent(event, result, data);
			}
		});
	}

	/** The running application (the app hands the SDK no context). */
	private static Context context() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
