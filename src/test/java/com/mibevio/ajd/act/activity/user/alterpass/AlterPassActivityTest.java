/*
 * Reaches the change-password screen the way a user would: logging in through LoginActivity, then
 * tapping the settings item tagged CHANGE_PASSWORD. The tests check that a valid change reaches
 * both the server and the locally saved password. They also check that an empty old password, a
 * short new one and a wrong old one each show a toast, while the server keeps the old password.
 */
package com.mibevio.ajd.act.activity.user.alterpass;

import android.widget.EditText;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.assist.setting.SettingActivity;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.activity.premain.entrance.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AlterPassActivityTest extends ServerTest {

    private AlterPassActivity open() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText("20240001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.btLogin).performClick();
        waitFor(login::isFinishing);
        // The login must finish the screen and start MainActivity before settings are opened.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings row is found by its tag on the decor view, and the intent its click starts
        // builds the change-password screen.
        settings.getWindow().getDecorView().findViewWithTag(SettingActivity.CHANGE_PASSWORD).performClick();
        return Robolectric.buildActivity(AlterPassActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    private static void confirm(AlterPassActivity a, String old, String pass) {
        ((EditText) a.findViewById(R.id.etOldPass)).setText(old);
        ((EditText) a.findViewById(R.id.etNewPass)).setText(pass);
        a.findViewById(R.id.btConfirm).performClick();
    }

    @Test
    public void theNewPasswordIsSetAndKeptForTheNextSilentLogin() throws Exception {
        final AlterPassActivity a = open();
        confirm(a, "123456", "abcdef");
        waitFor(a::isFinishing);
        assertEquals("abcdef", server.store().userByFuncId("20240001").getString("password"));
        assertEquals("abcdef", UserManager.loadPassword());
    }

    @Test
    public void aMissingOldAShortNewOrAWrongOldPasswordSaysSo() throws Exception {
        AlterPassActivity a = open();
        confirm(a, "", "abcdef");
        assertEquals("你还没输入原密码呢", ShadowToast.getTextOfLatestToast());
        // The first two toasts are asserted right after the click, while the wrong old password's
        // toast is awaited because it follows the server's answer.
        confirm(a, "123456", "abc");
        assertEquals("您的密码太短了,太短了...", ShadowToast.getTextOfLatestToast());
        confirm(a, "654321", "abcdef");
        waitFor(() -> "建大发现你原密码错误，请检查后输入".equals(ShadowToast.getTextOfLatestToast()));
        // After all three attempts the server still holds the original password.
        assertEquals("123456", server.store().userByFuncId("20240001").getString("password"));
    }
}
