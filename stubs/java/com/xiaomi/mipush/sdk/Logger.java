// Stand-in for MiPush's Logger (SDK not available): the push client's log goes to the app's
// LoggerInterface once set, else to android.util.Log.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {

	private static volatile LoggerInterface logger;

	private Logger() {
	}

	public static void setLogger(Context context, LoggerInterface newLogger) {
		newLogger.setTag(context.getPackageName());
		logger = newLogger;
	}

	static void log(String content) {
		LoggerInterface l = logger;
		if (l != null)
			l.log(content);
		else
			Log.d("MiPush", content);
	}
}
