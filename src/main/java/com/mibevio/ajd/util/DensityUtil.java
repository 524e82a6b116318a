package com.mibevio.ajd.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.mibevio.ajd.F;

import java.lang.reflect.Method;

/**
 * Screen sizes and dp/sp conversion, read from the application context's display metrics.
 */
public class DensityUtil {

    private static Boolean hasSmartBar;

    private static DisplayMetrics metrics() {
        return F.AppContext.getResources().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    /**
     * Screen width in px.
     */
    public static int getWidth() {
        return metrics().widthPixels;
    }

    /**
     * Screen height in px (without the navigation bar).
     */
    public static int getHeight() {
        return metrics().heightPixels;
    }

    /**
     * Height of the app's action bar: 48dp.
     */
    public static int getActBarHeight() {
        return dip2px(48);
    }

    public static int getStatusBarHeight() {
        int id = F.AppContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return F.AppContext.getResources().getDimensionPixelSize(id);
        }
        return dip2px(24);
    }

    /**
     * Height left for content: the screen less the status bar and, on devices that have one, the
     * smart bar (48dp).
     */
    public static int getHeightWithoutBars(Context context) {
        int height = context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight();
        if (hasSmartBar()) {
            height -= dip2px(48);
        }
        return height;
    }

    /**
     * Whole pixels per dp, at least 1.
     */
    public static int getPxPerDP() {
        return Math.max(1, Math.round(metrics().density));
    }

    /**
     * Whether the device shows a smart bar (a bottom bar of its own, Meizu); checked once, see
     * refreshHasSB.
     */
    public static boolean hasSmartBar() {
        if (hasSmartBar == null) {
            refreshHasSB();
        }
        return hasSmartBar;
    }

    /**
     * Checks again for a smart bar: the system's own Build.hasSmartBar() where it exists, else the
     * maker's devices known to have one.
     */
    public static void refreshHasSB() {
        boolean result;
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            result = (Boolean) method.invoke(null);
        } catch (Exception e) {
            result = "Meizu".equalsIgnoreCase(Build.MANUFACTURER)
                    && (Build.DEVICE.equals("mx2") || Build.DEVICE.equals("mx3"));
        }
        hasSmartBar = result;
    }
}
