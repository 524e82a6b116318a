/*
 * Covers the blog writing screen: choosing a topic, inserting mentions and emoji at the cursor,
 * attaching and reviewing pictures, checking the text, keeping a draft and reposting a shared
 * blog. Sending queues a Task in DbTask and starts PostBlogLaterSevice. The tests run that service
 * by hand and wait for the queue to empty before reading the new blog from the store. The @Before
 * step empties the queue, so each test's task is the first one loaded.
 */
package com.mibevio.ajd.act.activity.ugc.write;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.RelationManager;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.commom.at.AtActivity;
import com.mibevio.ajd.act.activity.commom.choosephoto.ChoosedPicActivity;
import com.mibevio.ajd.act.activity.commom.sendbox.Presenter;
import com.mibevio.ajd.act.activity.ugc.addtopic.AddTopicActivity;
import com.mibevio.ajd.act.listener.ListenerFactory;
import com.mibevio.ajd.act.widget.ShareDialog;
import com.mibevio.ajd.component.atemotion.ExpressionUtil;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.model.DoUrl;
import com.mibevio.ajd.model.db.DbTask;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.Task;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.server.Store;
import com.mibevio.ajd.service.PostBlogLaterSevice;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlogWriteActivityTest extends ServerTest {

    @Before
    public void emptyTheQueue() {
        // Removes tasks left by earlier tests, then has Presenter reload its task list so it
        // matches the emptied table.
        for (Task task : DbTask.getInstance().loadAll()) {
            DbTask.getInstance().delete(task.getId());
        }
        Presenter.reloadTaskList();
    }

    /**
     * Logs in by a direct request and saves the account, without the login screen.
     */
    static void login() {
        Account.saveInstance(JsonUtil.Json2T(Network.post(RequestFactoryUser.Login("20240001", "123456")).getDataString(),
                Account.class, new Account()));
    }

    static Intent postIntent() {
        return new Intent().putExtra("startType", 1).putExtra("blogType", 1);
    }

    /**
     * Clicks the first view in the action bar's right layout, the send or confirm button on these
     * screens.
     */
    static void confirm(Activity act) {
        ((ViewGroup) act.findViewById(R.id.abRightLayout)).getChildAt(0).performClick();
    }

    /**
     * Returns the last record in the blog map's iteration order, or null for an empty store; the
     * tests take it as the newest post.
     */
    Store.BlogRec lastBlog() {
        Store.BlogRec blog = null;
        for (Store.BlogRec r : server.store().blogs.values()) {
            blog = r;
        }
        return blog;
    }

    @Test
    public void aPostKeepsItsTopicMentionEmojiAndReviewedPicturesAndReachesTheSquare() throws Exception {
        login();
        User friend = new User(10002L);
        friend.setNickName("青柠");
        friend.setFollowState(1);
        DbUser.getInstance().saveUser(friend);
        // The saved followed user and refreshed relation list give the mention screen a friend to
        // pick in round 0.
        RelationManager.updateRelationList();
        File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        // A real 40x30 PNG in the cache dir; the second path given later has no file behind it.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pic));

        BlogWriteActivity act = Robolectric.buildActivity(BlogWriteActivity.class, postIntent()).setup().get();
        final ViewGroup hot = (ViewGroup) act.findViewById(R.id.topicpanel_hot);
        waitFor(() -> hot.getChildCount() > 0);
        // The label wraps the name in '#' signs; stripping them gives the name the task and blog
        // must store.
        String topic = ((TextView) hot.getChildAt(0)).getText().toString().replace("#", "");
        hot.getChildAt(0).performClick();

        EditText text = (EditText) act.findViewById(R.id.blogEditText);
        text.setText("图书馆见");
        // The cursor sits after the second character, so inserts land between the second and
        // third.
        text.setSelection(2);
        // Round 0 picks the first friend and then adds the first emoji; round 1 confirms the
        // mention screen without a pick, which must insert nothing.
        for (int round = 0; round < 2; round++) {
            act.findViewById(R.id.chatbox_at).performClick();
            Intent started = shadowOf(act).getNextStartedActivity();
            AtActivity at = Robolectric.buildActivity(AtActivity.class, started).setup().get();
            if (round == 0) {
                shadowOf((ListView) at.findViewById(R.id.comp_listview)).performItemClick(0);
            }
            ((ViewGroup) at.findViewById(R.id.abRightLayout)).getChildAt(0).performClick();
            // Hands the mention screen's result back to the writer as onActivityResult would.
            shadowOf(act).receiveResult(started, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
            if (round == 0) {
                act.findViewById(R.id.chatbox_emoji).performClick();
                shadowOf((GridView) ((ViewGroup) act.findViewById(R.id.write_smile_panel)).getChildAt(0)).performItemClick(0);
            }
        }
        // Expected text: the mention tag and then the emoji tag at the cursor, with the rest of
        // the text after them.
        String content = "图书[a=10002]@青柠[/a]" + ExpressionUtil.toTag(ExpressionUtil.CODES[0]) + "馆见";
        assertEquals(content, text.getText().toString());

        Bundle b = new Bundle();
        b.putStringArrayList("pathList", new ArrayList<>(Arrays.asList("file://" + pic.getAbsolutePath(), "file:///sdcard/b.jpg")));
        act.findViewById(R.id.chatbox_image).performClick();
        // The picture chooser's result is delivered directly, as a "bundle" extra holding
        // pathList.
        shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("bundle", b));
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) act.findViewById(R.id.picBox)).getChildAt(1).performClick();
        // Tapping a picture opens the review screen, whose confirmed result is fed back the same
        // way.
        Intent review = shadowOf(act).getNextStartedActivity();
        ChoosedPicActivity choosed = Robolectric.buildActivity(ChoosedPicActivity.class, review).setup().get();
        ((ViewGroup) choosed.findViewById(R.id.abRightLayout)).getChildAt(0).performClick();
        shadowOf(act).receiveResult(review, shadowOf(choosed).getResultCode(), shadowOf(choosed).getResultIntent());
        confirm(act);

        // Sending finishes the screen at once and leaves the post queued as a task.
        assertTrue(act.isFinishing());
        Task task = DbTask.getInstance().loadAll().get(0);
        assertEquals(topic, task.getTopic());
        // Robolectric only records started services, so the service is created and given a start
        // command by hand; it must post the task and empty the queue.
        Robolectric.buildService(PostBlogLaterSevice.class, shadowOf(act).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> DbTask.getInstance().loadAll().isEmpty());
        Store.BlogRec blog = lastBlog();
        assertEquals(10001, blog.authorId);
        assertEquals(topic, blog.topic);
        assertTrue(blog.content.contains(content));
        // Only one of the two pictures ends up on the blog.
        assertEquals(1, blog.images.size());
        BlogWriteActivity next = Robolectric.buildActivity(BlogWriteActivity.class, postIntent()).setup().get();
        ViewGroup history = (ViewGroup) next.findViewById(R.id.topicpanel_history);
        // A new writer lists the used topic first in its history panel.
        assertEquals("#" + topic + "#", ((TextView) history.getChildAt(0)).getText().toString());
    }

    @Test
    public void aTopicLinkShowsItsTopicAndMyTopicsPlusAsksForOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListenerFactory.smartMthod(host, new DoUrl("do://jump/blog/add").addParam("校园美食"));
        BlogWriteActivity act = Robolectric.buildActivity(BlogWriteActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, act.findViewById(R.id.blogTopic).getVisibility());
        assertEquals("校园美食", ((TextView) act.findViewById(R.id.tvTopic)).getText().toString());

        // With start type 4 and an empty topic the writer starts the add-topic screen right away;
        // the '#' signs typed there are dropped from the returned name.
        act = Robolectric.buildActivity(BlogWriteActivity.class, new Intent().putExtra("topic", "").putExtra("startType", 4)).setup().get();
        Intent ask = shadowOf(act).getNextStartedActivity();
        AddTopicActivity add = Robolectric.buildActivity(AddTopicActivity.class, ask).setup().get();
        ((EditText) add.findViewById(R.id.addtopic_edit)).setText("#期末加油#");
        confirm(add);
        shadowOf(act).receiveResult(ask, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals("期末加油", ((TextView) act.findViewById(R.id.tvTopic)).getText().toString());
    }

    @Test
    public void backClosesThePanelThenKeepsTheDraftForTheNextVisit() {
        BlogWriteActivity act = Robolectric.buildActivity(BlogWriteActivity.class, postIntent()).setup().get();
        ((EditText) act.findViewById(R.id.blogEditText)).setText("草稿还没写完");
        // The first back only hides the topic panel; the second opens a dialog whose positive
        // button finishes the screen, and a new writer then shows the same text.
        act.onBackPressed();
        assertEquals(View.GONE, act.findViewById(R.id.write_topic_panel).getVisibility());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(act.isFinishing());

        BlogWriteActivity again = Robolectric.buildActivity(BlogWriteActivity.class, postIntent()).setup().get();
        assertEquals("草稿还没写完", ((EditText) again.findViewById(R.id.blogEditText)).getText().toString());
    }

    @Test
    public void sendingChecksTheTextAndOffersQuickTextForPicturesAlone() {
        BlogWriteActivity act = Robolectric.buildActivity(BlogWriteActivity.class, postIntent()).setup().get();
        EditText text = (EditText) act.findViewById(R.id.blogEditText);
        // Spaces and a newline count as no text.
        text.setText(" \n ");
        confirm(act);
        assertEquals("你还啥都没说呢", ShadowToast.getTextOfLatestToast());
        // A char array of 1001 '\0' values, each replaced, gives 1001 characters, one over the
        // limit named in the toast.
        text.setText(new String(new char[1001]).replace('\0', '字'));
        confirm(act);
        assertEquals("亲,您的微博字数不能超过1000字哦", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());

        Bundle b = new Bundle();
        b.putStringArrayList("pathList", new ArrayList<>(Arrays.asList("/sdcard/a.jpg")));
        // With a picture from the intent and no text, send offers a list; item 1 fills in a quick
        // text and queues the post.
        act = Robolectric.buildActivity(BlogWriteActivity.class, postIntent().putExtra("bundle", b)).setup().get();
        ((EditText) act.findViewById(R.id.blogEditText)).setText("");
        confirm(act);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(act.isFinishing());
        Task task = DbTask.getInstance().loadAll().get(0);
        assertEquals("随手拍", StringUtil.getRealContent(task.getContent()));
        // The stored picture path carries a "path=" prefix before the file path.
        assertEquals("path=/sdcard/a.jpg", task.getTaskPicList().get(0).getPath());
    }

    @Test
    public void aRepostFromTheShareDialogShowsTheCardAndPostsIt() throws Exception {
        login();
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Choosing the square for blog 102 starts the writer asynchronously;
        // peekNextStartedActivity polls without removing the intent that the next line takes.
        ShareDialog dialog = new ShareDialog(host).config(1, "102", true, true, 0, null);
        dialog.show();
        dialog.findViewById(R.id.trans_square_layout).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);

        BlogWriteActivity act = Robolectric.buildActivity(BlogWriteActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, act.findViewById(R.id.shareLayout).getVisibility());
        assertEquals("青柠的动态", ((TextView) act.findViewById(R.id.extTitle)).getText().toString());
        ((EditText) act.findViewById(R.id.blogEditText)).setText("转给大家看看");
        confirm(act);
        Robolectric.buildService(PostBlogLaterSevice.class, shadowOf(act).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> DbTask.getInstance().loadAll().isEmpty());
        Store.BlogRec blog = lastBlog();
        assertTrue(blog.content.contains("转给大家看看"));
        // The shared blog's title is carried in the new blog's ext object.
        assertEquals("青柠的动态", blog.ext.getString("title"));
    }
}
