/*
 * Exercises the single-chat screen end to end through the in-process EMLocalServer. It covers
 * paging history, sending text with an emoji, pictures and voice, a quick mic tap, resending after
 * a failed send, switching accounts, a lollipop card, the header menu, and messages sent while
 * paused. deliver puts messages into the server, and peersLast reads them back by logging in as
 * the peer. Because of that, a test that reads as the peer must log back in as 10001 before the
 * screen sends again. The find and row helpers reach views by type and visible text, or by
 * building rows from the adapter.
 */
package com.mibevio.ajd.component.imim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMLocalServer;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.Relation;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.user.homepage.PersonPageActivity;
import com.mibevio.ajd.act.activity.user.homepage.PersonPageActivityTest;
import com.mibevio.ajd.component.atemotion.ExpressionUtil;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.PathUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Under NATIVE graphics, as on a device: the voice pad's icons are decoded for real. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Act_ChatTest extends ServerTest {

    /**
     * Application context used to build each chat intent.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. It logs in the seed account, clears the static person cache so no
     * lookup carries over, and logs the chat manager out so each test starts with no chat session.
     */
    @Before
    public void loginSeedUser() {
        logInSeedAccount("20240001");
        Person.personMap.clear();
        EMChatManager.getInstance().logout();
    }

    /**
     * Puts a text message into the server as sent by from to to, without going through the screen,
     * so history exists before a chat opens.
     */
    static void deliver(String from, String to, String text) {
        EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
        m.addBody(new TextMessageBody(text));
        m.setReceipt(to);
        EMLocalServer.deliver(from, m);
    }

    /** The peer's newest message from 10001, read as the peer. */
    static EMMessage peersLast(String peer) {
        // Logging in as the peer changes the chat manager's current user. Any send from the screen
        // after this needs a login back as 10001.
        EMChatManager.getInstance().login(peer, "", null);
        return EMChatManager.getInstance().getConversation("10001").getLastMessage();
    }

    /**
     * Asks the adapter for a fresh view with no recycled view, so the ChatView reflects position i
     * as it is at the time of the call.
     */
    static ChatView row(Act_Chat chat, int i) {
        return (ChatView) chat.adapter.getView(i, null, null);
    }

    /**
     * Works only on text rows, since it reads the text content view.
     */
    static String text(Act_Chat chat, int i) {
        return row(chat, i).msgView.textContentView.text.getText().toString();
    }

    /** The first view of the type under root (with the text, when given). */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // Depth-first and pre-order: the root is tested before its children, so the first match in
        // layout order wins. Passing text assumes the requested type is a TextView or a subclass,
        // because the cast is unchecked.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString())))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), type, text);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * The adapter may be set after setup returns, so this waits for it. The controller is returned
     * so tests can pause and resume.
     */
    private ActivityController<Act_Chat> open(Intent intent) throws Exception {
        ActivityController<Act_Chat> c = Robolectric.buildActivity(Act_Chat.class, intent).setup();
        waitFor(() -> c.get().adapter != null);
        return c;
    }

    @Test
    public void singleChatPagesHistorySendsTextWithEmojiAndUpdatesContacts() throws Exception {
        // 25 messages are more than the first page holds. The screen shows the newest 20, so "m25"
        // is at index 19.
        for (int i = 1; i <= 25; i++) deliver("10002", "10001", "m" + i);
        ActivityController<Act_Chat> c = open(Act_Chat.createIntentSingleChat(ctx, 10002));
        Act_Chat chat = c.get();
        assertEquals(20, chat.adapter.getCount());
        assertEquals("m25", text(chat, 19));

        View root = chat.getWindow().getDecorView();
        // Pulling down loads older history. After one idle second, "m1" sits 25 rows from the end,
        // at index count minus 25.
        find(root, PullToRefreshListView.class, null).doPullRefreshing(false, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("m1", text(chat, chat.adapter.getCount() - 25));

        // The first emoji tile is inserted before the typed text, so the sent text is that emoji's
        // tag followed by the text.
        find(root, GridView.class, null).performItemClick(null, 0, 0);
        find(root, EditText.class, null).append("晚上好");
        find(root, TextView.class, "发送").performClick();
        // The contact list is read only after the screen is paused.
        c.pause();
        String sent = ExpressionUtil.toTag(ExpressionUtil.CODES[0]) + "晚上好";
        assertEquals(10002L, Relation.getConcactList().get(0).toPersonID);
        assertEquals(sent, Relation.getConcactList().get(0).lastMsg);
        assertEquals(sent, ((TextMessageBody) peersLast("10002").getBody()).getMessage());
    }

    @Test
    public void picturesFromTheChooserAndAVoiceClipReachThePeer() throws Exception {
        Act_Chat chat = open(Act_Chat.createIntentSingleChat(ctx, 10003)).get();
        // The bottom bar is found by that raw id; its fourth child opens the picture chooser for a
        // result.
        ViewGroup bottom = (ViewGroup) chat.findViewById(0xff30a3ce);
        bottom.getChildAt(3).performClick();
        Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
        // The chooser is asked for at most 9 pictures.
        assertEquals(9, chooser.getIntExtra("maxCount", 0));
        String pic = PathUtil.getAppTempPath() + "p.png";
        new FileOutputStream(pic).write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Bundle b = new Bundle();
        b.putStringArrayList("pathList", new ArrayList<String>(Arrays.asList("file://" + pic)));
        shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("bundle", b));
        assertEquals(EMMessage.Type.IMAGE, peersLast("10003").getType());

        // peersLast left the chat manager logged in as 10003, so this logs back in as 10001 before
        // recording.
        EMChatManager.getInstance().login("10001", "", null);
        MicroView mic = find(chat.getWindow().getDecorView(), MicroView.class, null);
        // The touch lands at the screen's horizontal middle, 100 dp from the top, for both down
        // and up.
        float x = DensityUtil.getWidth() / 2f, y = DensityUtil.dip2px(100);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The test writes bytes to the mic's own file name in the temp directory so the clip
        // exists. It then waits for the mic's time to advance, so the voice sent on release has a
        // length above zero.
        new FileOutputStream(PathUtil.getAppTempPath() + mic.fileName).write(new byte[]{35, 33, 65, 77, 82});
        waitFor(() -> mic.time > 0);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        EMMessage voice = peersLast("10003");
        assertEquals(EMMessage.Type.VOICE, voice.getType());
        assertTrue(((VoiceMessageBody) voice.getBody()).getLength() > 0);
    }

    /** A recorder stopped before any audio came in throws, as a device's does. */
    @Implements(MediaRecorder.class)
    public static class ShadowRecorderWithoutAudio extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // Any stop under this configuration throws, so the screen's stop path runs its failure
            // case.
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = ShadowRecorderWithoutAudio.class)
    public void aQuickTapOnTheMicSendsNoVoice() throws Exception {
        Act_Chat chat = open(Act_Chat.createIntentSingleChat(ctx, 10003)).get();
        EMChatManager.getInstance().login("10001", "", null);
        MicroView mic = find(chat.getWindow().getDecorView(), MicroView.class, null);
        float x = DensityUtil.getWidth() / 2f, y = DensityUtil.dip2px(100);
        // Down and up come back to back, so the mic's time never advances and the shadowed stop
        // throws; the peer must receive nothing.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        assertNull(peersLast("10003"));
    }

    @Test
    public void afterALogoutTheNextAccountsMessagesLeaveAsThatAccount() throws Exception {
        // Opens a chat as the seed account and logs out from it, then logs in the second account.
        // Its message must reach 10003 in the conversation keyed "10002".
        AppManager.logout(open(Act_Chat.createIntentSingleChat(ctx, 10003)).get());
        PersonPageActivityTest.logIn("20240002");
        Act_Chat chat = open(Act_Chat.createIntentSingleChat(ctx, 10003)).get();
        find(chat.getWindow().getDecorView(), EditText.class, null).setText("我是青柠");
        find(chat.getWindow().getDecorView(), TextView.class, "发送").performClick();
        EMChatManager.getInstance().login("10003", "", null);
        EMMessage got = EMChatManager.getInstance().getConversation("10002").getLastMessage();
        assertEquals("我是青柠", ((TextMessageBody) got.getBody()).getMessage());
    }

    @Test
    public void aMessageThatFailedOfflineIsResentByTappingIt() throws Exception {
        ActivityController<Act_Chat> c = open(Act_Chat.createIntentSingleChat(ctx, 10003));
        Act_Chat chat = c.get();
        // Logging out after the chat opens makes the next send fail, which shows the fail marker
        // on the newest row.
        EMChatManager.getInstance().logout();
        find(chat.getWindow().getDecorView(), EditText.class, null).setText("在吗");
        find(chat.getWindow().getDecorView(), TextView.class, "发送").performClick();
        ChatView failed = row(chat, chat.adapter.getCount() - 1);
        assertEquals(View.VISIBLE, failed.msgView.failView.getVisibility());

        EMChatManager.getInstance().login("10001", "", null);
        // After logging back in, tapping the marker resends the message. The newest row, built
        // again, hides the marker, and the peer receives the text.
        failed.msgView.failView.performClick();
        assertEquals(View.INVISIBLE, row(chat, chat.adapter.getCount() - 1).msgView.failView.getVisibility());
        assertEquals("在吗", ((TextMessageBody) peersLast("10003").getBody()).getMessage());
    }

    @Test
    public void lollipopFromTheHomePageSendsItsCardWithTheCountLeft() throws Exception {
        // Stores 10002's details in the local user table before opening, and records the server's
        // lollipop count for comparison.
        DbUser.getInstance().saveUser(JsonUtil.Json2T(Network.post(RequestFactoryUser.DetailInfoGet(10002L)).getDataString(), User.class, new User()));
        int before = server.store().user(10002).getIntValue("lollipopCount");
        // Opening with this third argument sends a lollipop: a toast gives the count left, the
        // server count goes up by one, and the peer receives a card message.
        open(Act_Chat.createIntentSingleChat(ctx, 10002, 2));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("成功^_^...你今天还有2根棒棒糖可以送给你想送的人哦", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.store().user(10002).getIntValue("lollipopCount"));
        String card = ((TextMessageBody) peersLast("10002").getBody()).getMessage();
        assertTrue(card.startsWith("lovePYZ") && card.contains("ta二话没说，送了你一支棒棒糖。"));
    }

    @Test
    public void menuOpensThePeersHomePageAndBlocksThenUnblocks() throws Exception {
        Act_Chat chat = open(Act_Chat.createIntentSingleChat(ctx, 10003)).get();
        ViewGroup buttons = (ViewGroup) chat.findViewById(R.id.abRightLayout);
        // The first header button opens the peer's home page, with the peer id as a long personId.
        buttons.getChildAt(0).performClick();
        Intent home = shadowOf(chat).getNextStartedActivity();
        assertEquals(PersonPageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(10003L, home.getLongExtra("personId", 0));

        // The second button shows a list dialog whose first entry blocks the peer. When the list
        // is opened again, that entry reads as unblock and removes the peer from the block list.
        buttons.getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertTrue(Relation.getBlackPersonList().contains("10003"));
        buttons.getChildAt(1).performClick();
        assertEquals("解除屏蔽", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).toString());
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertFalse(Relation.getBlackPersonList().contains("10003"));
    }

    @Test
    public void messagesSentElsewhereWhileAwayJoinTheListInTheirOrder() throws Exception {
        deliver("10005", "10001", "你好");
        ActivityController<Act_Chat> c = open(Act_Chat.createIntentSingleChat(ctx, 10005));
        // While the screen is paused, three messages are sent through the chat manager directly.
        // After resuming, they must be the last three rows, in send order.
        c.pause();
        for (String t : new String[]{"一", "二", "三"}) {
            EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
            m.addBody(new TextMessageBody(t));
            m.setReceipt("10005");
            EMChatManager.getInstance().sendMessage(m, null);
        }
        c.resume();
        Act_Chat chat = c.get();
        int n = chat.adapter.getCount();
        assertEquals("一二三", text(chat, n - 3) + text(chat, n - 2) + text(chat, n - 1));
    }
}
