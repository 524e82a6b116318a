/*
 * Checks the square tab. The newest page loads further pages by last blog id, and the follow page
 * lists cards from followed authors. Each page refills from its own cache on the next start, a
 * guest is stopped after one extra page, comments are sent in place, deleted blogs leave the list,
 * and tapping the tab again reloads. startSquare builds MainActivity, settles the looper and
 * returns the SquareFragment. settle idles one second of looper time, and pullUp scrolls near the
 * end and reports an idle scroll so the next page loads. The presenter's page lists are held and
 * polled by size, so each test waits on the same list that the presenter fills.
 */
package com.mibevio.ajd.act.activity.main.square;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.event.BlogDeleteEvent;
import com.mibevio.ajd.act.item.Item_Blog;
import com.mibevio.ajd.model.Blog;
import com.mibevio.ajd.model.Card;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SquareFragmentTest extends ServerTest {

    /**
     * Kept so tests can click tabs and check the main layout of the activity that startSquare
     * built.
     */
    private MainActivity main;

    private SquareFragment startSquare() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SquareFragment) return (SquareFragment) f;
        }
        throw new AssertionError("no square tab");
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Adds n blogs by user 10003 to the server store, with the remaining arguments left empty.
     */
    private void addBlogs(int n) {
        for (int i = 0; i < n; i++) {
            server.store().addBlog(10003, "blog " + i, new ArrayList<String>(), "", 0, null);
        }
    }

    private static void pullUp(SquareFragment square) {
        ListView list = square.getListView();
        // Selecting position count minus 2 brings the end of the list into view. After 100 ms the
        // idle-scroll callback is called directly, which starts the load of the next page.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        square.getPTRListView().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    @Test
    public void newestPagesOnAndFollowPageShowsFollowedAuthors() throws Exception {
        logInSeedAccount("20240001");
        addBlogs(20);
        final SquareFragment square = startSquare();
        final List<Card> newest = square.presenter.getPageData(0);
        waitFor(() -> newest.size() > 0);
        // The first request sends lastId 0. The next sends the id of the last blog already shown:
        // with 10 cards, that is card 9's blog id.
        assertEquals("0", server.lastParams("ugc/DCCardListGet").get("lastId"));
        int first = newest.size();

        pullUp(square);
        waitFor(() -> newest.size() > first);
        assertEquals(String.valueOf(newest.get(first - 1).getBlog().getBlogId()), server.lastParams("ugc/DCCardListGet").get("lastId"));

        ((ViewPager) square.getPTRListView().getParent()).setCurrentItem(1);
        settle();
        final List<Card> follow = square.presenter.getPageData(1);
        waitFor(() -> follow.size() > 0);
        // The follow page asks with cardListType "3". Each card's author must be 10001, 10002 or
        // 10005, unless the card type is 2.
        assertEquals("3", server.lastParams("ugc/DCCardListGet").get("cardListType"));
        for (Card c : follow) {
            long author = c.getBlog().getAuthor().getUserId();
            assertTrue(author == 10001 || author == 10002 || author == 10005 || c.getCardType() == 2);
        }
    }

    @Test
    public void anEmptyFollowPageAsksOnceWhenOpenedAgain() throws Exception {
        // The test relies on this account's follow page coming back empty.
        logInSeedAccount("CU002");
        SquareFragment square = startSquare();
        waitFor(() -> square.presenter.getPageData(0).size() > 0);
        ViewPager pager = (ViewPager) square.getPTRListView().getParent();
        pager.setCurrentItem(1);
        settle();
        waitFor(() -> workersIdle() && !square.getPTRListView().isPullRefreshing());
        pager.setCurrentItem(0);
        settle();
        // After the empty first load, leaving the follow page and opening it again must send
        // exactly one more DCCardListGet.
        int before = Collections.frequency(server.requests(), "ugc/DCCardListGet");

        pager.setCurrentItem(1);
        settle();
        waitFor(() -> workersIdle());
        assertEquals(before + 1, Collections.frequency(server.requests(), "ugc/DCCardListGet"));
    }

    @Test
    public void bothPagesComeFromTheirOwnCacheOnTheNextStart() throws Exception {
        logInSeedAccount("20240001");
        SquareFragment square = startSquare();
        waitFor(() -> square.presenter.getPageData(0).size() > 0);
        ((ViewPager) square.getPTRListView().getParent()).setCurrentItem(1);
        settle();
        waitFor(() -> square.presenter.getPageData(1).size() > 0);

        // With the server stopped, the second start can only fill from the caches. The follow page
        // must already hold the same number of cards as soon as it is selected.
        server.stop();
        SquareFragment again = startSquare();
        waitFor(() -> again.presenter.getPageData(0).size() > 0);
        ((ViewPager) again.getPTRListView().getParent()).setCurrentItem(1);
        assertEquals("drawn from its cache at once, without a refresh",
                square.presenter.getPageData(1).size(), again.presenter.getPageData(1).size());
    }

    @Test
    public void aGuestIsStoppedAtTwentyCardsAndEitherSpinnerEnds() throws Exception {
        logInSeedAccount("CU002");
        addBlogs(20);
        SquareFragment square = startSquare();
        List<Card> newest = square.presenter.getPageData(0);
        waitFor(() -> newest.size() > 0);
        pullUp(square);
        // A guest still gets the first extra page, which takes the list past 20 cards.
        waitFor(() -> newest.size() > 20);
        int shown = newest.size();

        pullUp(square);
        // The second pull-up is refused with a toast. The list size stays the same and the loading
        // spinner is off.
        assertEquals("游客账号只能浏览这么多了，抱歉思密达~", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, newest.size());
        assertFalse(square.getPTRListView().isPullLoading());

        // A refresh started in code must also end its spinner.
        square.getPTRListView().doPullRefreshing(false, 0);
        settle();
        assertFalse(square.getPTRListView().isPullRefreshing());
    }

    @Test
    public void aCardCommentsInPlaceAndADeletedBlogLeaves() throws Exception {
        logInSeedAccount("20240001");
        SquareFragment square = startSquare();
        waitFor(() -> square.presenter.getPageData(0).size() > 0);
        ListView list = square.getListView();
        Item_Blog row = null;
        // Takes the first Item_Blog among the visible children. The loop has no bound, so it fails
        // once it runs past the last child.
        for (int i = 0; row == null; i++) {
            if (list.getChildAt(i) instanceof Item_Blog) row = (Item_Blog) list.getChildAt(i);
        }
        // The Blog is taken from the adapter's Card, so the count check reads the same object the
        // row updates.
        Blog blog = ((Card) list.getItemAtPosition(list.getPositionForView(row))).getBlog();
        int count = blog.getCommentCount();

        row.findViewById(R.id.blogCmt).performClick();
        assertTrue(square.getCommentBox().isShowing());
        square.getCommentBox().getEditText().setText("来了");
        square.getCommentBox().findViewById(R.id.cbSend).performClick();
        waitFor(() -> !square.getCommentBox().isShowing());
        assertEquals(count + 1, blog.getCommentCount());
        assertTrue(server.lastParams("ugc/BlogCommentAdd").get("content").contains("来了"));
        assertEquals(String.valueOf(blog.getBlogId()), server.lastParams("ugc/BlogCommentAdd").get("blogId"));
        // Once the comment box closes, the main layout must be visible.
        assertEquals(View.VISIBLE, main.getMainLayout().getVisibility());

        int size = square.presenter.getPageData(0).size();
        // Posting BlogDeleteEvent on the Otto bus removes the card before post returns, so the
        // size drops by one without waiting.
        AppManager.getOtto().post(new BlogDeleteEvent(blog.getBlogId()));
        assertEquals(size - 1, square.presenter.getPageData(0).size());
    }

    @Test
    public void tappingTheSquareTabAgainRefreshesThePageOnShow() throws Exception {
        logInSeedAccount("20240001");
        SquareFragment square = startSquare();
        waitFor(() -> square.presenter.getPageData(0).size() > 0);
        ((ViewPager) square.getPTRListView().getParent()).setCurrentItem(1);
        settle();
        waitFor(() -> square.presenter.getPageData(1).size() > 0);
        int requests = server.requests().size();

        // Calling onTabClicked for the square tab while it is already shown must reload the follow
        // page (cardListType "3") and scroll the list to the top.
        main.onTabClicked(main.findViewById(R.id.tab1));
        settle();
        waitFor(() -> server.requests().size() > requests);
        assertEquals("3", server.lastParams("ugc/DCCardListGet").get("cardListType"));
        assertEquals(0, square.getListView().getFirstVisiblePosition());
    }
}
