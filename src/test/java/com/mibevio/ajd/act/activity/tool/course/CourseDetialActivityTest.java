/*
 * Tests the course screens reached from the course list. A teacher's roll-call entry lists their
 * courses and opens a course's members. A student's course detail opens members, turns on blocking
 * and leaves the group chat. tapFirstCourse() serves both paths and takes the start intent, so the
 * list can be opened from an action URL or directly.
 */
package com.mibevio.ajd.act.activity.tool.course;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.assist.setting.SettingItem;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationListTest;
import com.mibevio.ajd.act.activity.tool.course.member.CourseMemberActivity;
import com.mibevio.ajd.act.activity.tool.course.mycourse.MyCourseActivity;
import com.mibevio.ajd.act.listener.ListenerFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.model.DoUrl;
import com.mibevio.ajd.model.db.DbCourse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseDetialActivityTest extends ServerTest {

    /** Opens the user's course list and taps its first course; returns the screen that tap started. */
    private Intent tapFirstCourse(Intent start) throws Exception {
        MyCourseActivity courses = Robolectric.buildActivity(MyCourseActivity.class, start).setup().get();
        // Advancing the main looper by one second runs the delayed posts from setup before the
        // list is waited on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView rows = ((PullToRefreshListView) courses.findViewById(R.id.listview)).getRefreshableView();
        // Header rows come before the data, so one row beyond them means a course has loaded.
        waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        // The first data row is at index getHeaderViewsCount(); index 0 would hit a header.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        return shadowOf(courses).getNextStartedActivity();
    }

    @Test
    public void rollCallListsTheTeachersCoursesAndACourseOpensItsMembers() throws Exception {
        ConversationListTest.logIn("T0001");
        Application app = RuntimeEnvironment.getApplication();
        // Dispatches the rollbook action URL as the app would; the course list it starts is taken
        // from the application's started activities.
        ListenerFactory.smartMthod(app, new DoUrl("do://jump/rollbook"));
        Intent members = tapFirstCourse(shadowOf(app).getNextStartedActivity());
        assertEquals(CourseMemberActivity.class.getName(), members.getComponent().getClassName());
        // The teacher's first course has id 1.
        assertEquals(1L, members.getLongExtra("courseId", 0));
    }

    @Test
    public void courseDetailShowsMembersBlocksAndLeavesTheGroupChat() throws Exception {
        ConversationListTest.logIn("20240001");
        Intent detail = tapFirstCourse(new Intent(RuntimeEnvironment.getApplication(), MyCourseActivity.class));
        Activity screen = Robolectric.buildActivity(CourseDetialActivity.class, detail).setup().get();

        screen.findViewById(R.id.memberBar).performClick();
        assertEquals(CourseMemberActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        SettingItem block = (SettingItem) screen.findViewById(R.id.blockBar);
        assertTrue(block.isShown());
        // Blocking updates the local course row and the server's table for user 10001; the test
        // waits on the local row, then checks the switch and the server.
        block.performClick();
        waitFor(() -> DbCourse.getInstance().loadOne(1L).getBlock());
        assertTrue(block.swSwitch.isChecked());
        assertTrue(server.store().courseTables.get(10001L).get(1L).getBooleanValue("block"));

        screen.findViewById(R.id.quiteBar).performClick();
        // Leaving needs the confirm inside the dialog. It finishes the screen and clears inGroup
        // both locally (to 0) and on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvQuite).performClick();
        waitFor(screen::isFinishing);
        assertEquals(0, DbCourse.getInstance().loadOne(1L).getInGroup().intValue());
        assertFalse(server.store().courseTables.get(10001L).get(1L).getBooleanValue("inGroup"));
    }
}
