/*
 * Drives the single-chat conversation list end to end through the main screen, against the test
 * server and the IM library. logIn and imConversationOf are shared with other tests: the first
 * stores the account, user and IM signature for the app user, and the second leaves IM logged in
 * as a sender with a conversation to a peer. The test sends a first message before logging in and
 * building MainActivity, so the message is already waiting when the list loads. It then sends
 * again while the list is shown.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.CourseManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.util.JsonUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ConversationListTest extends ServerTest {

    /** Logs funcId in as the login screen does, once the previous session (screens, course table) is gone. */
    public static void logIn(String funcId) {
        MessageEvent.getInstance().clear();
        CourseManager.setCourseTable(null);
        // The login response carries the account as its data and the user object under "user";
        // both are parsed from this one reply.
        Response r = Network.post(RequestFactoryUser.Login(funcId, "123456"));
        Account.saveInstance(JsonUtil.Json2T(r.getDataString(), Account.class, new Account()));
        UserManager.saveFunId(funcId);
        User user = JsonUtil.Json2T(r.getDataJobj().getString("user"), User.class, new User());
        DbUser.getInstance().saveUser(user);
        // The user's IM signature goes into the shared preferences file "ahu" under the key
        // "userSig", next to the account, funcId and user row saved above.
        new SPUtil().put(RuntimeEnvironment.getApplication(), "ahu", "userSig", user.getUserSig());
    }

    /** The conversation of from with to, fetched while from is logged in to IM, so it sends as from. */
    public static TIMConversation imConversationOf(String from, String to) {
        // The manager is initialised with the test application first, since the login and
        // getConversation calls below use it.
        TIMManager.getInstance().init(RuntimeEnvironment.getApplication());
        TIMUser user = new TIMUser();
        user.setIdentifier(from);
        TIMManager.getInstance().login(0, user, "", null);
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, to);
    }

    public static void send(TIMConversation c, String text) {
        c.sendMessage(new TextMessage(text).getMessage(), null);
        // Idling the main looper runs whatever the send queued there, so listeners, list updates
        // and notifications have happened by the time send returns. PushUtilsTest relies on this
        // to assert without waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the text of a row's TextView by id; it is used both in assertions and inside waitFor
     * conditions.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void singleChatsListPeerLastMessageAndUnreadOpenOnTapAndGoOnLongPress() throws Exception {
        // The first message is sent by 10002 before the app user logs in. It is therefore already
        // waiting for 10001 when the list first loads, and counts as one unread.
        TIMConversation fromQingning = imConversationOf("10002", "10001");
        send(fromQingning, "在吗");
        logIn("20240001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab2).performClick();
        // The list view exists only once the second tab's content has been created, so the test
        // waits for it before casting.
        waitFor(() -> main.findViewById(R.id.conversationList) != null);
        ListView list = (ListView) main.findViewById(R.id.conversationList);
        // Waits until exactly one row shows the peer's display name, since the row and its name
        // may appear some time after the tab opens.
        waitFor(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.name).equals("青柠"));
        assertEquals("在吗", text(list.getChildAt(0), R.id.last_message));
        assertEquals("1", text(list.getChildAt(0), R.id.unread_num));

        // A second message while the list is shown must update the same row in place: the last
        // message is replaced and the unread count rises from 1 to 2.
        send(fromQingning, "明天一起自习");
        waitFor(() -> text(list.getChildAt(0), R.id.last_message).equals("明天一起自习"));
        assertEquals("2", text(list.getChildAt(0), R.id.unread_num));

        // Tapping the row starts the chat screen, with the peer's IM identifier in the "identify"
        // extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivitys.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra("identify"));

        // Long-pressing opens a menu dialog; its first item deletes the conversation.
        list.getChildAt(0).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ((AlertDialog) menu).getListView().performItemClick(null, 0, 0);
        // The adapter count reaching zero shows the list reloaded after the deletion.
        waitFor(() -> list.getAdapter().getCount() == 0);
        // Deleting the same conversation again returns false, showing it is gone from IM as well
        // as from the list.
        assertFalse(TIMManager.getInstance().deleteConversation(TIMConversationType.C2C, "10002"));
    }
}
