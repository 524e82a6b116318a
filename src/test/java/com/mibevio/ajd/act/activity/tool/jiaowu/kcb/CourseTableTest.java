/*
 * Tests the timetable screen. Lessons of the current week become grid cells, and a shared cell
 * lists its overlapping courses. A lesson dialog opens the course's group chat, and the title
 * switches weeks. The days before term count as week 0, and with no stored table the screen
 * imports one by school password and captcha. open() builds the screen, title() reads the action
 * bar title, and askingForCaptcha() tells when the password dialog is ready for input.
 */
package com.mibevio.ajd.act.activity.tool.jiaowu.kcb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.chat.singlechat.ChatActivitys;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationListTest;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.model.CourseTable;
import com.mibevio.ajd.model.db.DbCourse;
import com.mibevio.ajd.model.dbmodel.Course;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseTableTest extends ServerTest {

    private Act_CourseTable open() {
        return Robolectric.buildActivity(Act_CourseTable.class,
                new Intent(RuntimeEnvironment.getApplication(), Act_CourseTable.class)).setup().get();
    }

    private static String title(Act_CourseTable table) {
        return ((ActionBarLayout) table.findViewById(R.id.actionbar)).getTvTitle().getText().toString();
    }

    /** The latest password dialog has its captcha answer in and shows the captcha field. */
    private static boolean askingForCaptcha() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.findViewById(R.id.fillLayout).getVisibility() == View.VISIBLE
                && d.findViewById(R.id.captchaLayout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theAccountsTableShowsItsWeeksAndLessonsOpenTheirGroupChatOrTheOverlapList() throws Exception {
        // Adds a unit to course 3 on day 1, periods 1 to 2, weeks 1 to 16, so it shares a cell
        // with another lesson.
        server.store().find("courses", "courseId", 3).getJSONArray("unitList").add(JSON.parseObject(
                "{dayOfWeek:1,start:1,end:2,place:'B201',startWeek:1,endWeek:16,weekType:0}"));
        for (Object unit : server.store().find("courses", "courseId", 2).getJSONArray("unitList")) {
            ((JSONObject) unit).put("place", "");
        }
        ConversationListTest.logIn("20240001");
        Act_CourseTable table = open();
        ViewGroup grid = (ViewGroup) table.findViewById(R.id.gridLayout);
        // This account's lessons draw six cells.
        waitFor(() -> grid.getChildCount() == 6);
        assertEquals("第6周(当前周)", title(table));

        // The first cell holds two courses, so it opens a list dialog titled with the count
        // instead of a lesson card.
        grid.getChildAt(0).performClick();
        assertEquals("这里有2门课", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        grid.getChildAt(1).performClick();
        Dialog one = ShadowDialog.getLatestDialog();
        assertEquals("高等数学", ((TextView) one.findViewById(R.id.tvName)).getText().toString());
        assertTrue(((TextView) one.findViewById(R.id.tvInfo)).getText().toString().contains("时间："));
        // The lead row starts the chat for this course's group, identified as 5002.
        one.findViewById(R.id.tvLead).performClick();
        Intent chat = shadowOf(table).getNextStartedActivity();
        assertEquals(ChatActivitys.class.getName(), chat.getComponent().getClassName());
        assertEquals("5002", chat.getStringExtra("identify"));

        ((ActionBarLayout) table.findViewById(R.id.actionbar)).getTvTitle().performClick();
        ListView weeks = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picking the first entry of the week list retitles the table to week 1, without the
        // current-week mark.
        weeks.performItemClick(null, 0, 0);
        assertEquals("第1周", title(table));
    }

    @Test
    public void theDaysBeforeTermAreNoWeekOne() {
        CourseTable table = new CourseTable();
        // With the term starting three days from now (259,200,000 ms ahead), the current week is
        // 0, not 1.
        table.setStartDate(System.currentTimeMillis() + 3 * 24 * 3600 * 1000L);
        assertEquals(0, table.getCurrentWeekNo());
    }

    @Test
    public void withoutAStoredTableTheSchoolPasswordImportsItAndAWrongOneIsAskedAgain() throws Exception {
        ConversationListTest.logIn("20230015");
        Course stale = new Course();
        stale.setCourseId(1L);
        // A stale course row in the local DB does not count as a stored table: the password is
        // still asked for, and the import replaces that row.
        DbCourse.getInstance().saveOne(stale);
        Act_CourseTable table = open();
        // Opening the screen fetches a captcha; the dialog is ready once the server holds one and
        // the captcha field shows.
        waitFor(() -> !server.store().captchas.isEmpty() && askingForCaptcha());
        Dialog first = ShadowDialog.getLatestDialog();
        // captchaText gives the answer for the captcha issued under that cookie, so the test can
        // type it.
        String cookie = new ArrayList<>(server.store().captchas.keySet()).get(0);
        ((EditText) first.findViewById(R.id.etPassword)).setText("000000");
        ((EditText) first.findViewById(R.id.etCaptcha)).setText(server.store().captchaText(cookie));
        first.findViewById(R.id.btConfirm).performClick();
        // A wrong password fetches a second captcha and opens a new dialog, so the test waits for
        // both and for the dialog to change.
        waitFor(() -> server.store().captchas.size() == 2 && ShadowDialog.getLatestDialog() != first && askingForCaptcha());
        assertEquals("教务密码错误", ShadowToast.getTextOfLatestToast());

        Dialog second = ShadowDialog.getLatestDialog();
        String cookie2 = new ArrayList<>(server.store().captchas.keySet()).get(1);
        ((EditText) second.findViewById(R.id.etPassword)).setText("jw123");
        ((EditText) second.findViewById(R.id.etCaptcha)).setText(server.store().captchaText(cookie2));
        // With the right password the import draws three cells and stores course 2 in the server
        // table for user 10003. The local DB then holds exactly courses 2 and 4, in that order.
        second.findViewById(R.id.btConfirm).performClick();
        ViewGroup grid = (ViewGroup) table.findViewById(R.id.gridLayout);
        waitFor(() -> grid.getChildCount() == 3);
        assertTrue(server.store().courseTables.get(10003L).containsKey(2L));
        List<Long> stored = new ArrayList<>();
        for (Course c : DbCourse.getInstance().loadAll()) {
            stored.add(c.getCourseId());
        }
        assertEquals(Arrays.asList(2L, 4L), stored);
    }
}
