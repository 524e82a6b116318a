/*
 * Opens the share-for-reward screen as account T0001 and checks three things: the referral code it
 * shows, one share per platform row, and the header link to the coupon list. Each of the five rows
 * is clicked in turn, and the newest ShareSDK record is compared with the expected platform and
 * the app link that carries the code.
 */
package com.mibevio.ajd.act.listener;

import android.content.Intent;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.chat.singlechat.ConversationListTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShareToRewardActivityTest extends ServerTest {

    @Test
    public void showsTheReferralCodeSharesTheAppLinkToFivePlatformsAndLinksToMyCoupons() throws Exception {
        ConversationListTest.logIn("T0001");
        ShareToRewardActivity act = Robolectric.buildActivity(ShareToRewardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareToRewardActivity.class)).setup().get();
        // The code is shown lower-cased, while the shared link below carries it as the account was
        // given.
        assertEquals("t0001", ((TextView) act.findViewById(R.id.tv_record)).getText().toString());

        int before = ShareSDK.getShares().size();
        int[] rows = {R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5};
        String[] platforms = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
        // The two WeChat targets take the link under "url"; QQ, QZone and Weibo take it under
        // "titleUrl".
        String[] linkKeys = {"url", "url", "titleUrl", "titleUrl", "titleUrl"};
        for (int i = 0; i < rows.length; i++) {
            act.findViewById(rows[i]).performClick();
            // n is the share count expected after row i, counted from the shares recorded before
            // the loop. For example, before = 3 and i = 0 give n = 4, whose record is at index 3.
            final int n = before + i + 1;
            waitFor(() -> ShareSDK.getShares().size() == n);
            ShareSDK.Share share = ShareSDK.getShares().get(n - 1);
            assertEquals(platforms[i], share.platform);
            assertEquals(server.baseUrl() + "web/app.html?code=T0001", share.params.get(linkKeys[i]));
        }
        // The last share-extension request sent to the server names type 5.
        assertEquals("5", server.lastParams("general/ShareExtGet").get("type"));

        act.findViewById(R.id.tv_right).performClick();
        assertEquals(MyCouponActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
