/*
 * Checks that the news screen lists the seeded news and opens a row's page. It also checks that a
 * pull to refresh brings in a newer item at the top. The test builds the activity for a logged-in
 * account and waits for five rows. It clicks row 0 and reads the intent that the click started. It
 * then appends an item stamped with the current time to the server's store and pulls. The new item
 * is expected at row 0, which shows that the list is ordered by createTime, newest first.
 */
package com.mibevio.ajd.act.activity.tool.news;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationListTest;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.component.x5web.WebAcitivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class NewsActivityTest extends ServerTest {

    private static String title(ListView lv, int i) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void showsTheNewsNewestFirstARowOpensItsPageAndAPullFetchesNewerNews() throws Exception {
        ConversationListTest.logIn("20240002");
        NewsActivity act = Robolectric.buildActivity(NewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class)).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) act.findViewById(R.id.listview);
        ListView lv = ptr.getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No header row here: position 0 is already a news item.
        waitFor(() -> lv.getAdapter().getCount() == 5);
        assertEquals("图书馆期末延长开放时间", title(lv, 0));
        // All the seeded news fits in the first load, so the list turns load-more off.
        assertFalse(ptr.hasMoreData());
        lv.getAdapter().getView(0, null, lv).performClick();
        Intent web = shadowOf(act).getNextStartedActivity();
        // A row click opens the in-app web screen. The article URL is passed in the startUrl
        // extra, built from the test server's base URL and the item's page path.
        assertEquals(WebAcitivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "web/news-1.html", web.getStringExtra("startUrl"));

        // The new item is added at the end of the stored list with newsId 9 and createTime set to
        // now. Its place at row 0 after the pull therefore comes from sorting, not from storage
        // order.
        server.store().seedList("news").add(JSON.parseObject("{newsId:9,title:'停电通知',summary:'',source:'后勤处',image:'',createTime:"
                + System.currentTimeMillis() + "}"));
        ptr.doPullRefreshing(true, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The count grows from 5 to 6, and refreshing must be finished before row 0 is read.
        waitFor(() -> lv.getAdapter().getCount() == 6 && !ptr.isPullRefreshing());
        assertEquals("停电通知", title(lv, 0));
    }
}
