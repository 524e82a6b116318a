/*
 * Logs in through the real login screen, then drives the bind screen. It first checks that the
 * send button's enabled state follows the phone and mail fields. Next it checks that a malformed
 * phone is refused with a toast while the screen stays open, and that a well-formed phone finishes
 * the screen. The binding is then checked in four places: the backend store, the local user table,
 * the cached self user and the stored mail preference.
 */
package com.mibevio.ajd.act.activity.assist.bindphone;

import android.widget.EditText;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.premain.entrance.LoginActivity;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BindPhoneActivityTest extends ServerTest {

    @Test
    public void theSendButtonFollowsTheFieldsAndTheBindingIsStoredForTheSelfUser() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText("20240002");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.btLogin).performClick();
        // waitFor pumps the main looper, where the login result is delivered, until the login
        // screen finishes; only then is the bind screen built.
        waitFor(login::isFinishing);

        final BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        EditText mail = (EditText) bind.findViewById(R.id.etMail);
        EditText phone = (EditText) bind.findViewById(R.id.etPhone);
        assertFalse(bind.findViewById(R.id.btLogin).isEnabled());
        phone.setText("12345");
        mail.setText("qing@ahu");
        // With phone 12345 the button stays off for a mail with no dot in its domain. It turns on
        // for both a hyphenated multi-label domain and a two-label one, so the phone's format is
        // only judged on click.
        assertFalse(bind.findViewById(R.id.btLogin).isEnabled());
        mail.setText("qing@mail.ahu-2.edu.cn");
        assertTrue(bind.findViewById(R.id.btLogin).isEnabled());
        mail.setText("qing@ahu.edu");
        assertTrue(bind.findViewById(R.id.btLogin).isEnabled());

        bind.findViewById(R.id.btLogin).performClick();
        // The toast comes back asynchronously, so the test waits for its text rather than
        // asserting at once.
        waitFor(() -> "手机号格式不对".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        phone.setText("13900000002");
        bind.findViewById(R.id.btLogin).performClick();
        waitFor(bind::isFinishing);
        // Account 20240002 is user 10002 in the backend store; both fields must have reached the
        // server.
        assertEquals("13900000002", server.store().user(10002).getString("phoneNumber"));
        assertEquals("qing@ahu.edu", server.store().user(10002).getString("email"));
        assertEquals("13900000002", DbUser.getInstance().loadUser(10002L).getPhoneNumber());
        assertEquals("13900000002", UserManager.getSelf().getPhoneNumber());
        assertEquals("qing@ahu.edu", SpUtil.loadString(SpKey.MAIL));
    }
}
