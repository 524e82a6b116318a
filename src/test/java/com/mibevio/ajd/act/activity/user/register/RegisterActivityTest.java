/*
 * Runs registration and account recovery through the same register screen, opened from the login
 * screen's register or forget link. The open helper builds that screen from the intent the login
 * screen asked with, then waits for its presenter to load systems and departments. The identify
 * helper fills in the school-system login and solves a captcha when the chosen system needs one.
 * The backAtLoginLogsIn helper hands the OK result back to the login screen and expects it to fill
 * in the credentials and start the main screen. The tests cover a student with a referral, a
 * teacher's failed attempts and short name, and recovery when several systems exist.
 */
package com.mibevio.ajd.act.activity.user.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.activity.premain.entrance.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends ServerTest {

    /**
     * The login screen and the intent it asked with are kept so backAtLoginLogsIn can answer that
     * same request.
     */
    private LoginActivity login;
    private Intent asked;

    /** Opens the login screen, taps the link and starts the screen it asks a result from. */
    private RegisterActivity open(int link) throws Exception {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        asked = shadowOf(login).getNextStartedActivityForResult().intent;
        final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, asked).setup().get();
        // The presenter loads systems and departments from the server, so steps that pick from
        // them must wait for both lists.
        waitFor(() -> reg.presenter.SystemList.size() > 0 && reg.presenter.schoolDeptList.size() > 0);
        return reg;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private void identify(RegisterActivity reg, String funId, String pass) throws Exception {
        type(reg, R.id.etStudyId, funId);
        type(reg, R.id.etSystemPassword, pass);
        // Only a system that needs a captcha gets one. Tapping the image makes the presenter fetch
        // it and hold a cookie, and the server's store is asked for the text issued for that
        // cookie.
        if (reg.presenter.currentSystem.getNeedCaptcha() == 1) {
            reg.findViewById(R.id.ivCaptchaS1).performClick();
            waitFor(() -> reg.presenter.cookie != null && server.store().captchaText(reg.presenter.cookie) != null);
            type(reg, R.id.etCaptchaS1, server.store().captchaText(reg.presenter.cookie));
        }
        reg.findViewById(R.id.btNext1).performClick();
    }

    /** The screen closed with RESULT_OK; the login screen hears it, fills in and logs in. */
    private void backAtLoginLogsIn(RegisterActivity reg, String funId, String password) throws Exception {
        waitFor(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, null);
        // The account field is upper-cased before comparing, so an id such as T0002 matches even
        // if typed in lower case.
        assertEquals(funId, ((EditText) login.findViewById(R.id.etAccount)).getText().toString().toUpperCase());
        assertEquals(password, ((EditText) login.findViewById(R.id.etPassword)).getText().toString());
        // Each poll takes the next started activity, so any started before the main screen are
        // passed over.
        waitFor(() -> {
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
    }

    @Test
    public void registersAStudentWithAReferralAndLogsIn() throws Exception {
        final RegisterActivity reg = open(R.id.tvRegister);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.etStudyId).getVisibility());

        reg.findViewById(R.id.btMajor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btNext).performClick();
        // Confirming the major dialog without changing it selects department 1.
        assertEquals(1L, (long) reg.presenter.choosedDep.getDeptId());

        identify(reg, "20240009", "jw123");
        // Stage 2 is where the nickname, password and referral code are entered.
        waitFor(() -> reg.presenter.stageType == 2);
        type(reg, R.id.etAccount, "小明同学");
        type(reg, R.id.etPassword, "abc123");
        type(reg, R.id.etPassword2, "abc123");
        type(reg, R.id.etTuijian, "20240001");
        reg.findViewById(R.id.btNext2).performClick();

        backAtLoginLogsIn(reg, "20240009", "abc123");
        JSONObject user = server.store().userByFuncId("20240009");
        assertEquals("小明同学", user.getString("nickName"));
        assertEquals("abc123", user.getString("password"));
        // The referral is sent after login as an AddTicketRecord request whose code is the
        // referrer's account id.
        waitFor(() -> server.lastParams("service/AddTicketRecord") != null);
        assertEquals("20240001", server.lastParams("service/AddTicketRecord").get("code"));
    }

    @Test
    public void aTeachersRefusalsShowTheTipAndSendNoReferral() throws Exception {
        final RegisterActivity reg = open(R.id.tvRegister);
        reg.findViewById(R.id.usTeacher).performClick();
        // Switching to teacher loads system 2 and its departments, so the wait covers both the
        // system id and the department list.
        waitFor(() -> reg.presenter.currentSystem != null && reg.presenter.currentSystem.getSystemId() == 2
                && reg.presenter.schoolDeptList.size() > 0);
        reg.findViewById(R.id.btMajor).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btNext).performClick();

        // T0001 is refused as already registered and a wrong password as bad credentials; only
        // then does the correct attempt reach stage 2.
        identify(reg, "T0001", "jw123");
        waitFor(() -> "该学号已经注册过了".equals(ShadowToast.getTextOfLatestToast()));
        identify(reg, "T0002", "wrong");
        waitFor(() -> "学号或教务密码错误".equals(ShadowToast.getTextOfLatestToast()));
        identify(reg, "T0002", "jw123");
        waitFor(() -> reg.presenter.stageType == 2);

        type(reg, R.id.etAccount, "小明");
        type(reg, R.id.etPassword, "abc123");
        type(reg, R.id.etPassword2, "abc123");
        type(reg, R.id.etTuijian, "20240001");
        reg.findViewById(R.id.btNext2).performClick();
        // The two-character nickname breaks the 3 to 12 rule, so nothing is sent. The short sleep
        // gives any stray request time to arrive before the check that no referral record was
        // made.
        assertEquals("用户名必须是3-12个字", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertFalse(server.requests().toString().contains("AddTicketRecord"));
    }

    @Test
    public void findModeAsksForASystemAmongSeveralThenResetsAndLogsIn() throws Exception {
        // A third system is added to the seed so recovery has several systems and must ask which
        // one. Submitting before choosing only shows a toast.
        JSONObject staff = new JSONObject();
        staff.put("systemId", 3);
        staff.put("systemName", "研究生系统");
        staff.put("needCaptcha", 0);
        staff.put("userType", 1);
        server.store().seed.getJSONObject("school").getJSONArray("systems").add(staff);
        final RegisterActivity reg = open(R.id.tvForget);

        type(reg, R.id.etStudyId, "20240002");
        type(reg, R.id.etSystemPassword, "jw123");
        reg.findViewById(R.id.btNext1).performClick();
        assertEquals("你还没有选择系统呢", ShadowToast.getTextOfLatestToast());

        reg.findViewById(R.id.btSystem).performClick();
        AlertDialog systems = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(systems);
        // Item 1 of the systems dialog is chosen before identifying.
        shadowOf(systems).clickOnItem(1);
        identify(reg, "20240002", "jw123");
        waitFor(() -> reg.presenter.stageType == 2);
        type(reg, R.id.etPassword, "newpass1");
        type(reg, R.id.etPassword2, "newpass1");
        reg.findViewById(R.id.btNext2).performClick();

        backAtLoginLogsIn(reg, "20240002", "newpass1");
        assertEquals("newpass1", server.store().userByFuncId("20240002").getString("password"));
    }
}
