/*
 * Builds the settings screen as a single list of labelled rows and routes each tap by its position
 * to an action: toggling no-image mode, opening the password, update or feedback screens, a
 * secondary menu, or a logout confirmation. Row positions are tied to the order of TOOLS_NAME, so
 * reordering that array changes which action each row triggers. The secondary menu leads to cache
 * clearing, the guide, app sharing and an about page. Cache clearing then offers a further choice
 * between removing social-platform logins and deleting image caches.
 */
package com.mibevio.ajd.act.activity.assist.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mibevio.ajd.InitionConfig;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.assist.guide.Act_Guide;
import com.mibevio.ajd.act.activity.assist.update.Act_Update;
import com.mibevio.ajd.act.activity.user.changepass.Act_Changepass;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.act.item.Setting_Item;
import com.mibevio.ajd.component.share.OneKeyShare;
import com.mibevio.ajd.component.x5web.WebAcitivity;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.constants.UmengEvent;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.util.DialogUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.FileUtil;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.mibevio.ajd.util.PathUtil;
import com.mibevio.ajd.util.SpUtil;
import com.umeng.fb.FeedbackAgent;

public class Act_Setting extends Act_Common_Linear implements AdapterView.OnItemClickListener {

    /**
     * Index 5 ("empty") has no case in onItemClick, so tapping that row does nothing.
     */
    String[] TOOLS_NAME = new String[]{"无图模式", "修改密码", "版本更新", "建议反馈", "更多选项", "empty", "注销登陆"};
    Adapter adpter;

    @Override
    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBarM().setHomeBtnAsBack(this);
        getActionBarM().setTittle("设置");

        ListView list = new ListView(this);
        adpter = new Adapter(this, TOOLS_NAME);
        list.setAdapter(adpter);
        list.setOnItemClickListener(this);

