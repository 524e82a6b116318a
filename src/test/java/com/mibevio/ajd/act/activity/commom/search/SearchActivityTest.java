/*
 * Tests the search screen opened with a hot word. A search with the box empty uses that word and
 * finds blogs. Switching the radio buttons to topics and then to people runs new searches with the
 * box text, and each result opens its detail screen. An empty hot word with an empty box yields
 * only a prompt toast.
 */
package com.mibevio.ajd.act.activity.commom.search;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.ugc.detial.BlogDetialActivity;
import com.mibevio.ajd.act.activity.ugc.topicdetial.TopicDetailActivity;
import com.mibevio.ajd.act.activity.user.homepage.PersonPageActivity;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.constants.GSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends ServerTest {

    @Test
    public void hotWordFindsBlogsThenTopicsAndPeopleEachOpening() throws Exception {
        logInSeedAccount("20240001");

        SearchActivity act = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication(), "复习提纲")).setup().get();
        EditText box = (EditText) act.findViewById(R.id.comp_et_search);
        // The results are the pull-to-refresh view's inner ListView, which also carries footer
        // views; the counts below subtract them to get the result rows.
        final ListView list = ((PullToRefreshListView) act.findViewById(R.id.comp_listview)).getRefreshableView();
        // Firing the search action with the box empty searches by the hot word and puts that word
        // into the box, as the assertion after the wait shows.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getCount() - list.getFooterViewsCount() == 1);
        assertEquals("复习提纲", box.getText().toString());
        list.performItemClick(null, 0, 0);
        // A one-element array lets the waitFor lambda store the started intent, since a lambda
        // cannot assign to a local variable.
        final Intent[] it = new Intent[1];
        waitFor(() -> (it[0] = shadowOf(act).getNextStartedActivity()) != null);
        assertEquals(BlogDetialActivity.class.getName(), it[0].getComponent().getClassName());
        // The tapped blog is stored in the global session; id 104 is the blog this search
        // returned.
        assertEquals(Long.valueOf(104), GSession.getSession().getBlog().getBlogId());

        // Checking the topic button starts a search with the new text. Waiting on searchType "2"
        // in the last request tells this search apart from the blog results still shown.
        box.setText("期末");
        ((RadioButton) act.findViewById(R.id.comp_rb_topic)).setChecked(true);
        waitFor(() -> list.getCount() - list.getFooterViewsCount() == 1 && "2".equals(server.lastParams("general/Search").get("searchType")));
        // The topic reaches its detail screen as a JSON string extra.
        list.performItemClick(null, 0, 0);
        it[0] = shadowOf(act).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), it[0].getComponent().getClassName());
        assertEquals("期末加油", JSON.parseObject(it[0].getStringExtra("topic")).getString("name"));

        // The people search sends the box text as its key; waiting on that key ensures the list
        // now holds people results.
        box.setText("青柠");
        ((RadioButton) act.findViewById(R.id.comp_rb_user)).setChecked(true);
        waitFor(() -> list.getCount() - list.getFooterViewsCount() == 1 && "青柠".equals(server.lastParams("general/Search").get("key")));
        list.performItemClick(null, 0, 0);
        it[0] = shadowOf(act).getNextStartedActivity();
        assertEquals(PersonPageActivity.class.getName(), it[0].getComponent().getClassName());
        // A person opens the profile screen with personId 10002 as a long extra.
        assertEquals(10002L, it[0].getLongExtra("personId", 0));

        // With no hot word and an empty box, the search action only shows a toast asking for
        // input.
        SearchActivity empty = Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication(), "")).setup().get();
        ((EditText) empty.findViewById(R.id.comp_et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("先输入要搜索的内容吧", ShadowToast.getTextOfLatestToast());
    }
}
