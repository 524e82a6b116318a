/*
 * Exercises the person page as seen by different logged-in accounts. It covers the profile header,
 * the follower strip, paged cards, follow and unfollow, remarks, lollipop gifts, chat and share,
 * comments, picture changes and profile edits. Each test logs in through logIn, then opens the
 * page with open, which waits until the header and the expected number of cards are loaded. Tests
 * act through views, the action bar's more menu and dialogs. Child screens are either built from
 * the intents the page asked with or answered by hand through receiveResult. Outcomes are checked
 * against the server's store, the local user table and the views.
 */
package com.mibevio.ajd.act.activity.user.homepage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.chat.singlechat.ChatActivitys;
import com.mibevio.ajd.act.activity.commom.imgchoose.ImgChooseActivity;
import com.mibevio.ajd.act.activity.commom.imgcrop.ImgCropActivity;
import com.mibevio.ajd.act.activity.user.editinfo.EditInfoOrgActivity;
import com.mibevio.ajd.act.activity.user.editinfo.EditInfoUserActivity;
import com.mibevio.ajd.act.activity.user.follow.FoucsActivity;
import com.mibevio.ajd.act.event.BlogDeleteEvent;
import com.mibevio.ajd.act.widget.CommentBox;
import com.mibevio.ajd.act.widget.ShareDialog;
import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.component.gallerypager.GalleryPagerDialog;
import com.mibevio.ajd.component.x5web.WebAcitivity;
import com.mibevio.ajd.model.AppConfig;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.requst.RequestFactoryGeneral;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonPageActivityTest extends ServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logs the seed account in as the login screen does, and into IM as the main screen does. */
    public static void logIn(String funcId) {
        // The local user table is cleared first, so the users the page shows come from the server.
        // The IM login then uses the logged-in account's uid as its identifier.
        DbUser.getInstance().deleteAllUser();
        logInSeedAccount(funcId);
        TIMManager.getInstance().init(RuntimeEnvironment.getApplication());
        TIMUser user = new TIMUser();
        user.setIdentifier(String.valueOf(UserManager.loadUid()));
        TIMManager.getInstance().login(0, user, "", null);
    }

    /** Opens the person page with the extra its callers pass, and waits for the profile and the cards. */
    private PersonPageActivity open(long personId, String name, int cards) throws Exception {
        Intent it = new Intent(app, PersonPageActivity.class).putExtra("personId", personId);
        final PersonPageActivity act = Robolectric.buildActivity(PersonPageActivity.class, it).setup().get();
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The adapter holds one header row before the cards, so a page with 2 cards is ready at
        // count 3. The last item must also be non-null, and the title must already show the name.
        waitFor(() -> title(act).equals(name) && adapter(act).getCount() == 1 + cards && adapter(act).getItem(cards) != null);
        return act;
    }

    private static String title(PersonPageActivity act) {
        return ((TextView) act.findViewById(R.id.abTitle)).getText().toString();
    }

    private static Adapter adapter(PersonPageActivity act) {
        // The list wraps its adapter to add header and footer views, so the page's own adapter is
        // taken out of the wrapper.
        return (Adapter) ((WrapperListAdapter) act.getListView().getAdapter()).getWrappedAdapter();
    }

    private static View top(PersonPageActivity act) {
        // Builds a fresh header view from the adapter instead of reading the one on screen, so its
        // texts match the adapter's data at the moment of the call.
        return adapter(act).getView(0, null, act.getListView());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks an entry of the action bar's "more" menu. */
    private static void menu(PersonPageActivity act, String label) {
        ((ViewGroup) act.findViewById(R.id.abRightLayout)).getChildAt(0).performClick();
        // Tapping the first action-bar item opens a list dialog. The entry whose adapter item
        // equals the label is clicked, and a label that is not found fails the test.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (label.equals(dialog.getListView().getAdapter().getItem(i))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    @Test
    public void showsTheProfileFollowersAndPagedCardsAndZoomsTheHead() throws Exception {
        logIn("20240001");
        final PersonPageActivity act = open(10002, "青柠", 2);
        View top = top(act);
        // The header shows one follower and the follower strip, which has two children and opens
        // the followers list of user 10002.
        assertEquals("1人关注", text(top, R.id.tvFocusNum));
        assertEquals(View.VISIBLE, top.findViewById(R.id.llFoucs).getVisibility());
        assertEquals(2, ((ViewGroup) top.findViewById(R.id.llFoucs)).getChildCount());
        top.findViewById(R.id.llFoucs).performClick();
        Intent fans = shadowOf(app).getNextStartedActivity();
        assertEquals(FoucsActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(10002L, fans.getLongExtra("userId", 0));
        // The lollipop count and the follow button sit in the activity's own layout, not the
        // header, so they are read from the decor view. Loading the page also caches the profile
        // in the local user table.
        assertEquals("12", text(act.getWindow().getDecorView(), R.id.tvBangBangNum));
        assertEquals("已关注", text(act.getWindow().getDecorView(), R.id.btLeft));
        assertEquals("青柠", DbUser.getInstance().loadUser(10002L).getNickName());

        // scrolled to the end: the next page starts after the last card
        ListView list = act.getListView();
        // Twenty screen-height scrolls carry the list past its end. The idle scroll state is then
        // delivered by hand, so the pull-to-refresh list sees the scroll end and asks for the next
        // page.
        for (int i = 0; i < 20; i++) list.scrollListBy(list.getHeight());
        act.getPTRListView().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The cards are 106 then 102, so the next request must send lastId 102, the id of the last
        // card shown.
        waitFor(() -> server.lastParams("ugc/DCCardListGet").get("lastId").equals("102"));
        // Each poll idles the looper so the page's response can be applied. Polling stops once the
        // adapter holds three rows again: the header and two cards.
        waitFor(() -> {
            shadowOf(act.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return adapter(act).getCount() == 3;
        });

        // The header view built earlier still opens the gallery dialog when its head image is
        // clicked.
        top.findViewById(R.id.ivHead).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GalleryPagerDialog);
    }

    @Test
    public void followAndUnfollowChangeBothUsersLists() throws Exception {
        logIn("20240001");
        final PersonPageActivity act = open(10003, "阿泽", 1);
        final TextView btLeft = (TextView) act.findViewById(R.id.btLeft);
        assertEquals("添加关注", btLeft.getText().toString());

        // Following shows a toast and switches the button text. It also adds each user to the
        // other's list on the server and stores follow state 3 locally. Unfollowing from the menu
        // reverses the server lists and stores 1.
        btLeft.performClick();
        waitFor(() -> btLeft.getText().toString().equals("已关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().followersOf(10003).contains(10001L));
        assertTrue(server.store().followingOf(10001).contains(10003L));
        assertEquals(3, DbUser.getInstance().loadUser(10003L).getFollowState().intValue());

        menu(act, "取消关注");
        waitFor(() -> btLeft.getText().toString().equals("添加关注"));
        assertFalse(server.store().followersOf(10003).contains(10001L));
        assertEquals(1, DbUser.getInstance().loadUser(10003L).getFollowState().intValue());
    }

    @Test
    public void remarkOfEightAtMostShowsInTheTitle() throws Exception {
        logIn("20240001");
        final PersonPageActivity act = open(10002, "青柠", 2);
        menu(act, "添加备注");
        // Nine characters are over the limit of eight, so only a toast appears and no
        // UserRemarkAdd request reaches the server, leaving lastParams null. Two characters pass,
        // and the title becomes the remark followed by the nickname in brackets.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("小青小青小青小青小");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(act.getMainLooper()).idle();
        assertEquals("备注太长了哦~", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastParams("sns/UserRemarkAdd"));

        menu(act, "添加备注");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("小青");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> title(act).equals("小青[青柠]"));
        // The remark is stored both on the server, for the pair 10001 and 10002, and in the local
        // row for 10002.
        assertEquals("小青", server.store().remark(10001, 10002));
        assertEquals("小青", DbUser.getInstance().loadUser(10002L).getRemarkName());
    }

    @Test
    public void lollipopGoesAfterConfirmingAndTellsWhatIsLeft() throws Exception {
        logIn("20240001");
        final PersonPageActivity act = open(10002, "青柠", 2);
        final TextView count = (TextView) act.findViewById(R.id.tvBangBangNum);
        // Gifting asks for confirmation first. After the positive button the count goes from 12 to
        // 13, and the toast reports two left for today.
        act.findViewById(R.id.ivBangbang).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count.getText().toString().equals("13"));
        assertEquals("赠送成功,你今天还剩下2根棒棒糖哦", ShadowToast.getTextOfLatestToast());
        assertEquals(13, server.store().user(10002).getIntValue("lollipopCount"));

        // Spending the sender's last two on the server makes the next gift from the menu end in
        // the sold-out toast, while the shown count stays at 13.
        server.store().spendLollipops(10001, 2);
        menu(act, "赠送棒棒糖");
        waitFor(() -> "今天的棒棒糖已经送完啦，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("13", count.getText().toString());
    }

    @Test
    public void chatOpensFromTheBarAndTheMenuAndShareShowsItsSheet() throws Exception {
        logIn("20240001");
        PersonPageActivity act = open(10002, "青柠", 2);
        // The bar button and the menu entry each start the chat screen with the person's id as the
        // identify string.
        act.findViewById(R.id.btRight).performClick();
        Intent chat = shadowOf(act).getNextStartedActivity();
        assertEquals(ChatActivitys.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra("identify"));
        menu(act, "聊一聊");
        assertEquals("10002", shadowOf(act).getNextStartedActivity().getStringExtra("identify"));

        menu(act, "分享");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCardAnswersTheCommentBoxAndLeavesWhenItsBlogIsDeleted() throws Exception {
        logIn("20240001");
        final PersonPageActivity act = open(10002, "青柠", 2);
        // Row 1 is the first card, blog 106. Its comment button opens the page's shared comment
        // box, which clears its text once the comment is accepted.
        View row = adapter(act).getView(1, null, act.getListView());
        row.findViewById(R.id.blogCmt).performClick();
        final CommentBox box = act.getCommentBox();
        assertTrue(box.isShowing());
        box.getEditText().setText("好看");
        box.findViewById(R.id.cbSend).performClick();
        waitFor(() -> box.getEditText().length() == 0);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("106", server.lastParams("ugc/BlogCommentAdd").get("blogId"));
        assertTrue(server.lastParams("ugc/BlogCommentAdd").get("content").contains("好看"));

        // The delete event is handled at once, with no looper idle. Card 106 leaves, the count
        // drops from 3 to 2, and row 1 is now blog 102.
        AppManager.getOtto().post(new BlogDeleteEvent(106));
        assertEquals(2, adapter(act).getCount());
        assertEquals(102L, adapter(act).getItem(1).getBlog().getBlogId().longValue());
    }

    /** Picks a picture in the chooser the page opened, crops it in the crop screen, and hands both results back. */
    private void pickAndCrop(PersonPageActivity act, int ratioX, int ratioY) throws Exception {
        ShadowActivity.IntentForResult choose = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ImgChooseActivity.class.getName(), choose.intent.getComponent().getClassName());
        // The page must have asked the chooser for a single picture.
        assertEquals(1, choose.intent.getIntExtra("maxCount", 0));
        // A real 90 by 60 PNG is written to the cache so the crop screen has a file to load. Its
        // path goes back in the pathList of a bundle placed under the extra named bundle.
        File pic = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bundle chosen = new Bundle();
        chosen.putStringArrayList("pathList", new ArrayList<>(Arrays.asList(ImgChooseActivity.toUri(pic.getPath()))));
        shadowOf(act).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().putExtra("bundle", chosen));

        // Receiving the pick makes the page ask for the crop screen with the ratio given by ratioX
        // and ratioY. The crop screen is built for real and confirmed through its first action-bar
        // item. Its result code and intent are then handed back to the page.
        ShadowActivity.IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ratioX, crop.intent.getIntExtra("ratioX", 0));
        assertEquals(ratioY, crop.intent.getIntExtra("ratioY", 0));
        ImgCropActivity cropAct = Robolectric.buildActivity(ImgCropActivity.class, crop.intent).setup().get();
        ((ViewGroup) cropAct.findViewById(R.id.abRightLayout)).getChildAt(0).performClick();
        shadowOf(act).receiveResult(crop.intent, shadowOf(cropAct).getResultCode(), shadowOf(cropAct).getResultIntent());
    }

    @Test
    public void theChooserKeepsItsPickWhenRecreated() throws Exception {
        // The chooser reads pictures from the media store. So a row is inserted, its DATA path is
        // read back, and a real 40 by 30 PNG is written at that path after creating its folder.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        Cursor c = app.getContentResolver().query(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new ContentValues()), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        File pic = new File(c.getString(0));
        c.close();
        pic.getParentFile().mkdirs();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pic));
        // The chooser is opened allowing up to 9 pictures. The grid shows two items, and the one
        // at position 1 is picked.
        ActivityController<ImgChooseActivity> chooser = Robolectric.buildActivity(ImgChooseActivity.class,
                ImgChooseActivity.createIntent(app, 9, null, false)).setup();
        GridView grid = (GridView) chooser.get().findViewById(R.id.comp_grid);
        waitFor(() -> grid.getCount() == 2);
        shadowOf(grid).performItemClick(1);
        // Recreating the activity must keep the pick: the done button reads 1 of 9, and the result
        // lists the file's path.
        chooser.recreate();
        TextView done = (TextView) ((ViewGroup) chooser.get().findViewById(R.id.abRightLayout)).getChildAt(0);
        assertEquals("完成(1/9)", done.getText().toString());
        done.performClick();
        assertEquals(Arrays.asList(pic.getPath()), ImgChooseActivity.getResultPicList(shadowOf(chooser.get()).getResultIntent()));
    }

    /**
     * Reads the whole body found at the URL, which checks that an uploaded picture is being
     * served.
     */
    private byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void ownPageChangesHeadAndBackgroundAndOpensTheLollipopHistory() throws Exception {
        // The app config is fetched from the server and saved before logging in. The lollipop
        // history link asserted below starts with the server's base URL.
        AppConfig.saveSP(Network.post(RequestFactoryGeneral.AppConfigGet()).getDataString());
        logIn("20240001");
        final PersonPageActivity act = open(10001, "小安", 1);
        // On one's own page the layout relativeLayout is hidden, and the lollipop icon opens a web
        // page instead of a gift dialog.
        assertEquals(View.GONE, act.findViewById(R.id.relativeLayout).getVisibility());
        act.findViewById(R.id.ivBangbang).performClick();
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals(WebAcitivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "web/lollipop.html", web.getStringExtra("startUrl"));

        // The head picture is cropped square, 1 by 1, and the background 3 by 2. After each upload
        // the self user's image URL points under the server's files path, the local row matches
        // it, and a non-empty file stands behind it.
        menu(act, "更改头像");
        pickAndCrop(act, 1, 1);
        waitFor(() -> UserManager.getSelf().getHeadImage().getImageUrl().startsWith(server.baseUrl() + "files/"));
        String head = UserManager.getSelf().getHeadImage().getImageUrl();
        assertEquals(head, DbUser.getInstance().loadUser(10001L).getHeadImage().getImageUrl());
        assertTrue(fetch(head).length > 0);

        top(act).findViewById(R.id.ivBackground).performClick();
        pickAndCrop(act, 3, 2);
        waitFor(() -> UserManager.getSelf().getBackgroundImage().getImageUrl().startsWith(server.baseUrl() + "files/"));
        String background = UserManager.getSelf().getBackgroundImage().getImageUrl();
        assertTrue(fetch(background).length > 0);
    }

    @Test
    public void organisationEditsNickOfThreeOrMoreAndIntroAndThePageReloads() throws Exception {
        logIn("ORG001");
        PersonPageActivity act = open(10005, "校学生会", 1);
        menu(act, "修改资料");
        ShadowActivity.IntentForResult edit = shadowOf(act).getNextStartedActivityForResult();
        final EditInfoOrgActivity org = Robolectric.buildActivity(EditInfoOrgActivity.class, edit.intent).setup().get();
        EditText nick = (EditText) org.findViewById(R.id.etNick);
        // The two-character nick 学生 is refused with a toast and no UserUpdate is sent. The
        // six-character name passes, the edit screen finishes, and the server stores it.
        nick.setText("学生");
        ((ViewGroup) org.findViewById(R.id.abRightLayout)).getChildAt(0).performClick();
        assertEquals("昵称太短", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastParams("user/UserUpdate"));

        nick.setText("校学生联合会");
        ((EditText) org.findViewById(R.id.etIntro)).setText("欢迎加入");
        ((ViewGroup) org.findViewById(R.id.abRightLayout)).getChildAt(0).performClick();
        waitFor(org::isFinishing);
        assertEquals("校学生联合会", server.store().user(10005).getString("nickName"));
        // The edit screen's result is handed back by hand. The page then reloads, showing the new
        // name as its title and the intro after the signature prefix.
        shadowOf(act).receiveResult(edit.intent, shadowOf(org).getResultCode(), shadowOf(org).getResultIntent());
        assertEquals("校学生联合会", title(act));
        assertEquals("个人签名: 欢迎加入", text(top(act), R.id.tvSign));
    }

    @Test
    public void personEditsTheirFieldsAndThePageReloads() throws Exception {
        logIn("20240001");
        PersonPageActivity act = open(10001, "小安", 1);
        menu(act, "修改资料");
        ShadowActivity.IntentForResult edit = shadowOf(act).getNextStartedActivityForResult();
        final EditInfoUserActivity user = Robolectric.buildActivity(EditInfoUserActivity.class, edit.intent).setup().get();
        ((EditText) user.findViewById(R.id.etNick)).setText("安同学");
        ((EditText) user.findViewById(R.id.etHometown)).setText("芜湖");
        user.findViewById(R.id.tvLoveState).performClick();
        // The server later stores item 1 of the love-state dialog. The constellation, not edited
        // here, is still stored on the server after the update.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ((ViewGroup) user.findViewById(R.id.abRightLayout)).getChildAt(0).performClick();
        waitFor(user::isFinishing);
        assertEquals("恋爱中", server.store().user(10001).getString("loveState"));
        assertEquals("白羊座", server.store().user(10001).getString("constel"));
        shadowOf(act).receiveResult(edit.intent, shadowOf(user).getResultCode(), shadowOf(user).getResultIntent());
        assertEquals("安同学", title(act));
        // The header's tag strip shows the hometown first and the love state second.
        ViewGroup tags = (ViewGroup) top(act).findViewById(R.id.av);
        assertEquals("芜湖", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("恋爱中", ((TextView) tags.getChildAt(1)).getText().toString());
    }
}
