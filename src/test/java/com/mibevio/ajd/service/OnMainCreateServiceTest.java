/*
 * Checks the background work done when the main screen opens, counting the paths the test server
 * records. A real login through the login screen comes first. Each OnMainCreateService run then
 * logs in again and fetches the unread blog-message count. Only the first run also fetches the
 * follow list and course table; an immediate second run skips them. In the second test the
 * server's password changes, so the re-login fails and the open main screen must ask, then log the
 * user out.
 */
package com.mibevio.ajd.service;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.RelationManager;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.activity.premain.entrance.LoginActivity;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.util.SpUtil;
import com.mibevio.ajd.util.UnreadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnMainCreateServiceTest extends ServerTest {

    /**
     * Types the seed credentials and clicks login; success shows as the screen finishing and the
     * main screen being started.
     */
    private void logIn() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etAccount)).setText("20240001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("123456");
        login.findViewById(R.id.btLogin).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Number of recorded requests whose path equals this one exactly.
     */
    private int count(String path) {
        return Collections.frequency(server.requests(), path);
    }

    @Test
    public void reLogsInFetchesUnreadFollowsAndCoursesThenSkipsListsForThreeHours() throws Exception {
        logIn();
        OnMainCreateService service = Robolectric.buildService(OnMainCreateService.class).create().get();
        // onHandleIntent is called directly on the test thread, so all its requests are done when
        // it returns.
        service.onHandleIntent(null);
        // Two logins: one from the login screen, one from the service.
        assertEquals(2, count("user/Login"));
        assertEquals(1, count("ugc/BlogMsgMissCountGet"));
        assertTrue(SpUtil.loadString(SpKey.COURSE_TABLE_STRING).contains("courseList"));
        // The course table was stored in preferences and the fetched follow list holds two
        // relations.
        assertEquals(2, RelationManager.getRelationList().size());

        // A second run right after logs in a third time but leaves the follow list and course
        // table at one fetch each.
        Robolectric.buildService(OnMainCreateService.class).create().get().onHandleIntent(null);
        assertEquals(1, count("sns/FollowListGet"));
        assertEquals(1, count("course/CourseTableGet"));
        assertEquals(3, count("user/Login"));
        assertTrue(UnreadUtil.loadDynamicMsgUnreadCount() > 0);
        // The stored dynamic-message unread count equals the server's current blog-message miss
        // count, compared as text.
        assertEquals(Network.post(RequestFactoryUgc.BlogMsgMissCountGet()).getDataString(), "" + UnreadUtil.loadDynamicMsgUnreadCount());
    }

    @Test
    public void aPasswordChangedElsewhereMakesTheMainScreenAskThenLogOut() throws Exception {
        logIn();
        server.store().seedList("versions").clear(); // no update prompt over the dialog
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Changing the seed user's stored password makes the service's re-login fail.
        server.store().userByFuncId("20240001").put("password", "changed");
        Robolectric.buildService(OnMainCreateService.class).create().get().onHandleIntent(null);
        // The dialog is shown on the main screen after the service run, so wait for it to appear.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录密码出错", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(1, count("ugc/BlogMsgMissCountGet"));

        // Confirming the dialog finishes the main screen and resets the stored user id to 0.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
        assertEquals(Long.valueOf(0), UserManager.loadUid());
    }
}
