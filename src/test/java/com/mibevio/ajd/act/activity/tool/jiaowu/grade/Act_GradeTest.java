/*
 * Checks the grade list. The seed user's grades appear below an average line, the average is
 * cached in preferences, and a pull refresh fetches a grade added to the server in the meantime.
 */
package com.mibevio.ajd.act.activity.tool.jiaowu.grade;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationListTest;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class Act_GradeTest extends ServerTest {

    @Test
    public void showsTheUsersGradesWithTheirAverageAndAPullFetchesThemAgain() throws Exception {
        ConversationListTest.logIn("20240001");
        Act_Grade act = Robolectric.buildActivity(Act_Grade.class,
                new Intent(RuntimeEnvironment.getApplication(), Act_Grade.class)).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) act.findViewById(R.id.listview);
        ListView lv = ptr.getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Five rows: the average header plus the four courses it counts.
        waitFor(() -> lv.getAdapter().getCount() == 5);
        assertEquals("平均学分绩点 3.18    共4门课程", ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString());
        // Row 4, the last course, shows its score in tvValue.
        assertEquals("55", ((TextView) lv.getAdapter().getView(4, null, lv).findViewById(R.id.tvValue)).getText().toString());
        assertEquals("{\"pjjd\":\"3.18\"}", SpUtil.loadString(SpKey.TOOL_SCORE_INFO_STRING));

        // A grade added in the server store for the same user gives the refresh something new to
        // show.
        server.store().seedList("grades").add(JSON.parseObject(
                "{funcId:'20240001',term:'2024-2025-2',courseName:'数据库',credit:'3',score:'90',type:'必修'}"));
        ptr.doPullRefreshing(true, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The test waits for both the sixth row and the end of the refresh before reading rows.
        waitFor(() -> lv.getAdapter().getCount() == 6 && !ptr.isPullRefreshing());
        // The new course appears at row 1, just below the average header.
        assertEquals("数据库", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tvTitle)).getText().toString());
    }
}
