/*
 * Checks that the library screen lists the seeded borrowed books under a summary header and
 * rebuilds the list after a pull to refresh. A seeded student is logged in and the activity is
 * built. The main looper runs until the adapter holds the header plus three books. The test then
 * removes one stored loan on the test server and pulls to refresh. It waits for the shorter list
 * and for the refresh to end before it checks the new header.
 */
package com.mibevio.ajd.act.activity.tool.library;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

public class Library_MainTest extends ServerTest {

    /**
     * Row 0 is a header whose view is itself a TextView, so it is cast without a findViewById
     * lookup.
     */
    private static String header(ListView lv) {
        return ((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString();
    }

    @Test
    public void showsTheBorrowedBooksOverdueFirstAndAPullFetchesThemAgain() throws Exception {
        ConversationListTest.logIn("20240001");
        Library_Main act = Robolectric.buildActivity(Library_Main.class,
                new Intent(RuntimeEnvironment.getApplication(), Library_Main.class)).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) act.findViewById(R.id.listview);
        ListView lv = ptr.getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Four rows are the header plus three loans, which matches the count of 3 in the header
        // text.
        waitFor(() -> lv.getAdapter().getCount() == 4);
        assertEquals("在借 3 本，其中 1 本已超期", header(lv));
        // Row 1 is the first book after the header. It carries the overdue loan with its overdue
        // day count in tvValue.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("深入理解计算机系统", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("超期5天", ((TextView) row.findViewById(R.id.tvValue)).getText().toString());

        // This removes the second stored loan. After the pull the list drops from 4 rows to 3.
        server.store().seedList("library").remove(1);
        ptr.doPullRefreshing(true, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> lv.getAdapter().getCount() == 3 && !ptr.isPullRefreshing());
        // The new header has no overdue clause, so that clause is left out when no shown loan is
        // overdue.
        assertEquals("在借 2 本", header(lv));
    }
}
