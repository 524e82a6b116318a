/*
 * Keeps one lazily created helper for the whole process. It reports whether the app's own process
 * runs at foreground importance, by finding the running process whose name equals the package
 * name.
 */
package com.mibevio.ajd.component.imim;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * App-wide IM helper; tells whether this app's process is in the foreground.
 */
public class HXHelper {

	private static HXHelper instance;

	/**
	 * Synchronized so that two threads making the first call at once cannot each build and keep a
	 * different instance.
	 */
	public static synchronized HXHelper getInstance() {
		if (instance == null) {
			instance = new HXHelper();
		}
		return instance;
	}

	public boolean isAppOnForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A missing service, a missing process list or no process named after the package all
		// count as not in the foreground.
		if (am == null) {
			return false;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String pkg = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo p : processes) {
			if (p.processName != null && p.processName.equals(pkg)) {
				return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
