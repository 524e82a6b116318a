/*
 * Configures a share dialog for blog 104 and clicks its four platform targets. It then checks each
 * recorded share's title, text and link, and that the share-extension request names the blog. The
 * repost and send-to-friend entries are checked through the intents they start on the host
 * activity. The blog content is first stored in the server in the app's posted form, with mention
 * markup and an at-list.
 */
package com.mibevio.ajd.act.widget;

import android.app.Activity;
import android.content.Intent;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.commom.Act_ShareWithFriends;
import com.mibevio.ajd.act.activity.ugc.write.BlogWriteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareDialogTest extends ServerTest {

    /**
     * Polls the host's started-activity queue until an intent appears, then returns it. The intent
     * is removed from the queue, so each call sees the next start.
     */
    private Intent next(Activity host) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void eachTargetGetsTheBlogsShareContent() throws Exception {
        logInSeedAccount("20240001");
        // stored as the app posts it
        server.store().blog(104).content = "{\"string\":\"复习提纲 [a=10002]@青柠[/a]\",\"atList\":[10002]}";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareDialog dialog = new ShareDialog(host).config(1, "104", true, true, 0, null);
        dialog.show();
        int before = ShareSDK.getShares().size();
        // The four targets are clicked back to back on one dialog instance, which is no longer
        // showing afterwards.
        for (int id : new int[]{R.id.share_qq, R.id.share_qzone, R.id.share_wechat, R.id.share_moments}) {
            dialog.findViewById(id).performClick();
        }
        assertTrue(!dialog.isShowing());
        waitFor(() -> ShareSDK.getShares().size() == before + 4);
        Set<String> platforms = new HashSet<String>();
        for (ShareSDK.Share s : ShareSDK.getShares().subList(before, before + 4)) {
            platforms.add(s.platform);
            assertEquals("小安的动态", s.params.get("title"));
            // Only the QQ and QZone shares are checked for text. Their text is the stored string
            // with the mention markup reduced to the display name, "@青柠".
            if (s.platform.equals(QQ.NAME) || s.platform.equals(QZone.NAME)) {
                assertEquals("复习提纲 @青柠", s.params.get("text"));
            }
            assertTrue(String.valueOf(s.params.get("url")).endsWith("web/blog-104.html"));
        }
        // There are four records and the set must hold four names, so each platform was shared
        // exactly once, in any order.
        assertEquals(new HashSet<String>(Arrays.asList(QQ.NAME, QZone.NAME, Wechat.NAME, WechatMoments.NAME)), platforms);
        assertEquals("104", server.lastParams("general/ShareExtGet").get("id"));

        // Repost opens the blog editor with blogType 2 and the blog's share content in extDo.
        dialog.findViewById(R.id.trans_square_layout).performClick();
        Intent write = next(host);
        assertEquals(BlogWriteActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(2, write.getIntExtra("blogType", 0));
        assertTrue(write.getStringExtra("extDo").contains("小安的动态"));

        // Send-to-friend opens the friend picker with the same share content in its "share" extra.
        dialog.findViewById(R.id.trans_friend_layout).performClick();
        Intent friends = next(host);
        assertEquals(Act_ShareWithFriends.class.getName(), friends.getComponent().getClassName());
        assertTrue(friends.getStringExtra("share").contains("小安的动态"));
    }
}
