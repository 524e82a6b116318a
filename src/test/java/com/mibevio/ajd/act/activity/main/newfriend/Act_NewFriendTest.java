/*
 * Checks Act_NewFriend, the list of whom an account follows. A pull fetches followed organisations
 * and people into sections with headers, and the rows are kept in the local store and in
 * RelationManager's static lists. An unfollow on a person page updates the list that is already
 * open. rows reads what the list shows, pulled starts the screen and triggers a refresh, and
 * forgetRelations nulls the three static lists so the next screen rebuilds them from stored rows.
 * Further tests cover an account with no followed organisations, an organisation account, and a
 * pull that fails.
 */
package com.mibevio.ajd.act.activity.main.newfriend;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.RelationManager;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.user.homepage.PersonPageActivity;
import com.mibevio.ajd.act.activity.user.homepage.PersonPageActivityTest;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.requst.RequestFactotySns;
import com.mibevio.ajd.util.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class Act_NewFriendTest extends ServerTest {

    /** The texts of the rows shown, headers included. */
    private static List<String> rows(Act_NewFriend act) {
        // Rows are read through the adapter rather than the child views, so rows off screen still
        // count. Footer views at the end are skipped, and so are rows that are not visible.
        ListView list = ((PullToRefreshListView) act.findViewById(R.id.listview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.getVisibility() == View.VISIBLE) {
                View name = row.findViewById(R.id.tvName);
                // A row without tvName is a section header, and its first child holds the header
                // text.
                shown.add(((TextView) (name != null ? name : ((ViewGroup) row).getChildAt(0))).getText().toString());
            }
        }
        return shown;
    }

    private Act_NewFriend pulled() {
        Act_NewFriend act = Robolectric.buildActivity(Act_NewFriend.class).setup().get();
        ((PullToRefreshListView) act.findViewById(R.id.listview)).doPullRefreshing(true, 0);
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return act;
    }

    private static void forgetRelations() {
        // The three static fields are set to null by reflection.
        for (String list : new String[]{"relationList", "iFollowList", "followMeList"}) {
            ReflectionHelpers.setStaticField(RelationManager.class, list, null);
        }
    }

    @Test
    public void followedOrgsAndPeopleComeByPullStayStoredAndFollowUnfollowElsewhere() throws Exception {
        PersonPageActivityTest.logIn("20240001");
        final Act_NewFriend act = pulled();
        final List<String> expected = Arrays.asList("关注的组织", "校学生会", "关注的人", "青柠");
        waitFor(() -> rows(act).equals(expected));
        // The list request for this screen is sent with direction "0".
        assertEquals("0", server.lastParams("sns/FollowListGet").get("direction"));

        // A second screen opened right away shows the same rows without a new request, so the rows
        // come from memory.
        int requests = server.requests().size();
        assertEquals(expected, rows(Robolectric.buildActivity(Act_NewFriend.class).setup().get()));
        assertEquals(requests, server.requests().size());
        // as after a restart: the lists are built from the stored rows once
        forgetRelations();
        assertEquals(expected, rows(Robolectric.buildActivity(Act_NewFriend.class).setup().get()));

        Intent it = new Intent(act, PersonPageActivity.class).putExtra("personId", 10002L);
        PersonPageActivity page = Robolectric.buildActivity(PersonPageActivity.class, it).setup().get();
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The wait for ugc/DCCardListGet means the person page has finished its first load before
        // its menu is used.
        waitFor(() -> server.requests().contains("ugc/DCCardListGet"));
        ((ViewGroup) page.findViewById(R.id.abRightLayout)).getChildAt(0).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The first menu item is the unfollow entry. Choosing it removes the person, and with them
        // the whole people section, from the screen that is still open.
        assertEquals("取消关注", menu.getListView().getAdapter().getItem(0));
        shadowOf(menu).clickOnItem(0);
        waitFor(() -> rows(act).equals(Arrays.asList("关注的组织", "校学生会")));
    }

    @Test
    public void withoutFollowedOrgsEveryPersonShows() throws Exception {
        PersonPageActivityTest.logIn("20240002");
        final Act_NewFriend act = pulled();
        final PullToRefreshListView ptr = (PullToRefreshListView) act.findViewById(R.id.listview);
        // The wait needs the refresh finished, a people header present and no organisation header.
        // People have no fixed order, so they are compared as a set.
        waitFor(() -> !ptr.isPullRefreshing() && rows(act).contains("关注的人") && !rows(act).contains("关注的组织"));
        assertEquals("关注的人", rows(act).get(0));
        assertEquals(new HashSet<>(Arrays.asList("小安", "阿泽")), new HashSet<>(rows(act).subList(1, rows(act).size())));
    }

    @Test
    public void anOrgThatFollowsNobodyListsItsFollowersAndAFailedPullStopsTheSpinner() throws Exception {
        PersonPageActivityTest.logIn("ORG001");
        // The organisation's list is fetched directly and saved to DbUser, and the static lists
        // are cleared. The screen therefore builds its rows from stored users without a pull: a
        // people header followed by two people.
        DbUser.getInstance().saveUserLists(JsonUtil.string2List(
                Network.post(RequestFactotySns.FollowListGet(10005L, 1L, 0L, 50L)).getDataString(), User.class));
        forgetRelations();
        final Act_NewFriend act = Robolectric.buildActivity(Act_NewFriend.class).setup().get();
        assertEquals("关注的人", rows(act).get(0));
        assertEquals(new HashSet<>(Arrays.asList("小安", "阿泽")), new HashSet<>(rows(act).subList(1, 3)));

        final PullToRefreshListView ptr = (PullToRefreshListView) act.findViewById(R.id.listview);
        // With the server stopped the pull fails, and the wait passes only once the spinner has
        // stopped.
        server.stop();
        ptr.doPullRefreshing(true, 0);
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !ptr.isPullRefreshing());
    }
}
