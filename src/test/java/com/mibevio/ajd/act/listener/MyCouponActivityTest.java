/*
 * Follows one coupon from the usable tab, through its detail screen, to being used, and then
 * reopens the coupon screen to find it on the used tab. Tab 0 of the activity's ViewPager is read
 * as usable and tab 1 as used. The helpers reach each tab's pull-to-refresh list and unwrap header
 * adapters, so row counts and items cover coupons only.
 */
package com.mibevio.ajd.act.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationListTest;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MyCouponActivityTest extends ServerTest {

    /**
     * After setup the main looper runs for one simulated second, so work posted during creation
     * can proceed before the test polls for rows.
     */
    private static MyCouponActivity open() {
        MyCouponActivity act = Robolectric.buildActivity(MyCouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCouponActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return act;
    }

    /**
     * Assumes the pager's adapter is a FragmentPagerAdapter and that fragment i already has a
     * view; if getView returns null, the lookup throws.
     */
    private static PullToRefreshListView page(MyCouponActivity act, int i) {
        ViewPager pager = (ViewPager) act.findViewById(R.id.vp_contain);
        return (PullToRefreshListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.listview);
    }

    /**
     * Header or footer views wrap the data adapter in a HeaderViewListAdapter, which counts them
     * as rows. Unwrapping makes getCount equal the coupon count and makes getItem(0) the first
     * coupon rather than a header.
     */
    private static ListAdapter rows(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    @Test
    public void usableAndUsedTabsRefreshInPlaceAndUsingACouponMovesItToUsed() throws Exception {
        ConversationListTest.logIn("20240001");
        MyCouponActivity act = open();
        PullToRefreshListView usable = page(act, 0);
        // The wait needs one coupon on each tab and a finished refresh on the usable tab before
        // the names are read.
        waitFor(() -> rows(usable).getCount() == 1 && rows(page(act, 1)).getCount() == 1 && !usable.isPullRefreshing());
        assertEquals("二食堂5元代金券", ((TicketList) rows(usable).getItem(0)).getName());
        assertEquals("打印店免费打印10页", ((TicketList) rows(page(act, 1)).getItem(0)).getName());

        // A manual pull refresh must still end with one row, so a reload replaces the list rather
        // than appending to it.
        usable.doPullRefreshing(true, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> !usable.isPullRefreshing());
        assertEquals(1, rows(usable).getCount());

        // Clicking position 0 of the inner list opens the detail screen. For this seed coupon,
        // both ticketId and recordId are "1".
        usable.getRefreshableView().performItemClick(null, 0, 0);
        Intent detail = shadowOf(act).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("ticketId"));
        assertEquals("1", detail.getStringExtra("recordId"));
        // The detail activity is built from the captured intent, so it receives those same extras.
        MycouponDetailActivity coupon = Robolectric.buildActivity(MycouponDetailActivity.class, detail).setup().get();
        TextView money = (TextView) coupon.findViewById(R.id.tv_money);
        waitFor(() -> money.getText().length() > 0);
        assertEquals("￥5", money.getText().toString());
        assertEquals("二食堂5元代金券", ((TextView) coupon.findViewById(R.id.tv_name)).getText().toString());

        // Using the coupon asks for confirmation. After the positive button, the detail screen
        // finishes and a success toast shows.
        coupon.findViewById(R.id.tv_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(coupon::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // A new screen is opened instead of refreshing the old one. The used tab then holds two
        // coupons and the usable tab holds none.
        MyCouponActivity again = open();
        waitFor(() -> rows(page(again, 1)).getCount() == 2);
        assertEquals(0, rows(page(again, 0)).getCount());
        assertFalse(page(again, 1).isPullRefreshing());
    }
}
