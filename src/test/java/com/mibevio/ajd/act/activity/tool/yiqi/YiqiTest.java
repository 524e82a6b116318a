/*
 * Drives the yiqi list, create, detail, member, invite and announce screens against the test
 * server's store, and checks both what the screens show and the records the store ends up with. A
 * @Before step clears the session map, the relation list and the chat login. Without it, data that
 * one test leaves in MySession would change the next test, because these screens read their yiqi
 * from the session. Helpers idle the main looper and press the latest alert's positive button.
 * Others read a yiqi's stored member ids and pass the phone check by copying the code from a
 * posted notification. One opens a detail the way a list row does and pulls it to reload, and
 * another reads the last chat message between two accounts.
 */
package com.mibevio.ajd.act.activity.tool.yiqi;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.TextMessageBody;
import com.mibevio.ajd.MySession;
import com.mibevio.ajd.R;
import com.mibevio.ajd.Relation;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.user.homepage.PersonPageActivity;
import com.mibevio.ajd.act.listener.ListenerFactory_Yiqi;
import com.mibevio.ajd.component.imim.Act_Chat;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.dao.domin.Yiqi;
import com.mibevio.ajd.dao.dominother.YiqiBean;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.NetworkYiqi;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.server.Store;
import com.mibevio.ajd.util.FlagUtil;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class YiqiTest extends ServerTest {

    /**
     * The application context used for system services, the cache directory and the intents
     * started through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshSession() {
        MySession.getSession().clear();
        Relation.setRelationList(null);
        EMChatManager.getInstance().logout();
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Only the most recent AlertDialog is pressed, so this must be called right after the dialog
     * it means to confirm has appeared. Idling with zero time then runs the work the click posted.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    /**
     * Returns the live array held in the store, so changes made through it, such as the add in the
     * member test, change the server's data directly.
     */
    private JSONArray members(long yiqiId) {
        return server.store().find("yiqi", "id", yiqiId).getJSONArray("members");
    }

    /** Fills RegisterPage's dialog: the number, then the code its "SMS" (a notification) brought. */
    private void verifyPhone(String phone) {
        // Uses the latest Dialog of any kind, since the phone check dialog is not an AlertDialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.comp_et_phone)).setText(phone);
        d.findViewById(R.id.comp_bt_get_code).performClick();
        idle(0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes notification 0, which is the code's notification as long as this test has posted
        // no other.
        Notification sms = shadowOf(nm).getAllNotifications().get(0);
        String text = sms.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        ((EditText) d.findViewById(R.id.comp_et_code)).setText(text.substring(text.length() - 4));
        d.findViewById(R.id.comp_bt_submit).performClick();
        idle(0);
    }

    @Test
    public void listAsksBeforeCreatingShowsEachTabByTypeLoadsMoreAndOpensARow() throws Exception {
        logInSeedAccount("20240001");
        Store st = server.store();
        // Yiqi 1's members are emptied first and then 16 copies are added, each with a fresh id
        // from the store. This gives the personal tab enough entries for a full first page of 15
        // plus later load-more pages.
        JSONObject hike = st.find("yiqi", "id", 1);
        hike.getJSONArray("members").clear();
        for (int i = 0; i < 16; i++) {
            JSONObject copy = (JSONObject) hike.clone();
            copy.put("id", st.nextId("yiqi"));
            st.seedList("yiqi").add(copy);
        }

        Act_YiqiList list = Robolectric.buildActivity(Act_YiqiList.class,
                new Intent(app, Act_YiqiList.class).putExtra("doCreateYiqi", true)).setup().get();
        assertEquals("创建一起？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        assertEquals(Act_YiqiCreate.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // The session holds one list of beans per tab, in tab order. The assertions below read the
        // tabs through it rather than through the views.
        ArrayList<ArrayList<YiqiBean>> data = (ArrayList<ArrayList<YiqiBean>>) MySession.getSession().get("yiqiDataList");
        // The pager's view id is the hash code of the string "vp", so the lookup must use the same
        // expression.
        ViewPager pager = (ViewPager) list.findViewById("vp".hashCode());
        PullToRefreshListView personal = (PullToRefreshListView) pager.getChildAt(0);
        ListView lv = personal.getRefreshableView();
        idle(1000);
        waitFor(() -> data.get(0).size() == 15 && !personal.isPullRefreshing());
        // The first tab's list request is sent with type "2".
        assertEquals("2", server.lastParams("together/YiqiListGet").get("type"));
        // the second load-more reads the newest id the first one stored
        for (int more = 0; more < 2; more++) {
            // The list is scrolled until its last row is visible. The idle scroll-state event that
            // follows then counts as reaching the end and starts a load-more.
            while (lv.getLastVisiblePosition() < lv.getCount() - 1) {
                lv.scrollListBy(lv.getHeight());
            }
            personal.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            idle(1000);
            waitFor(() -> !personal.isPullLoading());
        }
        assertEquals(17, data.get(0).size());
        // The newest id saved by the first load-more is that of entry 15, the first bean past the
        // initial page of 15. The second load-more then reads that stored id.
        assertEquals((long) data.get(0).get(15).getYiqiData().getId(), SpUtil.loadLong(SpKey.LOCAL_NEWEST_YIQI_ID, 0));

        // Switching tabs starts that tab's own fetch, so each tab is waited on separately.
        pager.setCurrentItem(1);
        idle(1000);
        waitFor(() -> data.get(1).size() == 1 && !((PullToRefreshListView) pager.getChildAt(1)).isPullRefreshing());
        assertEquals("社团招新咨询会", data.get(1).get(0).getYiqiData().getTheme());
        pager.setCurrentItem(2);
        idle(1000);
        waitFor(() -> data.get(2).size() == 1 && !((PullToRefreshListView) pager.getChildAt(2)).isPullRefreshing());
        // A tab with nothing to show still gets one bean, which carries the empty message instead
        // of yiqi data.
        assertEquals("你还没有加入任何一起", data.get(2).get(0).getEmptyString());

        lv.getAdapter().getView(0, null, lv).performClick();
        assertEquals(Act_YiqiDetial.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // A row click puts that row's Yiqi into the session under "yiqi" before it opens the
        // detail screen.
        assertEquals(data.get(0).get(0).getYiqiData(), MySession.getSession().get("yiqi"));
    }

    @Test
    public void anEntryThatFailsToParseIsLeftOutOnRefreshAndLoadMore() throws Exception {
        logInSeedAccount("20240001");
        // A valid entry is taken from a real first-page call as JSON text. The route then answers
        // every list request with an entry whose id "x" cannot be read as a number, followed by
        // that valid entry.
        String good = NetworkYiqi.YiqiListGet(15, 0L, 2).getMJSONArray("data").getMJSONObject(0).toString();
        server.serviceRoute("together/YiqiListGet", c -> JSON.parseArray("[{\"id\":\"x\"}," + good + "]"));
        Act_YiqiList list = Robolectric.buildActivity(Act_YiqiList.class).setup().get();
        ArrayList<ArrayList<YiqiBean>> data = (ArrayList<ArrayList<YiqiBean>>) MySession.getSession().get("yiqiDataList");
        PullToRefreshListView personal = (PullToRefreshListView) ((ViewPager) list.findViewById("vp".hashCode())).getChildAt(0);
        idle(1000);
        waitFor(() -> data.get(0).size() == 1 && !personal.isPullRefreshing());
        personal.onScrollStateChanged(personal.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle(1000);
        waitFor(() -> !personal.isPullLoading());
        // Refresh and load-more each keep only the valid entry, so the tab grows from 1 to 2 beans
        // instead of failing.
        assertEquals(2, data.get(0).size());
        assertEquals("周六爬大蜀山", data.get(0).get(1).getYiqiData().getTheme());
    }

    @Test
    public void createChecksEachStepThenUploadsTheCoverAndSendsTheTreat() throws Exception {
        logInSeedAccount("20240001");
        File pic = new File(app.getCacheDir(), "cover.png");
        // Writes a 60x40 PNG into the cache directory. Its path is returned as both the picked
        // image and the cropped image below.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pic));
        Act_YiqiCreate c = Robolectric.buildActivity(Act_YiqiCreate.class).setup().get();

        // An empty theme is rejected first, since the theme must be 3 to 16 characters.
        c.btNextS1.performClick();
        assertEquals("主题字数需控制在3-16字", ShadowToast.getTextOfLatestToast());
        c.etTheme.setText("周末羽毛球");
        // The place contains an ampersand, and it must reach the stored yiqiPlace unchanged.
        c.etPlace.setText("体育馆A&B区");
        c.btNextS1.performClick();
        assertEquals("您还没设定时间", ShadowToast.getTextOfLatestToast());
        c.btStartTime.performClick();
        Calendar at = Calendar.getInstance();
        // One hour ahead is rejected because the start must be more than three hours away. Adding
        // 4 more hours makes it five hours ahead, which is accepted.
        at.add(Calendar.HOUR_OF_DAY, 1);
        c.dateTimePicker.setDateTime(at);
        c.dateTimePicker.findViewById(R.id.btTimeConfirm).performClick();
        assertEquals("时间必须设定在三个小时之后", ShadowToast.getTextOfLatestToast());
        at.add(Calendar.HOUR_OF_DAY, 4);
        c.dateTimePicker.setDateTime(at);
        c.dateTimePicker.findViewById(R.id.btTimeConfirm).performClick();
        // Once the start time is confirmed, the sign-up deadline shows the same time.
        assertEquals(c.btStartTime.getText().toString(), c.btSignTime.getText().toString());
        c.btNextS1.performClick();
        assertEquals(1, c.viewpager.getCurrentItem());

        // Choosing the treat option and then the phone button needs a confirmation and the SMS
        // check. The button then shows the verified number.
        c.rbTreat.performClick();
        c.btPhone.performClick();
        confirm();
        verifyPhone("13900000009");
        assertEquals("13900000009", c.btPhone.getText().toString());
        c.btNextS2.performClick();
        assertEquals(2, c.viewpager.getCurrentItem());

        c.etIntro.setText("太短了");
        c.btConfirm.performClick();
        assertEquals("介绍字数不能少于10字哦", ShadowToast.getTextOfLatestToast());
        c.etIntro.setText("周六下午两点体育馆二楼集合，球拍自带");
        // The cover flow is picker then cropper. The picker's result carries pathList in a bundle,
        // and the crop intent asks for a 3:2 ratio.
        c.pageList[2].findViewById(R.id.ibtCover).performClick();
        Intent choose = shadowOf(c).getNextStartedActivity();
        Bundle b = new Bundle();
        b.putStringArrayList("pathList", new ArrayList<>(Arrays.asList("file://" + pic.getAbsolutePath())));
        shadowOf(c).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("bundle", b));
        Intent crop = shadowOf(c).getNextStartedActivity();
        assertEquals(3, crop.getIntExtra("ratioX", 0));
        assertEquals(2, crop.getIntExtra("ratioY", 0));
        shadowOf(c).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("crop_file", "file://" + pic.getAbsolutePath()));
        // The flow runs a second time, yet the stored record ends with one image, so a new cover
        // replaces the previous one.
        c.pageList[2].findViewById(R.id.ibtCover).performClick();
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("bundle", b));
        shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("crop_file", "file://" + pic.getAbsolutePath()));
        c.btConfirm.performClick();
        // Creation uploads and posts in the background, so the test waits until the screen
        // finishes itself.
        waitFor(c::isFinishing);

        assertEquals("『周末羽毛球』创建成功了", ShadowToast.getTextOfLatestToast());
        JSONArray all = server.store().seedList("yiqi");
        JSONObject made = all.getJSONObject(all.size() - 1);
        assertEquals("周末羽毛球", made.getString("theme"));
        // With the treat option chosen, spend is stored as -1.0.
        assertEquals(-1.0, made.getDoubleValue("spend"), 0);
        assertEquals(1, made.getJSONArray("images").size());
        assertEquals("体育馆A&B区", made.getString("yiqiPlace"));
        // Both times are divided by 60000 and compared in whole minutes, so seconds and
        // milliseconds left in at do not matter.
        assertEquals(at.getTimeInMillis() / 60000, made.getLongValue("yiqiTime") / 60000);
    }

    @Test
    public void oneBackspaceAfterAMentionInTheIntroRemovesTheWholeMention() {
        logInSeedAccount("20240001");
        Act_YiqiCreate c = Robolectric.buildActivity(Act_YiqiCreate.class).setup().get();
        c.etIntro.setText("周六见");
        // The caret is placed after the three characters, so the mention is inserted at the end.
        c.etIntro.setSelection(3);
        c.etIntro.insertAt(10002L, "小明");
        // A single delete of one character through the input connection acts as one backspace.
        // Removing the text and the atList entry both show the whole mention went at once.
        c.etIntro.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
        assertEquals("周六见", c.etIntro.getText().toString());
        assertEquals(0, c.etIntro.toJMjsonObject().getMJSONArray("atList").length());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth first and returns the first ListView found, or null when the
     * tree has none.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Opens the detail as a list row does (a Yiqi known by id only), then pulls to reload it. */
    private Act_YiqiDetial openDetail(long id) throws Exception {
        ListenerFactory_Yiqi.jumpYiqiOne(app, id, "yiqi_enter_bylist");
        // Builds the detail from the intent that jumpYiqiOne started. That intent carries only the
        // id, which is why the cost reads as waiting for a refresh.
        Act_YiqiDetial d = Robolectric.buildActivity(Act_YiqiDetial.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("待刷新", text(d, R.id.tvCost));
        // The first child of the content root's first child is the view that takes the pull
        // gesture.
        View scroll = ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        idle(0);
        // The finger is pressed at y 50 and dragged down in 20-pixel steps to y 400 before
        // release, far enough to start a reload. The wait ends when the cost text changes.
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int y = 60; y <= 400; y += 20) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 400, 0));
        waitFor(() -> !"待刷新".equals(text(d, R.id.tvCost)));
        return d;
    }

    private String lastCardTo(String peer, String from) {
        // Logs the chat client in as peer and reads the last message in its conversation with
        // from. This swaps the chat login for the rest of the test.
        EMChatManager.getInstance().login(peer, "", null);
        return ((TextMessageBody) EMChatManager.getInstance().getConversation(from).getLastMessage().getBody()).getMessage();
    }

    @Test
    public void detailReloadsThenJoinsAfterTheSmsCheckContactsTheCreatorAndQuits() throws Exception {
        logInSeedAccount("20240002");
        Act_YiqiDetial d = openDetail(1);
        assertEquals("周六爬大蜀山", text(d, R.id.tvTheme));
        assertEquals("阿泽", text(d, R.id.tvCreator));
        assertEquals("6人", text(d, R.id.tvMaxMember));
        assertEquals("30.0元", text(d, R.id.tvCost));
        Button join = (Button) d.findViewById(R.id.btLeft);
        assertEquals("参与", join.getText().toString());
        // Joining needs a confirmation, the SMS check and a second confirmation. The button then
        // switches to quit, and the store lists user 10002 as a member.
        join.performClick();
        confirm();
        verifyPhone("13900000002");
        confirm();
        waitFor(() -> "退出".equals(join.getText().toString()));
        assertTrue(members(1).toJavaList(Long.class).contains(10002L));

        d.findViewById(R.id.btContact).performClick();
        ListView ways = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The contact dialog's first item is a phone call. Its last item opens a chat with the
        // creator, user 10003.
        assertEquals("电话", ways.getAdapter().getItem(0));
        ways.performItemClick(null, ways.getCount() - 1, 0);
        Intent chat = shadowOf(d).getNextStartedActivity();
        assertEquals(Act_Chat.class.getName(), chat.getComponent().getClassName());
        assertEquals(10003L, chat.getLongExtra("personId", 0));

        // The same button now quits after a confirmation and removes 10002 from the stored
        // members.
        join.performClick();
        confirm();
        waitFor(() -> "参与".equals(join.getText().toString()));
        assertFalse(members(1).toJavaList(Long.class).contains(10002L));
    }

    @Test
    public void theCreatorDeletesIt() throws Exception {
        logInSeedAccount("20230015");
        Act_YiqiDetial d = openDetail(1);
        // For the creator, the contact button becomes member management, and the left button
        // deletes the yiqi.
        assertEquals("成员管理", text(d, R.id.btContact));
        d.findViewById(R.id.btLeft).performClick();
        confirm();
        waitFor(d::isFinishing);
        assertTrue(server.store().find("yiqi", "id", 1).getBooleanValue("deleted"));
        // Deleting marks the stored record as deleted instead of removing it, and raises a global
        // flag in FlagUtil.
        assertTrue(FlagUtil.deleteOneYiqi);
    }

    @Test
    public void theCreatorRemovesTheChosenMemberAndNotifiesAnother() throws Exception {
        logInSeedAccount("20230015");
        // User 10002 is added to the store before the detail is opened, so the reload brings in
        // two members.
        members(1).add(10002L);
        Act_YiqiDetial d = openDetail(1);
        d.findViewById(R.id.btContact).performClick();
        Act_Yiqi_Member m = Robolectric.buildActivity(Act_Yiqi_Member.class, shadowOf(d).getNextStartedActivity()).setup().get();
        ListView rows = listIn(m.getWindow().getDecorView());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("13800000001", ((TextView) first.findViewById(R.id.tvPhone)).getText().toString());
        // For the creator, a row click selects the member. Pressing btLeft and confirming then
        // removes that member.
        shadowOf(rows).performItemClick(0);
        m.findViewById(R.id.btLeft).performClick();
        confirm();
        Yiqi shown = (Yiqi) MySession.getSession().get("yiqi");
        waitFor(() -> shown.getMemberList().size() == 1);
        assertEquals(Arrays.asList(10002L), members(1).toJavaList(Long.class));
        // After the removal the selection is empty, so the remove button is disabled until a row
        // is chosen again.
        assertFalse(m.findViewById(R.id.btLeft).isEnabled());

        shadowOf(rows).performItemClick(0);
        m.findViewById(R.id.btRight).performClick();
        Act_MutiAnnounce notice = Robolectric.buildActivity(Act_MutiAnnounce.class, shadowOf(m).getNextStartedActivity()).setup().get();
        ((EditText) notice.findViewById(R.id.etContent)).setText("改到九点集合");
        // The announcement goes out as a chat message from the creator, 10003, to the chosen
        // member, 10002.
        notice.findViewById(R.id.btIM).performClick();
        confirm();
        assertTrue(lastCardTo("10002", "10003").contains("来自『周六爬大蜀山』的通知：改到九点集合"));
    }

    @Test
    public void yiqiScreensCloseWhenTheSessionHoldsNoYiqi() {
        // With the session cleared by @Before there is no yiqi, so both screens finish during
        // create().
        assertTrue(Robolectric.buildActivity(Act_YiqiDetial.class).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(Act_Yiqi_Member.class).create().get().isFinishing());
    }

    @Test
    public void aMemberInvitesAFriendAndOpensAMembersPage() throws Exception {
        logInSeedAccount("20240001");
        // Saves user 10002's details into the local user database, which gives the invite screen a
        // row to choose.
        DbUser.getInstance().saveUser(JsonUtil.Json2T(Network.post(RequestFactoryUser.DetailInfoGet(10002L)).getDataString(), User.class, new User()));
        Act_YiqiDetial d = openDetail(1);
        d.findViewById(R.id.btRight).performClick();
        Act_Yiqi_Invite invite = Robolectric.buildActivity(Act_Yiqi_Invite.class, shadowOf(d).getNextStartedActivity()).setup().get();
        shadowOf(listIn(invite.getWindow().getDecorView())).performItemClick(0);
        invite.findViewById(R.id.btLeft).performClick();
        assertEquals("已经对他们发出了邀请", ShadowToast.getTextOfLatestToast());
        // The invite reaches 10002 as a chat message from this account, 10001.
        assertTrue(lastCardTo("10002", "10001").contains("我想邀请你参与『周六爬大蜀山』"));

        d.findViewById(R.id.memberGroup).performClick();
        Act_Yiqi_Member m = Robolectric.buildActivity(Act_Yiqi_Member.class, shadowOf(d).getNextStartedActivity()).setup().get();
        // For a member who is not the creator, a row click opens that person's page instead of
        // selecting the row.
        shadowOf(listIn(m.getWindow().getDecorView())).performItemClick(0);
        Intent page = shadowOf(m).getNextStartedActivity();
        assertEquals(PersonPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(10001L, page.getLongExtra("personId", 0));
    }
}
