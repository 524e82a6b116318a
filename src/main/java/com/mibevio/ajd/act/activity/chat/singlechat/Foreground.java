package com.mibevio.ajd.act.activity.chat.singlechat;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mibevio.ajd.AppManager;

import java.util.List;

/**
 * Tells whether one of the app's screens is in front. It follows the activity lifecycle from the
 * first get(); until a screen resumes or pauses it goes by the importance of the app's process.
 * A pause counts as "in background" only if no screen resumes within CHECK_DELAY, so moving
 * between two screens of the app does not count.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static final long CHECK_DELAY = 500;
    private static Foreground instance;

    private final Application app;
    private boolean foreground;
    private boolean paused = true;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable check;

    private Foreground(Application app) {
        this.app = app;
        foreground = processInFront(app);
        app.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Follows the application now running (a new one when the app was started again in the same
     * process, as under a test runner).
     */
    public static synchronized Foreground get() {
        Application current = (Application) AppManager.getContext().getApplicationContext();
        if (instance == null || instance.app != current) {
            instance = new Foreground(current);
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    private static boolean processInFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        foreground = true;
        if (check != null) {
            handler.removeCallbacks(check);
            check = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        if (check != null) {
            handler.removeCallbacks(check);
        }
        check = new Runnable() {
            @Override
            public void run() {
                if (paused) {
                    foreground = false;
                }
                check = null;
            }
        };
        handler.postDelayed(check, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
