/*
 * Checks that the organisation wall lists the accounts the server treats as organisations and
 * opens a row's home page. It also checks that a pull to refresh picks up a user whose stored type
 * changed. The action bar title carries the count in parentheses, and the test waits on that title
 * as the sign that a fetch has landed. After the first load, it clicks row 0 and reads the intent
 * that was started. It then changes a stored user record and pulls again.
 */
package com.mibevio.ajd.act.activity.tool.orgwall;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationListTest;
import com.mibevio.ajd.act.activity.user.homepage.PersonPageActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrgWallActivityTest extends ServerTest {

    @Test
    public void listsTheOrganisationsARowOpensItsHomePageAndAPullFetchesThemAgain() throws Exception {
        ConversationListTest.logIn("20240002");
        OrgWallActivity act = Robolectric.buildActivity(OrgWallActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrgWallActivity.class)).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) act.findViewById(R.id.listview);
        ListView lv = ptr.getRefreshableView();
        // The title text lives in the action bar, not in the list, so it is polled through
        // ActionBarLayout.getTvTitle.
        ActionBarLayout bar = (ActionBarLayout) act.findViewById(R.id.actionbar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> "组织墙(1)".equals(bar.getTvTitle().getText().toString()));
        lv.getAdapter().getView(0, null, lv).performClick();
        Intent page = shadowOf(act).getNextStartedActivity();
        assertEquals(PersonPageActivity.class.getName(), page.getComponent().getClassName());
        // The clicked row passes the organisation's user id, 10005, as the personId extra.
        assertEquals(10005L, page.getLongExtra("personId", 0));

        // After the pull, the title count and the row count both go from 1 to 2. So setting
        // userType 2 on user 10003 puts that user on the wall.
        server.store().users.get(10003L).put("userType", 2);
        ptr.doPullRefreshing(true, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> "组织墙(2)".equals(bar.getTvTitle().getText().toString()) && !ptr.isPullRefreshing());
        assertEquals(2, lv.getAdapter().getCount());
    }
}
