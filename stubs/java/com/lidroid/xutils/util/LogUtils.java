// Stand-in for xUtils' LogUtils (SDK not available): logs through android.util.Log, tagged with the
// calling class and method.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private LogUtils() {
	}

	public static void e(String content) {
		Log.e(callerTag(), content);
	}

	/** "SimpleClassName.method(line)" of the frame that called into this class. */
	private static String callerTag() {
		StackTraceElement[] trace = new Throwable().getStackTrace();
		for (StackTraceElement e : trace) {
			if (!e.getClassName().equals(LogUtils.class.getName())) {
				String cls = e.getClassName();
				cls = cls.substring(cls.lastIndexOf('.') + 1);
				return cls + "." + e.getMethodName() + "(L:" + e.getLineNumber() + ")";
			}
		}
		return "LogUtils";
	}
}
