/*
 * Checks that following a user and sending them a lollipop from their profile page both leave
 * messages in the chat with that user. logIn sets up the app user, and imConversationOf leaves IM
 * logged in as 10001 with a C2C conversation to 10003, where those messages land. The chat screen
 * opened afterwards lists them in order.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.user.homepage.PersonPageActivity;
import com.mibevio.ajd.act.listener.ListenerFactory_Chat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FollowMessageTest extends ServerTest {

    @Test
    public void followAndLollipopLeaveTheirLinesAndTheLollipopMessageInTheChat() throws Exception {
        ConversationListTest.logIn("20240001");
        ConversationListTest.imConversationOf("10001", "10003");
        Application app = RuntimeEnvironment.getApplication();
        // The profile screen reads the person id as a long extra, so the literal must be 10003L.
        Intent person = new Intent(app, PersonPageActivity.class).putExtra("personId", 10003L);
        PersonPageActivity page = Robolectric.buildActivity(PersonPageActivity.class, person).setup().get();

        // The left button is the follow button; its text changes once the server accepts the
        // follow.
        page.findViewById(R.id.btLeft).performClick();
        TextView follow = (TextView) page.findViewById(R.id.btLeft);
        waitFor(() -> follow.getText().toString().equals("已关注"));
        // The lollipop icon opens a confirmation dialog. Only its positive button sends, and a
        // toast mentioning the lollipop confirms the send.
        page.findViewById(R.id.ivBangbang).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("棒棒糖"));

        // jumpSingleChat only starts an intent on the application. The test takes that intent from
        // the shadow and builds the chat screen from it.
        ListenerFactory_Chat.jumpSingleChat(app, 10003);
        ChatActivitys chat = Robolectric.buildActivity(ChatActivitys.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.chatList);
        // Three items are expected, in the order the assertion below lists them: the follow line,
        // the lollipop message itself and the lollipop line.
        waitFor(() -> list.getAdapter().getCount() == 3);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shown.add(((Message) list.getAdapter().getItem(i)).getSummary());
        }
        assertEquals(Arrays.asList("小安关注了你", "这是一只棒棒糖。", "小安送了你一根棒棒糖"), shown);
        // The middle item is the custom lollipop message rather than text, so its type is checked
        // separately from its summary.
        assertEquals(CustomMessage.Type.BANGBANGTANG, ((CustomMessage) list.getAdapter().getItem(1)).getType());
    }
}
