/*
 * Sends broadcasts in the form Getui uses and checks MessageReceiver's handling. A type 1 payload
 * raises the stored unread count and posts a notification; tapping it opens the message box with
 * isJustNew set. A type 0 payload whose info names a tool and URL opens the tool page. A client-id
 * broadcast gets the id bound to user 10001 on the server. The seed account is logged in before
 * each test.
 */
package com.mibevio.ajd.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.ugc.msgbox.MsgBoxActivity;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.plugin.ActivityTool;
import com.mibevio.ajd.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageReceiverTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loginSeedUser() {
        logInSeedAccount("20240001");
    }

    /** Getui hands the app its broadcast. */
    private void getui(int action, String key, Object value) {
        // The action string and the app's package route the broadcast to the app's own receiver;
        // in these tests action 10001 carries a payload and 10002 a client id.
        Intent it = new Intent("com.igexin.sdk.action.com.mibevio.ajd").setPackage(app.getPackageName()).putExtra("action", action);
        // Payloads go as byte arrays and the client id as a string, so the extra is put with the
        // matching type; any other value type fails the String cast.
        if (value instanceof byte[]) it.putExtra(key, (byte[]) value);
        else it.putExtra(key, (String) value);
        app.sendBroadcast(it);
    }

    /** Taps the latest notification and runs the service it starts; returns the screen opened. */
    private Intent tapLatest(ShadowNotificationManager notes) throws Exception {
        // The most recently added notification is the one tapped, since each test checks the count
        // just before.
        Notification n = notes.getAllNotifications().get(notes.size() - 1);
        n.contentIntent.send();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // A fresh DaemonService takes the intent the receiver started; running its command opens
        // the screen returned here.
        Robolectric.buildService(DaemonService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void payloadsNotifyCountUnreadAndTheirTapsOpenMessagesOrTheToolPage() throws Exception {
        ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Type 1 payload: one notification showing the content, and the blog-message unread count
        // stored in preferences as 1.
        getui(10001, "payload", "{\"type\":1,\"info\":\"\",\"tip\":\"有人回复了你\",\"topic\":\"消息\",\"content\":\"你的微博有新评论\"}".getBytes("UTF-8"));
        waitFor(() -> notes.size() == 1);
        assertEquals(1, SpUtil.loadInt(SpKey.BLOGMSG_UNREAD_COUNT_INT, 0));
        assertEquals("你的微博有新评论", notes.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent box = tapLatest(notes);
        assertEquals(MsgBoxActivity.class.getName(), box.getComponent().getClassName());
        assertTrue(box.getBooleanExtra("isJustNew", false));

        // info is a JSON string nested in the payload JSON, hence the double escaping; its name
        // and url come back as the tool's name and serURL extras.
        getui(10001, "payload", "{\"type\":0,\"info\":\"{\\\"name\\\":\\\"校车\\\",\\\"url\\\":\\\"http://127.0.0.1/web/bus.html\\\"}\",\"tip\":\"t\",\"topic\":\"工具\",\"content\":\"校车时刻更新了\"}".getBytes("UTF-8"));
        waitFor(() -> notes.size() == 2);
        Intent tool = tapLatest(notes);
        assertEquals(ActivityTool.class.getName(), tool.getComponent().getClassName());
        assertEquals("校车", tool.getStringExtra("name"));
        assertEquals("http://127.0.0.1/web/bus.html", tool.getStringExtra("serURL"));
    }

    @Test
    public void aClientIdIsBoundToTheUser() throws Exception {
        getui(10002, "clientid", "cid-7");
        // The bind happens off the test thread, so wait until the server's store maps user 10001
        // to cid-7.
        waitFor(() -> "cid-7".equals(server.store().pushClients.get(10001L)));
    }
}
