/*
 * Checks that the exam screen loads the seeded exams from the test server and rebuilds its list on
 * a pull to refresh. The test logs a seeded student in and builds the activity. It runs the main
 * looper and polls until the adapter is filled, then reads the header row and two exam rows. It
 * then edits the server's stored exam data in place and pulls to refresh. Waiting for both the
 * changed text and the end of the refresh shows that the list is rebuilt from the server.
 */
package com.mibevio.ajd.act.activity.tool.jiaowu.kscx;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationListTest;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class Act_ExamTest extends ServerTest {

    /**
     * Builds a fresh row view from the adapter for position i, so the text comes from the
     * adapter's current data and not from whatever is laid out on screen.
     */
    private static String value(ListView lv, int i) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tvValue)).getText().toString();
    }

    @Test
    public void showsTheUsersExamsInTimeOrderWithTheDaysLeftAndAPullFetchesThemAgain() throws Exception {
        ConversationListTest.logIn("20240001");
        Act_Exam act = Robolectric.buildActivity(Act_Exam.class,
                new Intent(RuntimeEnvironment.getApplication(), Act_Exam.class)).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) act.findViewById(R.id.listview);
        ListView lv = ptr.getRefreshableView();
        // Idling the main looper for a second lets posted callbacks run. waitFor then polls until
        // the background fetch has reached the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> lv.getAdapter().getCount() == 5);
        // Row 0 is a header whose whole view is a TextView, cast directly. The exam rows start at
        // position 1.
        assertEquals("还有3场考试", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
        assertEquals("已结束", value(lv, 1));
        assertEquals("2天后", value(lv, 2));

        server.store().seedList("exams").getJSONObject(1).put("inDays", 0);
        ptr.doPullRefreshing(true, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> "今天".equals(value(lv, 2)) && !ptr.isPullRefreshing());
        // The count stays at 5 after the pull, so a refresh replaces the rows and does not append
        // them.
        assertEquals(5, lv.getAdapter().getCount());
    }
}
