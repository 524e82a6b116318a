/*
 * Checks that favourites page twenty at a time under card list type 7, with the next page asked
 * for by the last shown card's id.
 */
package com.mibevio.ajd.act.activity.ugc.mycollect;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.model.Card;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyCollectActivityTest extends ServerTest {

    @Test
    public void favouritesComeTwentyAPage() throws Exception {
        logInSeedAccount("20240001");
        for (int i = 0; i < 20; i++) {
            // Adding 10001 to collectors makes each new blog a favourite of that user id.
            server.store().addBlog(10002, "收藏 " + i, new ArrayList<String>(), "", 0, null).collectors.add(10001L);
        }
        MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = a.getListView();
        // More than 20 adapter rows means a full page of 20 cards plus one other row.
        waitFor(() -> list.getAdapter().getCount() > 20);
        assertEquals("7", server.lastParams("ugc/DCCardListGet").get("cardListType"));
        long last = ((Card) list.getAdapter().getItem(19)).getBlog().getBlogId();

        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        a.getPTRListView().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 21 cards plus that row: the second page brings one more favourite.
        waitFor(() -> list.getAdapter().getCount() == 21 + 1);
        assertEquals(String.valueOf(last), server.lastParams("ugc/DCCardListGet").get("lastId"));
    }
}
