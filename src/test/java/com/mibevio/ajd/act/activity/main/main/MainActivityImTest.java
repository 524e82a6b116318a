/*
 * Checks that MainActivity answers the IM SDK's forced-offline and expired-signature callbacks by
 * opening the login screen and clearing the IM login user. startLoggedIn waits until the activity
 * has logged into IM and installed its own status listener. statusListener reads that listener
 * from TIMManager by reflection, so the tests can call its callbacks directly. confirmLatestDialog
 * then accepts the dialog that the callback raises.
 */
package com.mibevio.ajd.act.activity.main.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationListTest;
import com.mibevio.ajd.act.activity.premain.entrance.LoginActivity;
import com.tencent.TIMManager;
import com.tencent.TIMUserStatusListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityImTest extends ServerTest {

    private MainActivity startLoggedIn() throws Exception {
        ConversationListTest.logIn("20240001");
        server.store().seedList("versions").clear(); // no update prompt over the IM dialogs
        // The listener present before the activity starts is kept, so the wait can tell when
        // MainActivity has replaced it with its own.
        TIMUserStatusListener before = statusListener();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both conditions must hold. The IM user must be 10001, the id of seed login 20240001, and
        // the listener must have changed; otherwise the callbacks fired below could reach the old
        // listener.
        waitFor(() -> "10001".equals(TIMManager.getInstance().getLoginUser()) && statusListener() != before);
        return main;
    }

    private static TIMUserStatusListener statusListener() throws Exception {
        // getDeclaredField throws NoSuchFieldException if TIMManager has no field with this exact
        // name.
        Field f = TIMManager.class.getDeclaredField("userStatusListener");
        f.setAccessible(true);
        return (TIMUserStatusListener) f.get(TIMManager.getInstance());
    }

    private void confirmLatestDialog() {
        // Idling before the click lets the callback's posted dialog appear. Idling after it runs
        // the logout and the start of the login screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void imLoginThenForcedOfflineLeadsToTheLoginScreen() throws Exception {
        MainActivity main = startLoggedIn();
        statusListener().onForceOffline();
        confirmLatestDialog();

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void expiredSignatureLogsOutOfImAndOpensTheLoginScreen() throws Exception {
        MainActivity main = startLoggedIn();
        statusListener().onUserSigExpired();
        confirmLatestDialog();

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(TIMManager.getInstance().getLoginUser());
    }
}
