/*
 * Opens the hot blog list and checks that it asks for card list type 2, shows one row more than
 * the store has blogs, and that commenting from a row raises that row's comment count.
 */
package com.mibevio.ajd.act.activity.ugc.hotblog;

import android.os.Looper;
import android.widget.ListView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.item.Item_Blog;
import com.mibevio.ajd.model.Card;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HotBlogActivityTest extends ServerTest {

    @Test
    public void theHotListShowsAndCommentsInPlace() throws Exception {
        logInSeedAccount("20240001");
        HotBlogActivity a = Robolectric.buildActivity(HotBlogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = a.getListView();
        waitFor(() -> list.getAdapter().getCount() > 1);
        assertEquals("2", server.lastParams("ugc/DCCardListGet").get("cardListType"));
        assertEquals(server.store().blogs.size() + 1, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The list is at its top, so child 1 and adapter item 1 are the same card.
        Item_Blog row = (Item_Blog) list.getChildAt(1);
        Card card = (Card) list.getAdapter().getItem(1);
        int count = card.getBlog().getCommentCount();
        row.findViewById(R.id.blogCmt).performClick();
        assertTrue(a.getCommentBox().isShowing());
        a.getCommentBox().getEditText().setText("热");
        a.getCommentBox().findViewById(R.id.cbSend).performClick();
        waitFor(() -> !a.getCommentBox().isShowing());
        // The count is read from the same Card object the adapter holds, so the change must reach
        // that object.
        assertEquals(count + 1, card.getBlog().getCommentCount());
        assertEquals(String.valueOf(card.getBlog().getBlogId()), server.lastParams("ugc/BlogCommentAdd").get("blogId"));
    }
}
