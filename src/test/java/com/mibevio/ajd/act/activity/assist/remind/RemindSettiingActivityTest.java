/*
 * Checks that the remind settings screen keeps its switches across instances and that push
 * handling obeys them. With vibration off, a push gives a notification without the vibrate
 * default; with reminders off, no further notification is posted.
 */
package com.mibevio.ajd.act.activity.assist.remind;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.assist.setting.SettingItem;
import com.mibevio.ajd.service.MessageReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemindSettiingActivityTest extends ServerTest {

    /**
     * Builds the push intent by hand and calls onReceive directly, so each call stands for one
     * delivered message with this JSON payload.
     */
    private static void push(Context ctx) {
        Intent it = new Intent("com.igexin.sdk.action.com.mibevio.ajd");
        it.putExtra("action", 10001);
        it.putExtra("payload", "{\"type\":1,\"tip\":\"新消息\",\"topic\":\"校园\",\"content\":\"有人评论了你\"}".getBytes());
        new MessageReceiver().onReceive(ctx, it);
    }

    @Test
    public void switchesAreKeptAndTheNotificationsHonourThem() {
        Context ctx = RuntimeEnvironment.getApplication();
        ShadowNotificationManager nm = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
        RemindSettiingActivity screen = Robolectric.buildActivity(RemindSettiingActivity.class).setup().get();
        screen.findViewById(R.id.itemVibrate).performClick();
        screen.finish();

        // A new instance reads the stored switches. Vibrate off and remind still on show that the
        // single click was persisted and touched only vibration.
        screen = Robolectric.buildActivity(RemindSettiingActivity.class).setup().get();
        assertFalse(((SettingItem) screen.findViewById(R.id.itemVibrate)).swSwitch.isChecked());
        assertTrue(((SettingItem) screen.findViewById(R.id.itemRemind)).swSwitch.isChecked());
        push(ctx);
        assertEquals(1, nm.size());
        Notification n = nm.getAllNotifications().get(0);
        // A zero result of the bitwise AND means the DEFAULT_VIBRATE flag is not among the
        // notification's defaults.
        assertEquals(0, n.defaults & Notification.DEFAULT_VIBRATE);

        screen.findViewById(R.id.itemRemind).performClick();
        push(ctx);
        // The count stays at 1, so the second push, sent after reminders were switched off, added
        // nothing.
        assertEquals(1, nm.size());
    }
}
