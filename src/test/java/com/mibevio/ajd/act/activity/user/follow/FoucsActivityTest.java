/*
 * Checks the follow list screen in followers mode for the seeded account 10001. It covers the
 * screen title, the direction parameter sent to the server, the first row's name, the person page
 * a row opens, and whether the list redraws its rows when a user-info change event is posted on
 * the app's event bus.
 */
package com.mibevio.ajd.act.activity.user.follow;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.user.homepage.PersonPageActivity;
import com.mibevio.ajd.act.activity.user.homepage.PersonPageActivityTest;
import com.mibevio.ajd.act.event.UserInfoChangedEvent;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

public class FoucsActivityTest extends ServerTest {

    @Test
    public void fansListOpensEachPersonPageAndRedrawsWhenSomeoneChanges() throws Exception {
        PersonPageActivityTest.logIn("20240001");
        // Mode 2 for user 10001 is expected to give the followers title and a direction of 1 in
        // the FollowListGet request.
        Intent it = FoucsActivity.createIntent(RuntimeEnvironment.getApplication(), 2, 10001L);
        FoucsActivity act = Robolectric.buildActivity(FoucsActivity.class, it).setup().get();
        // Idling the main looper lets the load start. Rows then arrive from the server, hence the
        // wait for at least two.
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final ListView list = ((PullToRefreshListView) act.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() >= 2);
        assertEquals("我的粉丝", ((TextView) act.findViewById(R.id.abTitle)).getText().toString());
        assertEquals("1", server.lastParams("sns/FollowListGet").get("direction"));
        // A further short idle lets the list lay out its children, so getChildAt(0) returns a
        // drawn row.
        shadowOf(act.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getChildAt(0);
        assertEquals("阿泽", ((TextView) row.findViewById(R.id.tvName)).getText().toString());

        row.performClick();
        // The first row, 阿泽, opens the person page with that user's id 10003.
        Intent page = shadowOf(act).getNextStartedActivity();
        assertEquals(PersonPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(10003L, page.getLongExtra("personId", 0));

        // The posted change is for a different user, 10002. After idling, position 0 still holds a
        // new view object rather than the row clicked, so the list redrew.
        AppManager.getOtto().post(new UserInfoChangedEvent(10002L));
        shadowOf(act.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotSame(row, list.getChildAt(0));
    }
}
