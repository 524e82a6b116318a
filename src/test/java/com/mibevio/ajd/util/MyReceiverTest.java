/*
 * Sends broadcasts with JPush's action names to the app's own package and checks how the app's
 * receiver reacts. A tapped notification starts MsgBoxActivity as a new task. A custom message is
 * sent on as the in-app action com.mibevio.ahu.MESSAGE_RECEIVED_ACTION, carrying "message" and
 * "extras", only while MainActivity is resumed.
 */
package com.mibevio.ajd.util;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.activity.ugc.msgbox.MsgBoxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyReceiverTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** JPush hands the app its broadcast. */
    private void jpush(String action, String message) {
        // setPackage keeps delivery inside the app. The extra is a fixed JSON text that the second
        // test expects to find passed on unchanged.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", message).putExtra("cn.jpush.android.EXTRA", "{\"blogId\":3}"));
        // Broadcasts are delivered through the main looper, so it is idled to let the receiver run
        // before any assertion reads its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric keeps every broadcast sent since the test began. This count therefore includes
     * earlier ones and only grows when a new rebroadcast is made.
     */
    private long rebroadcasts() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.mibevio.ahu.MESSAGE_RECEIVED_ACTION".equals(i.getAction())).count();
    }

    @Test
    public void aTappedNotificationOpensTheMessageBox() throws Exception {
        jpush("cn.jpush.android.intent.NOTIFICATION_OPENED", null);
        Intent box = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgBoxActivity.class.getName(), box.getComponent().getClassName());
        // The receiver starts the activity from a non-Activity context, where Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((box.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aCustomMessageIsPassedOnOnlyWhileTheMainScreenIsInFront() throws Exception {
        logInSeedAccount("20240001");
        // setup() takes MainActivity through create, start and resume, so it is in front when the
        // first message arrives.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        jpush("cn.jpush.android.intent.MESSAGE_RECEIVED", "有新活动");
        assertEquals(1, rebroadcasts());
        Intent passed = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.mibevio.ahu.MESSAGE_RECEIVED_ACTION".equals(i.getAction())).findFirst().get();
        assertEquals("有新活动", passed.getStringExtra("message"));
        assertEquals("{\"blogId\":3}", passed.getStringExtra("extras"));

        // After pause the main screen is no longer in front. The count staying at 1 after the
        // second message means no new rebroadcast was made.
        main.pause();
        jpush("cn.jpush.android.intent.MESSAGE_RECEIVED", "第二条");
        assertEquals(1, rebroadcasts());
    }
}
