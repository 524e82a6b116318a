/*
 * Checks the Mine tab of the main screen: the profile card and its counters, and the tool groups
 * built from a server list plus two local groups. It also covers pull-to-refresh, the activities
 * opened from the card, the settings badge, and a server switch behind a long press that logs out.
 * openMineTab logs a seed account in, starts MainActivity, clicks the fourth tab and returns the
 * Mine fragment. It keeps the activity in main so tests can read the activities it starts. The
 * last test builds a ProfileCardLayout directly from a hand-made User, without the server.
 */
package com.mibevio.ajd.act.activity.main.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.assist.setting.SettingActivity;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.activity.main.newfriend.Act_NewFriend;
import com.mibevio.ajd.act.activity.premain.entrance.LoginActivity;
import com.mibevio.ajd.act.activity.ugc.mycollect.MyCollectActivity;
import com.mibevio.ajd.act.activity.user.follow.FoucsActivity;
import com.mibevio.ajd.act.activity.user.homepage.PersonPageActivity;
import com.mibevio.ajd.act.activity.user.homepage.PersonPageActivityTest;
import com.mibevio.ajd.act.listener.ShareToRewardActivity;
import com.mibevio.ajd.component.x5web.WebAcitivity;
import com.mibevio.ajd.model.AppConfig;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.requst.RequestFactoryGeneral;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFramentTest extends ServerTest {

    private MainActivity main;

    /** Logs the seed account in as the login screen does, opens the main screen and its Mine tab. */
    private MineFrament openMineTab(String funcId) throws Exception {
        PersonPageActivityTest.logIn(funcId);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab4).performClick();
        // Returns the first Mine fragment in the manager, and fails the test if the tab click
        // added none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFrament) return (MineFrament) f;
        }
        throw new AssertionError("no Mine tab");
    }

    /**
     * Text of the TextView with this id under root. A missing view ends in a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void mineTabShowsProfileCardAndToolGroupsAndPullRefreshes() throws Exception {
        final MineFrament mine = openMineTab("20240001");
        final ViewGroup content = (ViewGroup) mine.getView().findViewById(R.id.viewLayout);
        // card, the server's group, the two local groups, the spacer
        waitFor(() -> content.getChildCount() == 5 && text(content, R.id.tvName).equals("小安"));
        // For user 10001, tvBlogNum shows 5 and after the refresh shows 6, once lollipopCount is
        // set to 6. The last test shows the same mapping: blog count 3 with lollipop count -1
        // displays "0".
        assertEquals("5", text(content, R.id.tvBlogNum));
        assertEquals("2", text(content, R.id.tvFocusNum));
        assertEquals("2", text(content, R.id.tvBeingFocus));
        // The server's tool group comes from service/ServiceMyListGet, the request checked here.
        assertTrue(server.requests().contains("service/ServiceMyListGet"));
        ((ToolLayout) content.getChildAt(2)).getContentLayout().getChildAt(0).performClick();
        // Child 2 is the first local group, whose first entry opens MyCollectActivity. Child 3's
        // first entry opens ShareToRewardActivity.
        assertEquals(MyCollectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ((ToolLayout) content.getChildAt(3)).getContentLayout().getChildAt(0).performClick();
        assertEquals(ShareToRewardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The server store is edited and doRefreshing is called. The card must show the new
        // nickname and count, and the refreshed user must also be written to DbUser.
        server.store().user(10001).put("nickName", "安安");
        server.store().user(10001).put("lollipopCount", 6);
        mine.doRefreshing();
        // the header's scroll runs on the animation clock, which stands still while the looper idles
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        waitFor(() -> text(content, R.id.tvName).equals("安安"));
        assertEquals("6", text(content, R.id.tvBlogNum));
        assertEquals("安安", DbUser.getInstance().loadUser(10001L).getNickName());
    }

    @Test
    public void cardCountersOpenFollowsFansAndTheLollipopHistory() throws Exception {
        // The app config is fetched from the test server and saved before the tab opens.
        AppConfig.saveSP(Network.post(RequestFactoryGeneral.AppConfigGet()).getDataString());
        MineFrament mine = openMineTab("20240001");
        final View card = mine.getView();
        // Waits until the card's views exist before clicking them.
        waitFor(() -> card.findViewById(R.id.tvName) != null);

        // rl1 opens the own person page with personId 10001, and rlguanzhu opens Act_NewFriend.
        // rlfans opens FoucsActivity with type 2 and userId 10001.
        card.findViewById(R.id.rl1).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(10001L, page.getLongExtra("personId", 0));
        card.findViewById(R.id.rlguanzhu).performClick();
        assertEquals(Act_NewFriend.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.rlfans).performClick();
        Intent fans = shadowOf(main).getNextStartedActivity();
        assertEquals(FoucsActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(2, fans.getIntExtra("type", 0));
        assertEquals(10001L, fans.getLongExtra("userId", 0));

        // The tvNew marker is visible until the lollipop page has been opened. After it is opened
        // and updateUI runs, the marker is GONE.
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvNew).getVisibility());
        card.findViewById(R.id.rlweibo).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAcitivity.class.getName(), web.getComponent().getClassName());
        // The web page address is the test server's base URL with web/lollipop.html appended.
        assertEquals(server.baseUrl() + "web/lollipop.html", web.getStringExtra("startUrl"));
        mine.updateUI();
        assertEquals(View.GONE, card.findViewById(R.id.tvNew).getVisibility());
    }

    @Test
    public void settingsDotAndTheHiddenServerSwitchThatLogsOut() throws Exception {
        MineFrament mine = openMineTab("20240002");
        // The parent of iwrIcon is taken because it also holds the iwrNumber badge and receives
        // the clicks and long presses.
        View icon = (View) mine.getView().findViewById(R.id.iwrIcon).getParent();
        // no phone and no mail bound: the settings icon shows 1
        assertEquals(View.VISIBLE, icon.findViewById(R.id.iwrNumber).getVisibility());
        assertEquals("1", text(icon, R.id.iwrNumber));

        // the long press opens the switch only after one tap
        icon.performLongClick();
        // A long press before any tap opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The tap opens SettingActivity, after which a long press shows the switch.
        icon.performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        icon.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the switch list is chosen. The negative button throws the choice away, so the
        // stored index in the "ajd" preferences stays 0.
        assertEquals("http://api.example/dos/", dialog.getListView().getAdapter().getItem(1));
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("ajd", 0).getInt("index", 0));
        icon.performLongClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        // The positive button stores index 1. After the looper idles, the user is logged out with
        // uid 0, LoginActivity is started and main is finishing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("ajd", 0).getInt("index", 0));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Long.valueOf(0), UserManager.loadUid());
        assertTrue(main.isFinishing());
    }

    @Test
    public void countsBelowZeroShowAsZero() {
        // Negative lollipop and following counts must display as "0". tvBlogNum shows "0" even
        // though the blog count is 3, because that field follows the lollipop count.
        User user = new User();
        user.setUserId(10001L);
        user.setSex("女");
        user.setUserBlogCount(3);
        user.setLollipopCount(-1);
        user.setFollowingCount(-1);
        ProfileCardLayout card = new ProfileCardLayout(RuntimeEnvironment.getApplication());
        card.updateUI(user);
        assertEquals("0", text(card, R.id.tvBlogNum));
        assertEquals("0", text(card, R.id.tvFocusNum));
    }
}
