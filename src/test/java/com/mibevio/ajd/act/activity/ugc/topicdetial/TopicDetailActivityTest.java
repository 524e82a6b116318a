/*
 * Opens the topic screen from a Topic holding only a name, then checks that the intro and count
 * come from the server. It also checks that blogs are asked for by topic name under card list type
 * 4, and that they page twenty at a time.
 */
package com.mibevio.ajd.act.activity.ugc.topicdetial;

import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.model.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TopicDetailActivityTest extends ServerTest {

    @Test
    public void topicFromItsNameShowsTheTopicAndPagesItsBlogs() throws Exception {
        logInSeedAccount("20240001");
        for (int i = 0; i < 24; i++) {
            // These 24 blogs plus one already stored under the topic give 25: a full page of 20,
            // then five.
            server.store().addBlog(10003, "复习第" + i + "章", new ArrayList<String>(), "期末加油", 0, null);
        }

        Topic topic = new Topic();
        topic.setName("期末加油");
        TopicDetailActivity act = Robolectric.buildActivity(TopicDetailActivity.class,
                TopicDetailActivity.createIntent(RuntimeEnvironment.getApplication(), topic)).setup().get();
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final TextView intro = (TextView) act.findViewById(R.id.topicdetail_intro);
        final ListView list = act.getListView();
        // The list wraps its adapter to add header and footer rows, so blog counts are read from
        // the wrapped adapter.
        final HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        waitFor(() -> "一起熬过期末周".equals(intro.getText().toString()) && rows.getWrappedAdapter().getCount() == 20);
        assertEquals("25条参与", ((TextView) act.findViewById(R.id.topicdetail_count)).getText().toString());
        assertEquals("期末加油", server.lastParams("ugc/DCCardListGet").get("param"));

        PullToRefreshListView ptr = act.getPTRListView();
        // The same load-more gesture as the other tests: select near the end, then deliver an idle
        // scroll state.
        list.setSelection(list.getCount() - 2);
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> rows.getWrappedAdapter().getCount() == 25);
        assertEquals("4", server.lastParams("ugc/DCCardListGet").get("cardListType"));
    }
}
