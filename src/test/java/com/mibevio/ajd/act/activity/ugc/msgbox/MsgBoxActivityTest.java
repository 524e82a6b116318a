/*
 * Opens the message box for a seed account and checks that opening clears the saved unread count
 * and marks the user's messages read in the store. It then checks that tapping a row opens that
 * message's blog, and that the row's button replies to the comment the message points at.
 */
package com.mibevio.ajd.act.activity.ugc.msgbox;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.ugc.detial.BlogDetialActivity;
import com.mibevio.ajd.constants.GSession;
import com.mibevio.ajd.model.DCBlogMsg;
import com.mibevio.ajd.server.Store;
import com.mibevio.ajd.util.UnreadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MsgBoxActivityTest extends ServerTest {

    @Test
    public void messagesShowOpenTheirBlogAndAreAnsweredFromTheRow() throws Exception {
        logInSeedAccount("20240001");
        UnreadUtil.saveDynamicMsgUnreadCount(3);
        MsgBoxActivity a = Robolectric.buildActivity(MsgBoxActivity.class).setup().get();
        // The count is cleared during setup, before the list has loaded.
        assertEquals(0, UnreadUtil.loadDynamicMsgUnreadCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = a.getListView();
        waitFor(() -> list.getAdapter().getItem(0) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // One adapter row is not a message, so three rows hold the user's messages.
        assertEquals(3, list.getAdapter().getCount() - 1);
        for (Store.MsgRec m : server.store().msgs) assertTrue(m.toUserId != 10001 || m.read);

        DCBlogMsg first = (DCBlogMsg) list.getAdapter().getItem(0);
        MessageItem row = (MessageItem) list.getChildAt(0);
        row.performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(BlogDetialActivity.class.getName(), next[0].getComponent().getClassName());
        // The detail screen's blog must be put in the session as the tapped message's blog.
        assertEquals(first.getBlogId(), GSession.getSession().getBlog().getBlogId());

        row.findViewById(R.id.msgbox_button).performClick();
        assertTrue(a.getCommentBox().isShowing());
        a.getCommentBox().getEditText().setText("谢谢");
        a.getCommentBox().findViewById(R.id.cbSend).performClick();
        waitFor(() -> !a.getCommentBox().isShowing());
        // The reply goes to comment 203 by user 10003, the comment behind the first message.
        assertEquals("203", server.lastParams("ugc/BlogCommentAdd").get("commentId"));
        assertEquals("10003", server.lastParams("ugc/BlogCommentAdd").get("objUserId"));
    }
}
