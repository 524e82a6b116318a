package com.mibevio.ajd.act.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.component.update.UpdateDialog;
import com.mibevio.ajd.constants.GSession;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.DoUrl;
import com.mibevio.ajd.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListenerFactoryTest extends ServerTest {

    /**
     * Host activity that every listener is built with; it must be assigned before run is first
     * called.
     */
    private Activity act;

    @Test
    public void everyDoUrlActionReachesItsTargetWithItsParameters() throws Exception {
        // The server-backed actions below run under this seed account.
        logInSeedAccount("20240001");
        act = Robolectric.buildActivity(Activity.class).setup().get();

        // action, parameters, screen, one extra and the text it holds
        String[][] jumps = {
                {"do://jump/blog/one", "101", "ugc.detial.BlogDetialActivity", "isOpenKeyboard", "false"},
                {"do://jump/web/one", server.baseUrl() + "web/news.html", "x5web.WebAcitivity", "startUrl", server.baseUrl() + "web/news.html"},
                {"do://jump/topic/one", "期末加油", "topicdetial.TopicDetailActivity", "topic", "\"name\":\"期末加油\""},
                {"do://jump/hp/one", "10002", "homepage.PersonPageActivity", "personId", "10002"},
                {"do://jump/chat/one", "10002", "singlechat.ChatActivitys", "identify", "10002"},
                {"do://jump/course", null, "kcb.Act_CourseTable", null, null},
                {"do://jump/score", null, "grade.Act_Grade", null, null},
                {"do://jump/exam", null, "kscx.Act_Exam", null, null},
                {"do://jump/library", null, "library.Library_Main", null, null},
                {"do://jump/rollbook", null, "mycourse.MyCourseActivity", "isDianMing", "true"},
                {"do://jump/blog/msg", null, "msgbox.MsgBoxActivity", null, null},
                {"do://jump/news", null, "news.NewsActivity", null, null},
                {"do://jump/organization", null, "orgwall.OrgWallActivity", null, null},
                {"do://jump/form/one", "5", "fill.FormFillActivity", "formId", "5"},
                {"do://jump/receipt/one", "7", "detial.FormDetailActivity", "receiptId", "7"},
                {"do://jump/myclc", null, "mycollect.MyCollectActivity", null, null},
                {"do://jump/mytopic", null, "mytopic.MyTopicActivity", null, null},
                {"do://jump/blog/add", "期末加油", "write.BlogWriteActivity", "topic", "期末加油"},
                {"do://jump/blog/hot", null, "hotblog.HotBlogActivity", null, null},
                {"do://operate/share/app", null, "listener.ShareToRewardActivity", null, null},
        };
        // Class names are matched by suffix, so a row only needs the package tail, such as
        // "kcb.Act_CourseTable". Extras are compared with contains on String.valueOf, so the topic
        // row passes when the extra's text holds the quoted name field, and a missing extra
        // becomes "null".
        for (String[] row : jumps) {
            run(row[0], row[1]);
            final Intent[] it = new Intent[1];
            // The one-slot array lets the lambda keep the intent it polled. getNextStartedActivity
            // removes that intent from the queue, so each row consumes exactly one started
            // activity.
            waitFor(() -> (it[0] = shadowOf(act).getNextStartedActivity()) != null);
            assertTrue(row[0], it[0].getComponent().getClassName().endsWith(row[2]));
            if (row[3] != null) {
                assertTrue(row[0], String.valueOf(it[0].getExtras().get(row[3])).contains(row[4]));
            }
        }
        // The blog jump with id 101 also leaves that blog in the global session, which is checked
        // once the loop is done.
        assertEquals(Long.valueOf(101), GSession.getSession().getBlog().getBlogId());

        // Only the type of the dialog shown is checked for the update action.
        run("do://jump/update");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        String[][] confirmed = {
                {"do://operate/follow/add", "10003", "sns/FollowAdd"},
                {"do://operate/lolipop/send", "10002", "sns/LollipopAdd"},
                {"do://operate/lollipop/send", "10005", "sns/LollipopAdd"},
        };
        // The main looper is idled so the confirmation dialog exists before its positive button is
        // pressed. The wait ends when the endpoint's last parameters carry this row's id as objId.
        // Both lollipop spellings post to the same endpoint, so their ids differ to tell the two
        // calls apart.
        for (final String[] row : confirmed) {
            run(row[0], row[1]);
            shadowOf(act.getMainLooper()).idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> server.lastParams(row[2]) != null && row[1].equals(server.lastParams(row[2]).get("objId")));
        }

        // The three parameters are read as title, message and positive button text, in that order.
        run("do://operate/dialog/show", "标题", "内容", "好的");
        shadowOf(act.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("标题", shadowOf(dialog).getTitle().toString());
        assertEquals("内容", shadowOf(dialog).getMessage().toString());
        assertEquals("好的", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // The stored click count must reach exactly 4. The toast checked next is only the latest
        // one, which came from one of these four clicks.
        for (int i = 0; i < 4; i++) {
            run("do://nothing");
        }
        assertEquals(4, SpUtil.loadLong(SpKey.DONOTHING_CLICK_TIMES, 0));
        assertEquals("强迫症福利 3次~嘿，强迫症轻微患者...", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Null parameters are skipped, so table rows without a parameter produce a DoUrl with none.
     * The listener is clicked with a null view, so no view is handed to it.
     */
    private void run(String action, String... params) {
        DoUrl doUrl = new DoUrl();
        doUrl.setAction(action);
        for (String p : params) {
            if (p != null) doUrl.addParam(p);
        }
        ListenerFactory.createShareSmartListner(act, doUrl).onClick(null);
    }
}
