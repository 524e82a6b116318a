/*
 * Drives the group-chat page of the main screen against the test server. One message is sent into
 * group 5001 before login. The test then opens the messages tab and its group sub-tab, and finds
 * the page through the fragment manager with page(). It checks the guide and its bind button, and
 * runs the course-sync service so that joined and unjoined course rows fill in. It then joins one
 * course through a confirm dialog and leaves it again from the course detail screen. Every check
 * that follows an asynchronous step polls the container child counts with waitFor instead of
 * asserting at once.
 */
package com.mibevio.ajd.act.activity.main.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationListTest;
import com.mibevio.ajd.act.activity.tool.course.CourseDetialActivity;
import com.mibevio.ajd.act.activity.tool.jiaowu.kcb.Act_CourseTable;
import com.mibevio.ajd.service.OnMainCreateService;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConversationQLFragmentTest extends ServerTest {

    /**
     * Reads the name label of the i-th row of a container. A missing row or a row without tvName
     * ends in a NullPointerException.
     */
    private static String name(ViewGroup rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void courseGroupsAreListedWithUnreadAndAJoinedCourseMovesToJoined() throws Exception {
        // The message in group 5001 is sent while nobody is logged in, and the first joined row is
        // later expected to show an unread count of 1.
        ConversationListTest.imConversationOf("10002", "10001");
        ConversationListTest.send(TIMManager.getInstance().getConversation(TIMConversationType.Group, "5001"), "明天点名");
        ConversationListTest.logIn("20240001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab2).performClick();
        main.findViewById(R.id.qunliao).performClick();
        // page() returns null until the group fragment has a view, so this waits for the page to
        // be created before getView() is dereferenced.
        waitFor(() -> page(main) != null);
        View page = page(main).getView();
        // Before any course sync the guide layout is visible, and its bind button starts the
        // course table screen.
        assertEquals(View.VISIBLE, page.findViewById(R.id.guideLayout).getVisibility());
        page.findViewById(R.id.btBind).performClick();
        assertEquals(Act_CourseTable.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The service is started by hand with a null intent and start id 1. That sync fills both
        // containers and hides the guide.
        Robolectric.buildService(OnMainCreateService.class).create().get().onStartCommand(null, 0, 1);
        ViewGroup joined = (ViewGroup) page.findViewById(R.id.joinedLayout).findViewById(R.id.container);
        ViewGroup unjoined = (ViewGroup) page.findViewById(R.id.unjoinLayout).findViewById(R.id.container);
        // The wait also requires both names to be non-empty, so the assertions below never read
        // rows whose labels are still blank.
        waitFor(() -> joined.getChildCount() == 2 && name(joined, 0).length() > 0 && name(joined, 1).length() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.guideLayout).getVisibility());
        assertEquals("数据结构", name(joined, 0));
        assertEquals("1", ((TextView) joined.getChildAt(0).findViewById(R.id.tvUnread)).getText().toString());
        assertEquals(2, unjoined.getChildCount());
        assertEquals("英语", ((TextView) unjoined.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        // Confirming the join dialog moves one row across, from 2 unjoined and 2 joined to 1 and
        // 3. It also marks course 3 as inGroup in the server's course table for user 10001.
        unjoined.getChildAt(0).findViewById(R.id.btJoin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> joined.getChildCount() == 3 && unjoined.getChildCount() == 1);
        assertTrue(server.store().courseTables.get(10001L).get(3L).getBooleanValue("inGroup"));

        // The detail screen for course 3 is built on its own. Quitting through its bar and dialog
        // updates the group page that is still held by main, which goes back to 2 and 2.
        Activity detail = Robolectric.buildActivity(CourseDetialActivity.class,
                new Intent(main, CourseDetialActivity.class).putExtra("courseId", 3L)).setup().get();
        detail.findViewById(R.id.quiteBar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvQuite).performClick();
        waitFor(() -> joined.getChildCount() == 2 && unjoined.getChildCount() == 2);
    }

    /**
     * Returns only a group page whose view exists, so callers can use getView() safely; otherwise
     * it returns null.
     */
    private static ConversationQLFragment page(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConversationQLFragment && f.getView() != null) {
                return (ConversationQLFragment) f;
            }
        }
        return null;
    }
}
