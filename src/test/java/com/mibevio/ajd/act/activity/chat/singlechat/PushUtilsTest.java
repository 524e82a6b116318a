/*
 * Tests that a chat message arriving while the app is in the background posts a notification that
 * is titled with the sender's name and opens MainActivity, and that turning reminders off stops
 * it. IM is first logged in as the sender to get the conversation. The app user then logs in and
 * MainActivity starts, and the test waits until IM's login user is 10001 before sending.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.tencent.TIMConversation;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushUtilsTest extends ServerTest {

    @Test
    public void aMessageInTheBackgroundIsNotifiedWithTheSendersNameUnlessRemindersAreOff() throws Exception {
        TIMConversation fromQingning = ConversationListTest.imConversationOf("10002", "10001");
        ConversationListTest.logIn("20240001");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // After MainActivity starts, IM's login user changes from the sender to 10001; the test
        // waits for that before going on.
        waitFor(() -> "10001".equals(TIMManager.getInstance().getLoginUser()));
        // Pausing and stopping MainActivity takes it off the screen.
        main.pause().stop();
        Context app = RuntimeEnvironment.getApplication();
        // The process list is replaced with a single entry for this app, marked as cached, so any
        // check of running processes sees the app in the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // Idling one second of main-looper time lets delayed work queued by the stop and the
        // process change run before the message arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ConversationListTest.send(fromQingning, "在吗");
        // One notification is expected; it carries the sender's display name as its title and the
        // message text as its body.
        waitFor(() -> shadowOf(nm).size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("青柠", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("在吗", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // Existing notifications are cleared so the empty check below counts only what the second
        // message produces. send idles the looper itself, so no wait is needed.
        nm.cancelAll();
        UserManager.saveEnableRemind(false);
        ConversationListTest.send(fromQingning, "睡了吗");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}
