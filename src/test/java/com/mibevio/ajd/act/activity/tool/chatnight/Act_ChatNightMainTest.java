/*
 * Exercises the night chat rooms end to end against the test server and the local chat server. It
 * lists, creates and joins real and hidden rooms, then chats, browses members and the notice, and
 * leaves a room. Each test starts with the seed user logged in, the app's static room and hide
 * caches emptied and the chat client logged out, so one test's state does not leak into the next.
 * member() reads membership straight from the server store, and rooms() waits for the row count
 * and for no room fetch to be running.
 */
package com.mibevio.ajd.act.activity.tool.chatnight;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMLocalServer;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.component.imim.Act_Chat;
import com.mibevio.ajd.server.BackendServer;
import com.mibevio.ajd.util.JsonUtil;

import org.apach.mjson.MJSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.mibevio.ajd.component.imim.Act_ChatTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Act_ChatNightMainTest extends ServerTest {

    /**
     * Holds the intent captured inside waitFor lambdas, which cannot assign to local variables
     * that are not effectively final.
     */
    private Intent started;

    @Before
    public void loginSeedUser() {
        logInSeedAccount("20240001");
        // These static maps and arrays live on the app class and outlive a single test, so they
        // are reset here.
        MibevioApp.roomInfoMap.clear();
        MibevioApp.myHideInfo.clear();
        MibevioApp.CHATNIGHT_INFO_REALS = new MJSONArray();
        MibevioApp.CHATNIGHT_INFO_HIDES = new MJSONArray();
        // Logging the chat client out lets the test log in fresh.
        EMChatManager.getInstance().logout();
    }

    private static boolean member(BackendServer server, long groupid, long uid) {
        // Finds the room by groupid in the chatNightRooms list and tests whether its members array
        // holds the uid.
        return server.store().find("chatNightRooms", "groupid", groupid).getJSONArray("members").contains(uid);
    }

    /** The list shows n rooms and no room fetch is still running (a running one makes a new one skip). */
    private static boolean rooms(Act_ChatNightMain main, int n) {
        Integer busy = MibevioApp.threadSingleFlag.get(MibevioApp.CHAT_NIGHT_THREAD_SINGLEFLAG);
        // A missing flag counts as idle, the same as 0.
        return main.list.getAdapter().getCount() == n && (busy == null || busy == 0);
    }

    @Test
    public void roomListCreatesAndJoinsRealAndHiddenRooms() throws Exception {
        ActivityController<Act_ChatNightMain> c = Robolectric.buildActivity(Act_ChatNightMain.class).setup();
        Act_ChatNightMain main = c.get();
        // The seed data starts with two rooms.
        waitFor(() -> rooms(main, 2));
        assertEquals("夜聊考研", ((RoomItem) main.list.getAdapter().getView(0, null, main.list)).titleText.getText().toString());

        ((ViewGroup) main.findViewById(R.id.abRightLayout)).getChildAt(0).performClick();
        // The first action bar button started room creation, and its intent builds that screen
        // here.
        Act_CreateGroup create = Robolectric.buildActivity(Act_CreateGroup.class, shadowOf(main).getNextStartedActivity()).setup().get();
        create.topic.setText("期末复习C++&考研");
        create.createBt.performClick();
        waitFor(create::isFinishing);
        assertEquals("创建房间成功！", ShadowToast.getTextOfLatestToast());
        JSONArray made = server.store().seedList("chatNightRooms");
        assertEquals("期末复习C++&考研", made.getJSONObject(made.size() - 1).getString("groupname"));
        // Pausing and resuming reloads the list, which then shows the new room as a third row.
        c.pause().resume();
        waitFor(() -> rooms(main, 3));

        main.list.getAdapter().getView(0, null, main.list).performClick();
        waitFor(() -> (started = shadowOf(main).getNextStartedActivity()) != null);
        // The first row enters room 7001 as a real member: its id goes in personId, and the server
        // adds uid 10001 to it.
        assertEquals(7001L, started.getLongExtra("personId", 0));
        assertEquals(Act_Chat.CHATTYPE_NIGHT_GROUP, started.getIntExtra("chatType", 0));
        assertTrue(member(server, 7001, 10001));

        main.list.getAdapter().getView(2, null, main.list).performClick();
        // A progress dialog shows while the hidden identity loads, and the card dialog replaces it
        // once loading is done.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        Dialog card = ShadowDialog.getLatestDialog();
        // The nickname for the hidden room is cached under the room id and is drawn from the
        // server's chatNightNames list.
        String nick = JsonUtil.string2JsonObject(MibevioApp.myHideInfo.get("7002")).getString("nickname");
        assertTrue(server.store().config.getJSONArray("chatNightNames").contains(nick));
        assertTrue(find(card.getWindow().getDecorView(), TextView.class, nick) != null);
        find(card.getWindow().getDecorView(), Button.class, "进入房间").performClick();
        started = shadowOf(main).getNextStartedActivity();
        assertEquals(7002L, started.getLongExtra("personId", 0));
        // Entering through the card marks the chat as hidden and still adds the uid to the room on
        // the server.
        assertTrue(started.getBooleanExtra("ishide", false));
        assertTrue(member(server, 7002, 10001));
    }

    @Test
    public void roomChatSendsToMembersShowsMembersAndNoticeAndLeaves() throws Exception {
        ActivityController<Act_ChatNightMain> list = Robolectric.buildActivity(Act_ChatNightMain.class).setup();
        waitFor(() -> rooms(list.get(), 2));
        list.get().list.getAdapter().getView(0, null, list.get().list).performClick();
        waitFor(() -> (started = shadowOf(list.get()).getNextStartedActivity()) != null);
        // Adds member 10003 on the chat server, so the member list shows two and the sent message
        // has a receiver to check at the end.
        EMLocalServer.joinGroup("7001", "10003");
        ActivityController<Act_Chat> c = Robolectric.buildActivity(Act_Chat.class, started).setup();
        Act_Chat chat = c.get();
        ViewGroup buttons = (ViewGroup) chat.findViewById(R.id.abRightLayout);
        // The three action bar buttons appear asynchronously, so the test waits for all of them
        // before using their positions.
        waitFor(() -> buttons.getChildCount() == 3);
        find(chat.getWindow().getDecorView(), EditText.class, null).setText("大家好");
        find(chat.getWindow().getDecorView(), TextView.class, "发送").performClick();

        // The second button opens the member list, after which the room notice is the latest popup
        // window.
        buttons.getChildAt(1).performClick();
        Act_MemberList members = Robolectric.buildActivity(Act_MemberList.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals(2, members.list.getAdapter().getCount());
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(notice.getContentView(), TextView.class, "考研党互相打气").performClick();
        assertEquals("考研党互相打气", shadowOf(chat).getNextStartedActivity().getStringExtra("text"));

        // The first button leaves the room. After the confirm, the server drops uid 10001 from the
        // members and the chat finishes.
        buttons.getChildAt(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !member(server, 7001, 10001) && chat.isFinishing());
        assertTrue(chat.isFinishing());
        assertEquals("晚安~", ShadowToast.getTextOfLatestToast());

        // Logging in as member 10003 shows the earlier message as the last one in room 7001, so it
        // reached the other members.
        EMChatManager.getInstance().login("10003", "", null);
        EMMessage last = EMChatManager.getInstance().getConversation("7001", true).getLastMessage();
        assertEquals("大家好", ((TextMessageBody) last.getBody()).getMessage());
    }
}
