/*
 * Drives the login screen against the test server. A seed account routes to the main screen and
 * stores the account, so a later welcome start skips login. A second login replaces the current
 * user. Empty or wrong credentials keep the user on the screen. login() fills and submits the
 * form, and routed() waits for the resulting start because it comes after the asynchronous login
 * request.
 */
package com.mibevio.ajd.act.activity.premain.entrance;

import android.app.Activity;
import android.widget.EditText;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.activity.premain.welcome.WelcomeActivity;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends ServerTest {

    /**
     * Builds a fresh login screen on each call, so text typed in an earlier call never carries
     * over.
     */
    private LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText(account);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btLogin).performClick();
        return login;
    }

    /**
     * peekNextStartedActivity leaves the intent queued while polling, and getNextStartedActivity
     * then consumes it, so a second call on the same screen waits for a new start.
     */
    private String routed(final Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void seedAccountOpensTheMainScreenAndTheNextStartGoesStraightThere() throws Exception {
        LoginActivity login = login("20240001", "123456");
        assertEquals(MainActivity.class.getName(), routed(login));
        assertTrue(login.isFinishing());
        assertEquals("小安", UserManager.getSelf().getNickName());

        // Reads back the account the login stored under ACCOUNT_STRING; seed login number 20240001
        // maps to user id 10001.
        Account kept = JsonUtil.Json2T(SpUtil.loadString(SpKey.ACCOUNT_STRING), Account.class, new Account());
        assertEquals(Long.valueOf(10001), kept.getUserId());
        // Marks the guide as seen, so the welcome screen skips it and routes only by the stored
        // login.
        SpUtil.saveInt(SpKey.GUIDE_VERSION_SEEN, 78);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), routed(welcome));
    }

    @Test
    public void aSecondLoginWithoutALogoutIsTheNewUser() throws Exception {
        routed(login("20240001", "123456"));
        assertEquals("小安", UserManager.getSelf().getNickName());
        routed(login("20240002", "123456"));
        assertEquals("青柠", UserManager.getSelf().getNickName());
    }

    @Test
    public void anEmptyFieldIsRefusedAtOnceAndAWrongPasswordShowsTheServersTip() throws Exception {
        login("20240001", "");
        assertEquals("童鞋，你账号或密码还空着哟", ShadowToast.getTextOfLatestToast());
        // The empty password is refused before any request, so the server never logs a user/Login
        // call.
        assertFalse(server.requests().contains("user/Login"));

        LoginActivity login = login("20240001", "654321");
        waitFor(() -> "学号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // A failed login leaves the stored uid at 0 and starts no screen.
        assertEquals(Long.valueOf(0), UserManager.loadUid());
    }
}
