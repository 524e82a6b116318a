/*
 * Shows five share targets plus back and coupon buttons, and tapping a target fetches share
 * content from the server and hands it to ShareSDK for the matching platform. onCreate sets the
 * layout, then initview looks up the views and initData registers this activity as their click
 * listener, so initview must run first or the listener calls would hit null fields. onClick turns
 * each target row into a code from 1 to 5. share posts a request whose success callback parses an
 * Ext and builds platform-specific ShareParams for that code.
 */
package com.mibevio.ajd.act.listener;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.model.Ext;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryGeneral;
import com.mibevio.ajd.util.JsonUtil;

/**
 * Acts as the click listener for every tappable view, so all taps go through the one switch in
 * onClick.
 */
public class ShareToRewardActivity extends ParentActivity implements View.OnClickListener {

    private ActionBarLayout actionbar;
    private ImageView ivLeft;
    private TextView tvRight;
    private TextView tvRecord;
    private LinearLayout llWeChatFri;
    private LinearLayout llWeChat;
    private LinearLayout llQQfri;
    private LinearLayout llQQ;
    private LinearLayout llWeiBo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_to_reward);
        initview();
        initData();
    }

    private void initData() {
        ivLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        llWeChatFri.setOnClickListener(this);
        llWeChat.setOnClickListener(this);
        llQQfri.setOnClickListener(this);
        llQQ.setOnClickListener(this);
        llWeiBo.setOnClickListener(this);
        // Shows the value from UserManager.loadFunId in lower case; for example, a stored AB12 is
        // shown as ab12.
        tvRecord.setText(UserManager.loadFunId().toLowerCase());
    }

    private void initview() {
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        // The rows are found by position ids ll_1 to ll_5, and the code each row passes in onClick
        // is what ties a row to a platform.
        llWeChatFri = (LinearLayout) findViewById(R.id.ll_1);
        llWeChat = (LinearLayout) findViewById(R.id.ll_2);
        llQQfri = (LinearLayout) findViewById(R.id.ll_3);
        llQQ = (LinearLayout) findViewById(R.id.ll_4);
        llWeiBo = (LinearLayout) findViewById(R.id.ll_5);
    }

    /**
     * platForm is the code from onClick: 1 Wechat, 2 WechatMoments, 3 QQ, 4 QZone, 5 SinaWeibo.
     * Any other value still sends the request but shares nothing, because the switch has no
     * default.
     */
    private void share(final int platForm) {
        // The new Handler is bound to the looper of the calling thread, which is the main thread
        // when share is reached from onClick. Each tap sends its own request.
        Network.post(RequestFactoryGeneral.shareExtGet(5, ""), new Handler(), new Callback() {
            // onCommon and onError are empty, so in those outcomes no share starts and nothing is
            // shown.
            @Override
            public void onCommon(Response response, String tip) {

            }

            @Override
            public void onError(Response response, String tip) {

            }

            @Override
            public void onSuccess(Response response, String tip) {
                // The response data string is parsed into an Ext, whose title, image url, out url
                // and content fill the share fields below.
                Ext ext = JsonUtil.Json2T(response.getDataString(), Ext.class, new Ext());
                switch ((platForm)) {
                    case 1:
                        // The two Wechat branches send the same title, image url, link and share
                        // type, and differ only in the platform they get.
                        Platform.ShareParams wechat = new Platform.ShareParams();
                        wechat.setTitle(ext.getTitle());
                        wechat.setImageUrl(ext.getImageUrl());
                        wechat.setUrl(ext.getOutUrl());
                        wechat.setShareType(4);
                        Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
                        weixin.share(wechat);
                        break;
                    case 2:
                        Platform.ShareParams wechatt = new Platform.ShareParams();
                        wechatt.setTitle(ext.getTitle());
                        wechatt.setImageUrl(ext.getImageUrl());
                        wechatt.setUrl(ext.getOutUrl());
                        wechatt.setShareType(4);
                        Platform weixinn = ShareSDK.getPlatform(WechatMoments.NAME);
                        weixinn.share(wechatt);
                        break;
                    case 3:
                        // The QQ and QZone branches also send the Ext content as text and put the
                        // out url in both title url and site url, with no share type set.
                        Platform.ShareParams qq = new Platform.ShareParams();
                        qq.setText(ext.getContent());
                        qq.setTitle(ext.getTitle());
                        qq.setImageUrl(ext.getImageUrl());
                        qq.setTitleUrl(ext.getOutUrl());
                        qq.setSiteUrl(ext.getOutUrl());
                        Platform qqShare = ShareSDK.getPlatform(QQ.NAME);
                        qqShare.share(qq);
                        break;
                    case 4:
                        Platform.ShareParams qqZone = new Platform.ShareParams();
                        qqZone.setText(ext.getContent());
                        qqZone.setTitle(ext.getTitle());
                        qqZone.setImageUrl(ext.getImageUrl());
                        qqZone.setTitleUrl(ext.getOutUrl());
                        qqZone.setSiteUrl(ext.getOutUrl());
                        Platform qqZoneShare = ShareSDK.getPlatform(QZone.NAME);
                        qqZoneShare.share(qqZone);
                        break;
                    case 5:
                        // SinaWeibo gets the title, the image and the out url as title url, with
                        // the same share type as the Wechat branches but no text.
                        Platform.ShareParams weibo = new Platform.ShareParams();
                        weibo.setTitle(ext.getTitle());
                        weibo.setImageUrl(ext.getImageUrl());
                        weibo.setTitleUrl(ext.getOutUrl());
                        weibo.setShareType(4);
                        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                        sina.share(weibo);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids that initData did not register fall through the switch with no action.
        switch (view.getId()) {
            case R.id.iv_left:
                this.finish();
                break;
            // Starts MyCouponActivity without finishing this screen, so back returns here.
            case R.id.tv_right: {
                Intent intent = new Intent(this, MyCouponActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_1:
                share(1);
                break;
            case R.id.ll_2:
                share(2);
                break;
            case R.id.ll_3:
                share(3);
                break;
            case R.id.ll_4:
                share(4);
                break;
            case R.id.ll_5:
                share(5);
                break;

        }
    }
}
