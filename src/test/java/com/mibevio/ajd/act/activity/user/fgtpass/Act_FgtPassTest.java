/*
 * Drives the forgotten-password screens end to end against the server that ServerTest provides.
 * Each test builds one activity at a time, waits for it to ask for a result, and builds the next
 * screen from the intent it asked with. Results are handed back by hand, because separately built
 * activities are not linked. The shared reset helper finishes either route by typing the new
 * password twice and checking the server's store. The last test opens the reset screen directly,
 * with no verification screen before it, and expects a refusal.
 */
package com.mibevio.ajd.act.activity.user.fgtpass;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.user.fgtpass.jiaowu.Act_FgtPass_Jiaowu;
import com.mibevio.ajd.act.activity.user.fgtpass.phone.Act_FgtPass_Phone;
import com.mibevio.ajd.act.activity.user.resetpass.Act_ResetPass;
import com.mibevio.ajd.dao.dominother.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Act_FgtPassTest extends ServerTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the screen to ask for a result and returns the intent it asked with. */
    private Intent asked(final Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        // peekNextStartedActivityForResult leaves the request in place while polling, so this call
        // still finds it and takes it.
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    /**
     * Checks that the intent carries the account id as funId, builds the reset screen from that
     * intent, types the same password twice and confirms. To pass, the screen must finish with
     * RESULT_OK and the server's stored password for that account must equal the new one.
     */
    private void reset(Intent toReset, String funId, String pass) throws Exception {
        assertEquals(funId, toReset.getStringExtra("funId"));
        final Act_ResetPass reset = Robolectric.buildActivity(Act_ResetPass.class, toReset).setup().get();
        type(reset, R.id.etPW1, pass);
        type(reset, R.id.etPW2, pass);
        reset.findViewById(R.id.btnJiaowu).performClick();
        // Finishing is the sign that the server accepted the change, so the result and the store
        // are checked only after it.
        waitFor(reset::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertEquals(pass, server.store().userByFuncId(funId).getString("password"));
    }

    @Test
    public void jiaowuRouteResetsThePasswordAndTheWholeChainCloses() throws Exception {
        Act_FgtPass start = Robolectric.buildActivity(Act_FgtPass.class).setup().get();
        start.findViewById(R.id.btFgtJiaowu).performClick();
        Intent toJiaowu = asked(start);
        Act_FgtPass_Jiaowu jiaowu = Robolectric.buildActivity(Act_FgtPass_Jiaowu.class, toJiaowu).setup().get();
        type(jiaowu, R.id.etAccount, "20240002");
        type(jiaowu, R.id.etPassword, "jw123");
        jiaowu.findViewById(R.id.btVertify).performClick();
        Intent toReset = asked(jiaowu);
        reset(toReset, "20240002", "newpass1");

        // The reset result is handed back to the verification screen by hand, and that screen must
        // finish on RESULT_OK. Its own result code is then passed up to the first screen, so the
        // first screen closes only if the verification screen passed success on.
        shadowOf(jiaowu).receiveResult(toReset, Activity.RESULT_OK, null);
        assertTrue(jiaowu.isFinishing());
        shadowOf(start).receiveResult(toJiaowu, shadowOf(jiaowu).getResultCode(), null);
        assertTrue(start.isFinishing());
    }

    @Test
    public void phoneRouteChecksTheNumberOnFileBySms() throws Exception {
        Act_FgtPass start = Robolectric.buildActivity(Act_FgtPass.class).setup().get();
        start.findViewById(R.id.btFgtPhone).performClick();
        Act_FgtPass_Phone phone = Robolectric.buildActivity(Act_FgtPass_Phone.class, asked(start)).setup().get();
        type(phone, R.id.etAccount, "20240001");
        phone.findViewById(R.id.btNext).performClick();
        // The SMS dialog appears only after the account is looked up. The wait therefore checks
        // that the latest dialog is showing and holds the phone field, not just that some dialog
        // exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.comp_et_phone) != null);
        Dialog sms = ShadowDialog.getLatestDialog();
        EditText number = (EditText) sms.findViewById(R.id.comp_et_phone);
        // The number comes from the account on file and the field is locked, so the code can only
        // go to that number.
        assertEquals("13800000001", number.getText().toString());
        assertFalse(number.isEnabled());

        sms.findViewById(R.id.comp_bt_get_code).performClick();
        NotificationManager nm = (NotificationManager) phone.getSystemService(Context.NOTIFICATION_SERVICE);
        // Asking for a code posts a notification under id 7200. Its last four characters are typed
        // as the code.
        String text = shadowOf(nm).getNotification(7200).extras.getString(Notification.EXTRA_TEXT);
        ((EditText) sms.findViewById(R.id.comp_et_code)).setText(text.substring(text.length() - 4));
        sms.findViewById(R.id.comp_bt_submit).performClick();
        reset(asked(phone), "20240001", "newpass2");
    }

    @Test
    public void aResetTheServerRefusesKeepsTheStoredLogin() throws Exception {
        // A stored login is seeded first, so the test can show that a refused reset leaves it as
        // it was.
        User.saveLoginInfo("20240002", "123456");
        final Act_ResetPass reset = Robolectric.buildActivity(Act_ResetPass.class,
                new Intent().putExtra("funId", "20240002")).setup().get();
        type(reset, R.id.etPW1, "newpass1");
        type(reset, R.id.etPW2, "newpass1");
        reset.findViewById(R.id.btnJiaowu).performClick();
        // No verification step came before this reset, so the server refuses it and the screen
        // shows its toast asking to verify identity first. The screen stays open, and the saved
        // password is still the seeded one.
        waitFor(() -> "请先验证身份".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());
        assertEquals("123456", User.loadPassword());
    }
}
