/*
 * Stand-in for the Android host (the app runs under Robolectric here): it does what the device
 * does for the app. It starts the backend replacement on 127.0.0.1 and points the app at it,
 * resolves the launcher activity from the manifest's MAIN/LAUNCHER intent and starts it, then
 * follows every activity and service the app starts (a small back stack with the lifecycle calls),
 * runs the main looper while the app's worker threads run, and saves a PNG of each screen reached
 * under target/screens. Where a person would act it acts: it closes the guide with its start
 * button, skips a new start picture, types the seed account and password (system properties
 * ajd.account and ajd.password) into the login screen and logs in, and taps the main screen's tabs.
 * With -Dajd.log=true the app's log lines are printed too.
 */
package com.mibevio.ajd.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostRun {

    /** How long the whole run may take, in real time. */
    private static final long RUN_LIMIT_MS = 180000;
    /** How long the login screen may stay after the login was tapped. */
    private static final long LOGIN_LIMIT_MS = 30000;

    /** One activity on the host's back stack and the lifecycle state the host has brought it to. */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        boolean resumed = true;
        boolean stopped = false;

        Entry(ActivityController<? extends Activity> controller) {
            this.controller = controller;
            this.activity = controller.get();
        }

        void pause() {
            if (resumed) {
                controller.pause();
                resumed = false;
            }
        }

        void stop() {
            pause();
            if (!stopped) {
                controller.stop();
                stopped = true;
            }
        }

        void bringBack() {
            if (stopped) {
                controller.restart();
                stopped = false;
            }
            if (!resumed) {
                controller.resume();
                resumed = true;
            }
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private Application app;
    private File screensDir;
    private int screenNo = 0;
    private int toastsSeen = 0;

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            System.setProperty("ajd.baseUrl", server.baseUrl());
            System.setProperty("umeng.updateUrl", server.baseUrl() + "update/Check");
            if (Boolean.getBoolean("ajd.log")) {
                ShadowLog.stream = System.out;
            }
            System.out.println("host: backend replacement at " + server.baseUrl());
            app = RuntimeEnvironment.getApplication();
            screensDir = new File(System.getProperty("ajd.screens", "target/screens"));
            screensDir.mkdirs();
            drive();
        } finally {
            server.stop();
        }
    }

    private void drive() throws Exception {
        String account = System.getProperty("ajd.account", "");
        String password = System.getProperty("ajd.password", "");
        boolean login = account.length() > 0;

        startLauncher();

        long deadline = System.currentTimeMillis() + RUN_LIMIT_MS;
        Activity shown = null;
        boolean typed = false;
        long loginAt = 0;
        while (System.currentTimeMillis() < deadline) {
            pump(true);
            Entry top = top();
            if (top == null) {
                fail("the app closed every screen");
            }
            Activity activity = top.activity;
            if (activity == shown) {
                if (typed && activity.getClass().getSimpleName().equals("LoginActivity")
                        && System.currentTimeMillis() - loginAt > LOGIN_LIMIT_MS) {
                    fail("the login did not reach the main screen; last toast: " + ShadowToast.getTextOfLatestToast());
                }
                continue;
            }
            // A new screen is on top: let it settle, save it, then act where a person would.
            shown = activity;
            settle(1000);
            String name = activity.getClass().getSimpleName();
            if (name.equals("WelcomeActivity") && isVisible(activity, R.id.btSkip)) {
                waitForPicture(activity, R.id.ivStartup, 5000);
                save(activity, name);
                System.out.println("host: a new start picture; tapping Skip");
                activity.findViewById(R.id.btSkip).performClick();
            } else if (name.equals("GuideActivity")) {
                save(activity, name);
                View start = activity.findViewById(R.id.btStart);
                assertNotNull("the guide's start button", start);
                System.out.println("host: tapping the guide's start button");
                start.performClick();
            } else if (name.equals("LoginActivity")) {
                save(activity, name);
                if (!login) {
                    System.out.println("host: no account given; stopping at the login screen");
                    return;
                }
                if (typed) {
                    fail("the login screen came back after logging in");
                }
                typed = true;
                loginAt = System.currentTimeMillis();
                System.out.println("host: logging in as " + account);
                ((EditText) activity.findViewById(R.id.etAccount)).setText(account);
                ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
                activity.findViewById(R.id.btLogin).performClick();
            } else if (name.equals("MainActivity")) {
                settle(2000);
                save(activity, name);
                showTabs(activity);
                return;
            } else {
                save(activity, name);
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        fail("the main screen was not reached in time" + (toast == null ? "" : "; last toast: " + toast));
    }

    /** Resolves the MAIN/LAUNCHER activity from the manifest and starts it. */
    private void startLauncher() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        main.setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
        assertEquals("launcher activities in the manifest", 1, found.size());
        String launcher = found.get(0).activityInfo.name;
        System.out.println("host: launcher " + launcher);
        main.setComponent(new ComponentName(app.getPackageName(), launcher));
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(main);
    }

    /** Taps each bottom tab in turn and saves the screen with that tab's page. */
    private void showTabs(Activity main) throws Exception {
        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        for (int i = tabs.length - 1; i >= 0; i--) {
            View tab = main.findViewById(tabs[i]);
            assertNotNull("tab " + (i + 1), tab);
            System.out.println("host: tapping tab " + (i + 1));
            tab.performClick();
            settle(2000);
            save(main, main.getClass().getSimpleName() + "-tab" + (i + 1));
        }
    }

    /** One round of the device's work: main looper, started services, started and finished activities. */
    private void pump(boolean activities) throws Exception {
        // Each round moves the looper's clock on by 50 ms but sleeps only 30 ms of real time.
        // Delayed messages therefore run on Robolectric's clock, not at the real-time pace a
        // device keeps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(30);
        runStartedServices();
        reportToasts();
        if (!activities) {
            return;
        }
        ShadowApplication shadowApp = shadowOf(app);
        Intent next;
        while ((next = shadowApp.getNextStartedActivity()) != null) {
            startActivity(next);
        }
        closeFinished();
    }

    /** Runs the looper and the services for a while, without switching screens. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            pump(false);
        }
    }

    /**
     * Intent flags such as FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TOP and launch modes are
     * not read here; every handled activity is pushed onto one stack, whereas Android would reuse,
     * clear or place it in another task as they say. An intent no activity matches is logged and
     * dropped here, while Android throws ActivityNotFoundException. An intent for another package
     * is also dropped, while a device would start that app's activity.
     */
    private void startActivity(Intent intent) throws Exception {
        Class<? extends Activity> cls = activityClass(intent);
        if (cls == null) {
            System.out.println("host: not handled here: " + intent);
            return;
        }
        Entry below = top();
        if (below != null) {
            below.pause();
        }
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(new Entry(controller));
        System.out.println("screen: " + cls.getName());
        if (below != null) {
            below.stop();
        }
    }

    /** Finished activities leave the stack; the one below the top comes back to the front. */
    private void closeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (!e.activity.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            e.pause();
            stack.remove(i);
            if (wasTop && !stack.isEmpty()) {
                top().bringBack();
            }
            e.stop();
            e.controller.destroy();
        }
    }

    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        Intent intent;
        while ((intent = shadowApp.getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                System.out.println("host: service intent without a class, not started: " + intent);
                continue;
            }
            Class<?> cls = Class.forName(component.getClassName());
            if (!Service.class.isAssignableFrom(cls)) {
                continue;
            }
            System.out.println("host: service " + cls.getName());
            // Every start intent builds and creates a new service instance here. Android runs
            // onCreate once for a running service and delivers later starts to that same
            // instance's onStartCommand.
            ServiceController<? extends Service> controller =
                    Robolectric.buildService((Class<? extends Service>) cls, intent).create();
            // The start id counts across all services started here. Android numbers start ids per
            // service.
            controller.startCommand(0, services.size() + 1);
            services.add(controller);
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // An implicit intent takes the first match here. Android shows a chooser when several
            // activities match and none is the default.
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                return null;
            }
            component = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        }
        if (!component.getPackageName().equals(app.getPackageName())) {
            return null;
        }
        Class<?> cls = Class.forName(component.getClassName());
        return Activity.class.isAssignableFrom(cls) ? (Class<? extends Activity>) cls : null;
    }

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void reportToasts() {
        int count = ShadowToast.shownToastCount();
        if (count > toastsSeen) {
            toastsSeen = count;
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static boolean isVisible(Activity activity, int id) {
        View v = activity.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    private void waitForPicture(Activity activity, int id, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        ImageView iv = (ImageView) activity.findViewById(id);
        while (iv.getDrawable() == null && System.currentTimeMillis() < end) {
            pump(false);
        }
        System.out.println("host: start picture " + (iv.getDrawable() == null ? "not loaded" : "shown"));
    }

    /** Draws the window's decor view into a bitmap and saves it as target/screens/NN-name.png. */
    private void save(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        screenNo++;
        File file = new File(screensDir, String.format("%02d-%s.png", screenNo, name));
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue("PNG written", bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("host: saved " + file.getPath());
    }
}
