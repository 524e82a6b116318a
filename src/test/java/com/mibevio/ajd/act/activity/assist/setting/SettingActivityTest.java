/*
 * Tests the settings screen after a login through the real login screen. Rows found by their tags
 * start the about web page and the guide, show the share dialog and empty the temp cache. Logout,
 * once confirmed, returns a result that the main screen turns into a full end of session and a
 * jump to login. A guest account gets a dialog instead of the password screen and is sent back to
 * login.
 */
package com.mibevio.ajd.act.activity.assist.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.assist.guide.GuideActivity;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.activity.main.mine.MineFrament;
import com.mibevio.ajd.act.activity.premain.entrance.LoginActivity;
import com.mibevio.ajd.act.widget.ShareDialog;
import com.mibevio.ajd.component.x5web.WebAcitivity;
import com.mibevio.ajd.model.AppConfig;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.requst.RequestFactoryGeneral;
import com.mibevio.ajd.util.PathUtil;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends ServerTest {

    /**
     * Each test logs in this way and asserts the login screen went on to the main screen, so the
     * session is set up as the app itself sets it up.
     */
    private void logIn(String funId) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText(funId);
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.btLogin).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Rows are found by their tag in the decor view. Returns the next started activity, or null
     * when the row only opens a dialog or works in place.
     */
    private static Intent tap(Activity settings, String row) {
        settings.getWindow().getDecorView().findViewWithTag(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreensShareAndCleanTheCache() throws Exception {
        logIn("20240001");
        // ServerTest empties the stored app config before each test, so it is fetched from the
        // backend and stored before the screen is built; the about URL checked below starts with
        // the backend's base URL.
        AppConfig.saveSP(Network.post(RequestFactoryGeneral.AppConfigGet()).getDataString());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        Intent about = tap(settings, SettingActivity.ABOUT_US);
        assertEquals(WebAcitivity.class.getName(), about.getComponent().getClassName());
        assertEquals(server.baseUrl() + "web/about.html", about.getStringExtra("startUrl"));
        assertEquals(GuideActivity.class.getName(), tap(settings, SettingActivity.REVIEW_GUIDE).getComponent().getClassName());

        // Share starts no activity (null), only a dialog that must be showing.
        assertNull(tap(settings, SettingActivity.SHARE_APP));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A file placed in the app temp directory must be gone after the clean-cache row, followed
        // by the success toast.
        File cached = new File(PathUtil.getAppTempPath(), "a.jpg");
        assertTrue(cached.createNewFile());
        tap(settings, SettingActivity.CLEAN_CACHE);
        assertFalse(cached.exists());
        assertEquals("清理缓存成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAfterTheConfirmEndsTheSessionAndOpensTheLoginScreen() throws Exception {
        logIn("20240001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the Mine tab's profile refresh saves the user on a worker; it ends before the logout
        waitFor(() -> "10001".equals(TIMManager.getInstance().getLoginUser())
                && server.requests().contains("user/DetailInfoGet") && workersIdle());
        // tab4 opens the Mine tab; gotoSetting is then called on its fragment directly instead of
        // through a view click.
        main.findViewById(R.id.tab4).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFrament) ((MineFrament) f).gotoSetting();
        }
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // Both started-activity records hold the same intent, which is reused to build the
        // settings screen so its result can be routed back to main.
        assertEquals(asked, shadowOf(main).getNextStartedActivity());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, asked).setup().get();
        tap(settings, SettingActivity.LOGOUT_APP);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        // Confirming the dialog finishes settings with RESULT_LOGOUT rather than logging out from
        // here alone.
        assertEquals(SettingActivity.RESULT_LOGOUT, shadowOf(settings).getResultCode());

        // Delivering that result to main is what starts login and finishes main. The stored uid
        // then reads 0, the password is empty and the user row is deleted. The IM logout ends
        // later, hence the final waitFor.
        shadowOf(main).receiveResult(asked, SettingActivity.RESULT_LOGOUT, null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(Long.valueOf(0), UserManager.loadUid());
        assertEquals("", UserManager.loadPassword());
        assertNull(DbUser.getInstance().loadUser(10001L));
        waitFor(() -> TIMManager.getInstance().getLoginUser() == null);
    }

    @Test
    public void theGuestGetsTheGuestDialogInsteadOfThePasswordScreen() throws Exception {
        logIn("CU002");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // For guest account CU002 the password row opens no screen (null) and shows the guest
        // dialog instead.
        assertNull(tap(settings, SettingActivity.CHANGE_PASSWORD));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您现在是游客模式，无法进行该操作", shadowOf(dialog).getMessage());

        // The dialog's positive button ends the guest session: settings finishes, login starts and
        // the stored uid goes back to 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Long.valueOf(0), UserManager.loadUid());
    }
}
