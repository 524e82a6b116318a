/*
 * Drives DaemonService with chat messages from a local chat server. It checks per-sender
 * notifications, a summary once several senders wait, contact-list unread counts, and skips for a
 * blocked sender and the open chat. It also checks the acknowledgement sent for a shared article
 * and room updates from chatnight commands. Each test begins with the seed user logged in, the
 * app's static notification and contact state cleared, and the service created. deliver() pushes a
 * message and idles the main looper; tap() follows a notification through MessageReceiver back
 * into the service.
 */
package com.mibevio.ajd.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMLocalServer;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.Relation;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.component.imim.Act_Chat;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.network.NetworkTool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DaemonServiceTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<DaemonService> service;
    private ShadowNotificationManager notes;

    @Before
    public void startServiceForSeedUser() {
        logInSeedAccount("20240001");
        // Static app state outlives a single test, so the person cache, notified senders, message
        // count and open-chat id are reset; a nonzero toChatId is what the second test uses to
        // mute that chat.
        Person.personMap.clear();
        MibevioApp.notiPersonIds.clear();
        MibevioApp.notiMsgCount = 0;
        MibevioApp.toChatId = 0;
        Relation.getBlackPersonList().clear();
        // The chat client logs in as 10001, the seed user, so messages addressed to 10001 below
        // are delivered to this device.
        EMChatManager.getInstance().login("10001", "", null);
        // Only create() runs here; startCommand is run later by tap() with the intent
        // MessageReceiver starts.
        service = Robolectric.buildService(DaemonService.class, new Intent("com.mibevio.ajd.service.DaemonService")).create();
        notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Builds a text message, marks it as group chat when asked, and sets the receiver; the local
     * server then delivers it as coming from `from`.
     */
    static void deliver(String from, String to, boolean group, String text) {
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
        if (group) m.setChatType(EMMessage.ChatType.GroupChat);
        m.addBody(new TextMessageBody(text));
        m.setReceipt(to);
        EMLocalServer.deliver(from, m);
        // Idling the main looper runs the handler work the delivery posted before the caller
        // checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification latest() {
        return notes.getAllNotifications().get(notes.getAllNotifications().size() - 1);
    }

    /** Taps the notification: its broadcast reaches MessageReceiver, which starts this service. */
    private Intent tap(Notification n) throws Exception {
        // The notification's pending intent must target MessageReceiver, since that receiver is
        // the route from a tap to a screen.
        assertEquals(MessageReceiver.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        n.contentIntent.send();
        // The broadcast is handled off this call, so wait until the receiver has asked to start
        // the service before taking that intent.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // Feeding that intent to the already created service makes it open a screen, which is
        // returned as the next started activity.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newMessagesUpdateContactsNotifyPerSenderOrSummedAndTapsRoute() throws Exception {
        // One message from 10002 gives one notification titled with the sender's nickname and
        // showing the text, and puts 10002 first in contacts with one unread.
        deliver("10002", "10001", false, "在干嘛");
        waitFor(() -> notes.size() == 1);
        assertEquals("青柠", latest().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("在干嘛", latest().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(10002L, Relation.getConcactList().get(0).toPersonID);
        assertEquals(1, Relation.getConcactList().get(0).unReadCount);
        Intent chat = tap(latest());
        assertEquals(Act_Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals(10002L, chat.getLongExtra("personId", 0));

        // A second sender gets its own notification, making two; a further message from 10002
        // keeps the count at two but turns the latest notification into a summary of 2 senders and
        // 2 messages.
        deliver("10003", "10001", false, "明天见");
        waitFor(() -> notes.size() == 2);
        deliver("10002", "10001", false, "人呢");
        waitFor(() -> notes.size() == 2 && "有2个人发来2条消息".equals(latest().extras.getString(Notification.EXTRA_TEXT)));
        // The first contact, 10002, now shows two unread.
        assertEquals(2, Relation.getConcactList().get(0).unReadCount);
        // Tapping the summary opens the main screen rather than a single chat.
        assertEquals(MainActivity.class.getName(), tap(latest()).getComponent().getClassName());
        // 10003's own notification is still posted under tag 0IMNotify10003 and id 1, and tapping
        // it opens the chat with 10003.
        assertEquals(10003L, tap(notes.getNotification("0IMNotify10003", 1)).getLongExtra("personId", 0));
    }

    @Test
    public void noNotificationForABlockedSenderOrTheOpenChatAndAnOrgShareIsAcknowledged() throws Exception {
        // 10003 is blocked and the chat with 10002 is open, so neither of the next two messages
        // may notify; the one notification expected comes from the share.
        Relation.getBlackPersonList().add("10003");
        MibevioApp.toChatId = 10002;
        deliver("10003", "10001", false, "屏蔽我了吗");
        deliver("10002", "10001", false, "正在聊");
        String share = "{\"url\":{\"action\":\"do://jump/web/one\",\"params\":{\"id\":\"88\"}}}";
        // A message prefixed with lovePYZ carries a JSON payload whose share field is itself a
        // quoted JSON string; the id 88 in its params is what reaches the server as the
        // acknowledged aid.
        deliver("10005", "10001", false, "lovePYZ{\"type\":100,\"toId\":\"10001\",\"fromId\":\"10005\",\"xId\":1,"
                + "\"senderT\":\"s\",\"receiverT\":\"社团通知\",\"receiverConT\":\"社团通知\",\"receiverTicker\":\"收到社团通知\",\"share\":" + org.json.JSONObject.quote(share) + "}");
        // Waits for both the server-side acknowledgement and the notification, since either may
        // finish first.
        waitFor(() -> server.store().seedList("articleAcks").size() == 1 && notes.size() == 1);
        assertEquals("88", server.store().seedList("articleAcks").getJSONObject(0).getString("aid"));
        // The notification shows the payload's receiverTicker and the contact's last message its
        // 社团通知 title, not the raw message text.
        assertEquals("收到社团通知", latest().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("社团通知", Relation.getConcactList().get(0).lastMsg);
    }

    @Test
    public void chatNightCommandsUpdateTheRooms() throws Exception {
        // Chat-night room info is fetched first, and the test waits for the flag this sets before
        // sending any commands.
        NetworkTool.getChatNightInfo(new Handler());
        waitFor(() -> MibevioApp.shouldGetChatNightInfoFromIM);
        // The user joins both rooms, so group messages to 7001 and 7002 are delivered.
        EMLocalServer.joinGroup("7001", "10001");
        EMLocalServer.joinGroup("7002", "10001");
        // Group messages prefixed with chatnight are commands: one adds a user to room 7001, the
        // other deletes group 7002.
        deliver("10003", "7001", true, "chatnight{\"message\":\"addGroupUser\",\"groupid\":7001,\"uid\":10004,\"data\":{\"room\":5,\"user\":{\"uid\":\"10004\"}}}");
        deliver("10005", "7002", true, "chatnight{\"message\":\"deleteGroup\",\"groupid\":7002}");
        // After both commands the first visible room reports a count of 5, the hidden list is
        // empty, and no notification was posted for either command.
        assertEquals(5, MibevioApp.CHATNIGHT_INFO_REALS.getMJSONObject(0).getInt("count"));
        assertEquals(0, MibevioApp.CHATNIGHT_INFO_HIDES.length());
        assertEquals(0, notes.size());
    }
}
