package com.mibevio.ajd;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Global app facts. AppContext is the application context, set by AjdApplication at start.
 */
public class F {

    public static Context AppContext;

    /**
     * The app's label, used as the stem of update package file names.
     */
    public static String getAppName() {
        CharSequence label = AppContext.getApplicationInfo().loadLabel(AppContext.getPackageManager());
        return label == null ? AppContext.getPackageName() : label.toString();
    }

    /**
     * The installed versionCode, or 0 when the package can't be read.
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * The installed versionName, or "" when the package can't be read.
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return AppContext.getPackageManager().getPackageInfo(AppContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
