/*
 * Tests the discover tab of MainActivity. The tab builds its page from server data, shows the hot
 * search word as the search hint, refreshes both on pull, and opens the search and topic screens.
 * A second MainActivity, started after the server stops, shows the same page and hot word from
 * what the first run cached, including the topic's read state.
 */
package com.mibevio.ajd.act.activity.main.discover;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.commom.search.SearchActivity;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.activity.ugc.topicdetial.TopicDetailActivity;
import com.mibevio.ajd.act.widget.CombineEditText;
import com.mibevio.ajd.component.auptr.PullToRefreshLayout;
import com.mibevio.ajd.component.banner.BannerGroup;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverFragmentTest extends ServerTest {

    @Test
    public void discoverTabShowsTheServersPageAndStartsFromItsCache() throws Exception {
        logInSeedAccount("20240001");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tab = discover(main);
        // viewLayout holds the page's sections. The test waits until all five are built and the
        // hot word hint arrives, since the page and the hint may arrive at different times.
        final LinearLayout page = (LinearLayout) tab.findViewById(R.id.viewLayout);
        final EditText search = ((CombineEditText) tab.findViewById(R.id.tvSearch)).getEditText();
        waitFor(() -> page.getChildCount() == 5 && "热门搜索: 期末考试".equals(search.getHint().toString()));
        // The first three sections are the banner and the two tool rows; the fourth holds the
        // topics.
        assertTrue(page.getChildAt(0) instanceof BannerGroup);
        assertTrue(page.getChildAt(1) instanceof ToolLayoutBig);
        assertTrue(page.getChildAt(2) instanceof ToolLayoutShort);
        View topic = ((TopicLayout) page.getChildAt(3)).getContentLayout().getChildAt(0);
        assertEquals("期末加油", ((TextView) topic.findViewById(R.id.tvName)).getText().toString());
        // The topic shows one unread. Its content text may arrive later than its name, hence the
        // separate wait.
        assertEquals("1", ((TextView) topic.findViewById(R.id.tvUnread)).getText().toString());
        waitFor(() -> ((TextView) topic.findViewById(R.id.tvContent)).getText().toString().contains("数据结构复习提纲"));

        // Changing the server's stored config makes the next hot word request return a new word,
        // so the refresh shows up in the hint.
        server.store().config.put("hotSearchKey", "四六级");
        ((PullToRefreshLayout) tab.findViewById(R.id.ptyListView)).autoRefresh();
        // Two seconds of looper time let the refresh and its requests go through before the wait
        // on the hint.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> "热门搜索: 四六级".equals(search.getHint().toString()));

        // Tapping the search box starts the search screen with the current hot word as
        // "hotSearch".
        search.performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("四六级", it.getStringExtra("hotSearch"));

        // Opening a topic sends it to the detail screen as JSON and hides its unread count.
        topic.performClick();
        it = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("期末加油", JSON.parseObject(it.getStringExtra("topic")).getString("name"));
        assertEquals(View.GONE, topic.findViewById(R.id.tvUnread).getVisibility());

        // Next start with the server gone: the page comes from the cache, the topic stays read and
        // the failed hot word request keeps the cached word.
        server.stop();
        View tab2 = discover(Robolectric.buildActivity(MainActivity.class).setup().get());
        final LinearLayout page2 = (LinearLayout) tab2.findViewById(R.id.viewLayout);
        waitFor(() -> page2.getChildCount() == 5);
        View topic2 = ((TopicLayout) page2.getChildAt(3)).getContentLayout().getChildAt(0);
        assertEquals(View.GONE, topic2.findViewById(R.id.tvUnread).getVisibility());
        // The real one-second sleep gives the failing background request time to return; idling
        // then runs its callback on the main thread.
        Thread.sleep(1000);
        shadowOf(main.getMainLooper()).idle();
        // Both the stored hot word and the new tab's hint still hold the word from the refresh.
        assertEquals("四六级", SpUtil.loadString(SpKey.HOT_SEARCH_STRING));
        assertEquals("热门搜索: 四六级", ((CombineEditText) tab2.findViewById(R.id.tvSearch)).getEditText().getHint().toString());
    }

    /**
     * Returns the root view of the discover fragment among MainActivity's fragments, and fails the
     * test when there is none.
     */
    private static View discover(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment) return f.getView();
        }
        throw new AssertionError("no discover tab");
    }
}
