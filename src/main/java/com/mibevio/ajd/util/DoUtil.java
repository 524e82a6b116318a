package com.mibevio.ajd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.mibevio.ajd.R;

import java.util.Random;

/**
 * Small everyday helpers: toasts, starting and finishing screens, pauses, version facts.
 */
public class DoUtil {

    private static final Random random = new Random();

    /**
     * Shows a short toast; a blank text shows nothing. Safe to call from any thread.
     */
    public static void showToast(Context ctx, final String str) {
        if (ctx == null || StringUtil.isBlank(str)) {
            return;
        }
        final Context appCtx = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appCtx, str, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appCtx, str, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows tip, or fallback when tip is blank.
     */
    public static void showToast(Context ctx, String tip, String fallback) {
        showToast(ctx, StringUtil.isBlank(tip) ? fallback : tip);
    }

    /**
     * Starts a screen with the app's slide-in transition. From a plain Context the screen opens in
     * a new task.
     */
    public static void startActivityNiuB(Context ctx, Intent intent) {
        if (ctx instanceof Activity) {
            ctx.startActivity(intent);
            ((Activity) ctx).overridePendingTransition(R.anim.core_slide_in_right, R.anim.core_slide_out_left);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    /**
     * Starts a screen for a result. A plain Context can't receive results, so there it only
     * starts the screen.
     */
    public static void startActivityNiuB(Context ctx, Intent intent, int requestCode) {
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, requestCode);
            ((Activity) ctx).overridePendingTransition(R.anim.core_slide_in_right, R.anim.core_slide_out_left);
        } else {
            startActivityNiuB(ctx, intent);
        }
    }

    /**
     * Finishes the screen with the matching slide-out transition.
     */
    public static void finish(Context ctx) {
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
            ((Activity) ctx).overridePendingTransition(R.anim.core_slide_in_left, R.anim.core_slide_out_right);
        }
    }

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * True for null, blank text and the text "null".
     */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0 || s.trim().equals("null");
    }

    /**
     * A short press bounce on a tapped view.
     */
    public static void addAnimation(View v) {
        ScaleAnimation anim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(100);
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        v.startAnimation(anim);
    }

    public static int getVersionCode(Context ctx) {
        PackageInfo info = getPackageInfo(ctx);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context ctx) {
        PackageInfo info = getPackageInfo(ctx);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * One of the writing hints, picked at random.
     */
    public static String getRandomHintForWrite(Context ctx) {
        String[] hints = ctx.getResources().getStringArray(R.array.core_write_hints);
        return hints[random.nextInt(hints.length)];
    }

    private static PackageInfo getPackageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