        // The list takes the screen width and fills the parent's height, and its layout weight of
        // 2000 gives it the remaining space in the linear parent.
        mParent.addView(list, new LinearLayout.LayoutParams(mScrnWidth, LinearLayout.LayoutParams.MATCH_PARENT,
                2000));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Guest accounts get the guest prompt instead of the password screen at position 1. Every
        // other position, for guests too, falls through to the switch.
        if (User.getSelf().isGUEST() && position == 1) {
            DialogUtil.popURGuest(this);
        } else {

            switch (position) {
                case 0:
                    UmengEvent.onEvent("setting_picmode_v2");
                    // The tapped row is cast to Setting_Item so its checkbox can be read. The new
                    // state is the opposite of the current one: for example, an unchecked box
                    // leads to enabling no-image mode.
                    Setting_Item item = (Setting_Item) view;
                    if (!item.cbox.isChecked()) {
                        DoUtil.showToast(this, "已开启无图模式，本地缓存的图片将继续显示");
                        // The flag is saved and applied to the image loader at once, so new
                        // network image downloads stop without a restart. Images already in the
                        // disk cache still display, as the toast says.
                        SpUtil.saveBoolean(SpKey.NOPIC_MODE_INT, true);
                        ImageLoaderUtil.getImageLoader(this).denyNetworkDownloads(true);
                        item.cbox.setChecked(true);
                    } else {
                        DoUtil.showToast(this, "土豪，已为你关闭无图模式");
                        SpUtil.saveBoolean(SpKey.NOPIC_MODE_INT, false);
                        ImageLoaderUtil.getImageLoader(this).denyNetworkDownloads(false);
                        item.cbox.setChecked(false);
                    }
                    break;

                case 1:
                    UmengEvent.onEvent("setting_changepass_v2");
                    startActivity(new Intent(this, Act_Changepass.class));
                    break;

                case 2:
                    UmengEvent.onEvent("setting_update_v2");
                    startActivity(new Intent(this, Act_Update.class));
                    break;

                case 3:
                    UmengEvent.onEvent("setting_feedback_v2");
                    new FeedbackAgent(this).startFeedbackActivity();
                    break;

                case 4: // 更多

                    UmengEvent.onEvent("setting_more_v2");
                    new AlertDialog.Builder(this).setItems(new String[]{
                            "清理缓存",
                            "回顾引导",
                            "分享app",
                            "关于我们"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The indexes follow the order of the four labels above: clear cache,
                            // review guide, share app, about us.
                            switch (which) {
                                case 0:
                                    UmengEvent.onEvent("setting_clear_v2");
                                    onClearCacheClick();
                                    break;
                                case 1:
                                    UmengEvent.onEvent("setting_guide_v2");
                                    Intent intent = new Intent(Act_Setting.this, Act_Guide.class);
                                    DoUtil.startActivityNiuB(Act_Setting.this, intent);
                                    break;
                                case 2:
                                    UmengEvent.onEvent("setting_shareapp_v2");
                                    OneKeyShare.shareApp(Act_Setting.this);
                                    break;
                                case 3:
                                    UmengEvent.onEvent("setting_aboutus_v2");
                                    Intent it = WebAcitivity.createIntent(Act_Setting.this, InitionConfig.getAboutUsUrl());
                                    startActivity(it);
                                    break;
                            }
                        }
                    }).create().show();
                    break;

                case 6: // 注销登陆
                    UmengEvent.onEvent("setting_logout_v2");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("注销").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // This screen clears no session itself; it only reports the choice
                            // through the result code to the activity that started it.
                            Act_Setting.this.setResult(RESULT_LOGOUT);
                            Act_Setting.this.finish();
                            // Called right after finish so that the closing transition slides in
                            // from the left and out to the right instead of using the default
                            // animation.
                            Act_Setting.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                        }
                    }).create().show();
                    break;
            }
        }
    }

    private void onClearCacheClick() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new CharSequence[]{"清除社交授权缓存", "清除图片缓存"},
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Option 0 signs out of each of seven sharing platforms. removeAccount is
                        // called only where isValid reports a stored authorization, so platforms
                        // without one are left as they are.
                        if (which == 0) {
                            Platform qzone = ShareSDK.getPlatform(
                                    Act_Setting.this, cn.sharesdk.tencent.qzone.QZone.NAME);
                            if (qzone.isValid())
                                qzone.removeAccount();
                            Platform qq = ShareSDK.getPlatform(Act_Setting.this, cn.sharesdk.tencent.qq.QQ.NAME);
                            if (qq.isValid())
                                qq.removeAccount();
                            Platform sinaWeibo = ShareSDK.getPlatform(Act_Setting.this,
                                    SinaWeibo.NAME);
                            if (sinaWeibo.isValid())
                                sinaWeibo.removeAccount();
                            Platform wechat = ShareSDK.getPlatform(Act_Setting.this,
                                    cn.sharesdk.wechat.friends.Wechat.NAME);
                            if (wechat.isValid())
                                wechat.removeAccount();
                            Platform wechatFavorite = ShareSDK.getPlatform(Act_Setting.this, cn.sharesdk.wechat.favorite.WechatFavorite.NAME);
                            if (wechatFavorite.isValid())
                                wechatFavorite.removeAccount();
                            Platform wechatMoments = ShareSDK.getPlatform(Act_Setting.this, cn.sharesdk.wechat.moments.WechatMoments.NAME);
                            if (wechatMoments.isValid())
                                wechatMoments.removeAccount();
                            Platform tencentWeibo = ShareSDK.getPlatform(
                                    Act_Setting.this, cn.sharesdk.tencent.weibo.TencentWeibo.NAME);
                            if (tencentWeibo.isValid())
                                tencentWeibo.removeAccount();

                        } else if (which == 1) {
                            // Option 1 deletes the app temp directory and then the image loader's
                            // disk cache. Neither call touches images held in memory.
                            FileUtil.deleteDirectory(PathUtil.getAppTempPath());
                            ImageLoaderUtil.getImageLoader(Act_Setting.this).clearDiskCache();
                        }
                    }
                }).create().show();
    }

    /**
     * This result code is sent back on logout. Any caller that needs to detect logout should
     * compare against this constant, so its value must not collide with other result codes that
     * caller handles.
     */
    public static final int RESULT_LOGOUT = 100;

}
