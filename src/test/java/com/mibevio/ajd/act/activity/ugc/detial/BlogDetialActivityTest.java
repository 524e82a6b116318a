/*
 * Drives the blog detail screen end to end against the test server from ServerTest. Each test logs
 * in a seed account and opens the screen the way a blog row does, through jump. It then waits in
 * start until the blog text and the first comment page have loaded before touching any view. row
 * scrolls the list so a comment's view exists and returns it, while listed checks only the
 * presenter's bean list. The tests cover comment paging, a failed load and its retry, comments and
 * replies, deleting and liking comments, and deleting or reporting the blog.
 */
package com.mibevio.ajd.act.activity.ugc.detial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.ugc.detial.item.Item_Comment;
import com.mibevio.ajd.act.activity.ugc.detial.item.Item_CommentDynamic;
import com.mibevio.ajd.act.listener.ListenerFactory_Blog;
import com.mibevio.ajd.model.Blog;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.util.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlogDetialActivityTest extends ServerTest {

    /**
     * Set by every call to jump; the first test reuses it to tap a second blog from the same host.
     */
    private Activity host;

    private static void settle() {
        // Runs the main looper's queued and delayed tasks for one second of virtual time, so UI
        // work posted after network replies happens before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps a blog as its rows do (ListenerFactory_Blog.jumpBlogOne) and returns the screen's intent. */
    private Intent jump(Blog blog) throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ListenerFactory_Blog.jumpBlogOne(host, blog, false);
        // One-element array because the lambda may only capture effectively final locals;
        // getNextStartedActivity removes the intent it returns, so the poll that finds it must
        // also keep it.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        return next[0];
    }

    private BlogDetialActivity start(Intent intent) throws Exception {
        BlogDetialActivity a = Robolectric.buildActivity(BlogDetialActivity.class, intent).setup().get();
        settle();
        // a blog that came as an id alone is fetched first; its comments load after that
        waitFor(() -> a.presenter.getBlogData().getContent().length() > 0
                && a.presenter.getBeanList().get(a.presenter.getBeanList().size() - 1).getStatus() == BlogBean.StatusType.normal);
        return a;
    }

    /** Scrolls to the row of that comment (0: the status row) and returns its view. */
    private static <T extends View> T row(BlogDetialActivity a, Class<T> type, long commentId) {
        // The last bean is the status row, so it is the default target; a commentId of 0 skips the
        // search and keeps it, e.g. with 12 beans row(a, X, 0) scrolls to position 11.
        int pos = a.presenter.getBeanList().size() - 1;
        for (int i = 0; commentId != 0 && i < pos; i++) {
            BlogBean b = a.presenter.getBeanList().get(i);
            // Setting pos to the match makes i pass pos on the next check, so the loop stops at
            // the first matching comment.
            if (b.getType() == BlogBean.BlogBeanType.comment && b.getComment().getCommentId() == commentId) pos = i;
        }
        ListView list = a.getListView();
        list.setSelection(pos);
        // A short idle lets the ListView lay out rows for the new selection; before that the
        // target view may not exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // ListView only keeps views for visible rows, so the child index is the adapter position
        // minus the first visible one; the cast throws ClassCastException if the row has another
        // type.
        return type.cast(list.getChildAt(pos - list.getFirstVisiblePosition()));
    }

    private static boolean listed(BlogDetialActivity a, long commentId) {
        for (BlogBean b : a.presenter.getBeanList()) {
            if (b.getType() == BlogBean.BlogBeanType.comment && b.getComment().getCommentId() == commentId) return true;
        }
        return false;
    }

    @Test
    public void openShowsTheBlogAndItsCommentsTenAPage() throws Exception {
        logInSeedAccount("20240001");
        // Eleven extra comments on blog 105 make the first page full, so a second page is needed.
        for (int i = 0; i < 11; i++) server.store().addComment(105, 10003, 0, 10004, "第" + i + "楼");
        BlogDetialActivity a = start(jump(new Blog(105L)));
        assertEquals("下周三的数据结构课改到 B201 教室。", a.presenter.getBlogData().getContent());
        // With the first page shown the list holds 12 beans; index 10, the last one before the
        // status row, is the comment whose id the next page request must send as lastId.
        assertEquals(12, a.presenter.getBeanList().size());
        assertEquals("0", server.lastParams("ugc/DCBlogCommentListGet").get("lastId"));
        long tenth = a.presenter.getBeanList().get(10).getComment().getCommentId();

        ListView list = a.getListView();
        // Selecting the second-to-last row brings the list end into view, and the idle
        // scroll-state event then stands for the user's scroll that should ask for the next page.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        a.getPTRListView().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        // The second page adds exactly one bean.
        waitFor(() -> a.presenter.getBeanList().size() == 13);
        assertEquals(String.valueOf(tenth), server.lastParams("ugc/DCBlogCommentListGet").get("lastId"));
        // The short second page leaves the status row showing its no-more-data view.
        assertEquals(View.VISIBLE, row(a, Item_CommentDynamic.class, 0).findViewById(R.id.tvNoMoreData).getVisibility());

        // Blog 999 is not in the store, so the tap must end in a toast and start no screen.
        ListenerFactory_Blog.jumpBlogOne(host, new Blog(999L), false);
        waitFor(() -> "微博已被删除".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aFailedCommentLoadShowsTheErrorImageThatRetries() throws Exception {
        logInSeedAccount("20240001");
        // The full blog is fetched before it is marked deleted, so the intent carries its content
        // and start() can finish; the comment list request then fails against the deleted blog.
        Blog full = JsonUtil.Json2T(Network.post(RequestFactoryUgc.BlogDetailGet(104L)).getDataString(), Blog.class, new Blog());
        Intent intent = jump(full);
        server.store().blogs.get(104L).deleted = true;
        BlogDetialActivity a = start(intent);
        // No comment beans arrive: only two beans remain, the last being the status row.
        assertEquals(2, a.presenter.getBeanList().size());
        View retry = row(a, Item_CommentDynamic.class, 0).findViewById(R.id.ivAsction);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Restoring the blog before the click lets the retried request succeed and add comments.
        server.store().blogs.get(104L).deleted = false;
        retry.performClick();
        waitFor(() -> a.presenter.getBeanList().size() > 2);
    }

    @Test
    public void aCommentAndAReplyShowInPlace() throws Exception {
        logInSeedAccount("20240001");
        BlogDetialActivity a = start(jump(new Blog(104L)));
        // Snapshots taken before sending; the new comment must add one bean and one to the blog's
        // comment count.
        int rows = a.presenter.getBeanList().size();
        int count = a.presenter.getBlogData().getCommentCount();

        a.getCommentBox().getEditText().setText("顶");
        a.getCommentBox().findViewById(R.id.cbSend).performClick();
        waitFor(() -> a.presenter.getBeanList().size() == rows + 1);
        // A top-level comment sends commentId "0"; the reply below sends its parent's id.
        assertEquals("0", server.lastParams("ugc/BlogCommentAdd").get("commentId"));
        assertEquals(count + 1, a.presenter.getBlogData().getCommentCount());
        // The new comment sits at rows - 1, the old index of the status row, so it is inserted
        // just above that row.
        long added = a.presenter.getBeanList().get(rows - 1).getComment().getCommentId();
        assertEquals(104L, server.store().comments.get(added).blogId);

        // commentData is the row's comment object, so the reply count is read from the same object
        // before and after sending.
        Item_Comment third = row(a, Item_Comment.class, 203);
        int replies = third.commentData.getChildCommentList().size();
        third.performClick();
        assertTrue(a.getCommentBox().isShowing());
        a.getCommentBox().getEditText().setText("同意");
        a.getCommentBox().findViewById(R.id.cbSend).performClick();
        waitFor(() -> third.commentData.getChildCommentList().size() == replies + 1);
        assertEquals("203", server.lastParams("ugc/BlogCommentAdd").get("commentId"));
    }

    @Test
    public void ownCommentIsDeletedAndALikeIsUndoneOnError() throws Exception {
        logInSeedAccount("20240001");
        long mine = server.store().addComment(104, 10001, 0, 10001, "我的评论").commentId;
        server.store().addComment(104, 10003, 0, 10001, "下一楼");
        BlogDetialActivity a = start(jump(new Blog(104L)));
        // The long press opens a confirm dialog whose positive button sends the delete.
        row(a, Item_Comment.class, mine).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !listed(a, mine));
        assertTrue(server.store().comments.get(mine).deleted);
        // Scrolling to the status row lays the rows out again after the removal; every comment row
        // then on screen must still show its avatar view.
        row(a, Item_CommentDynamic.class, 0);
        ListView list = a.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof Item_Comment) {
                assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.ivHead).getVisibility());
            }
        }

        Item_Comment third = row(a, Item_Comment.class, 203);
        // The first tap adds the like in the store and the second takes it away.
        third.findViewById(R.id.ivZan).performClick();
        waitFor(() -> server.store().comments.get(203L).likes.contains(10001L));
        third.findViewById(R.id.ivZan).performClick();
        waitFor(() -> !server.store().comments.get(203L).likes.contains(10001L));

        server.store().comments.get(203L).deleted = true;
        third.findViewById(R.id.ivZan).performClick();
        // The like is set on the comment right after the tap; with comment 203 deleted in the
        // store the request fails, and the test waits for it to go back to 0, with a toast and the
        // icon unselected.
        assertEquals(1, third.commentData.getIsLiked());
        waitFor(() -> third.commentData.getIsLiked() == 0);
        assertEquals("该评论已被删除", ShadowToast.getTextOfLatestToast());
        assertFalse(third.findViewById(R.id.ivZan).isSelected());
    }

    @Test
    public void ownBlogIsDeletedAndAnotherIsReported() throws Exception {
        logInSeedAccount("20240001");
        BlogDetialActivity a = start(jump(new Blog(104L)));
        // The more button's listener is called directly with a null view; confirming in its dialog
        // deletes blog 104 and finishes the screen.
        a.onMoreClickListener.onClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_img).performClick();
        waitFor(a::isFinishing);
        assertTrue(server.store().blogs.get(104L).deleted);

        // For blog 102 the same dialog row carries the report label; tapping it shows a toast and
        // leaves the blog undeleted.
        BlogDetialActivity b = start(jump(new Blog(102L)));
        b.onMoreClickListener.onClick(null);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.delete_report);
        assertEquals("举报", ((TextView) dialog.findViewById(R.id.delete_tv)).getText().toString());
        dialog.findViewById(R.id.delete_img).performClick();
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store().blogs.get(102L).deleted);
    }
}
