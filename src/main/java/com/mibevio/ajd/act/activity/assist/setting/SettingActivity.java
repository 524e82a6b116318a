/*
 * Builds the settings screen from a list of label groups and dispatches taps by label. onCreate
 * fills dataList with three groups of three labels, then updateUI turns each group into a card of
 * SettingItem rows and tags every row with its label. onClick reads that tag back and opens the
 * matching screen, dialog or action, so a label constant is both the displayed title and the
 * routing key. Logging out is reported to the calling activity through the RESULT_LOGOUT result
 * code rather than handled here.
 */
package com.mibevio.ajd.act.activity.assist.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mibevio.ajd.F;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.assist.bindphone.BindPhoneActivity;
import com.mibevio.ajd.act.activity.assist.guide.GuideActivity;
import com.mibevio.ajd.act.activity.assist.remind.RemindSettiingActivity;
import com.mibevio.ajd.act.activity.user.alterpass.AlterPassActivity;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.listener.ListenerFactory;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.ShareDialog;
import com.mibevio.ajd.component.x5web.WebAcitivity;
import com.mibevio.ajd.model.AppConfig;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.DialogUtil;
import com.mibevio.ajd.util.FileUtil;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.mibevio.ajd.util.PathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 */
public class SettingActivity extends ParentActivity implements View.OnClickListener {
    /**
     * These labels are shown as row titles and compared with equals in updateUI and onClick, so
     * changing one string changes both the text and the row it routes to.
     */
    public static final String CHANGE_PASSWORD = "修改密码";
    public static final String SHARE_APP = "分享app";
    public static final String BIND_ACCOUNT = "绑定账号";
    public static final String CLEAN_CACHE = "清理缓存";
    public static final String MSG_REMIND = "消息提醒";
    public static final String UPDATE_VERSION = "更新版本";
    public static final String ABOUT_US = "关于我们";
    public static final String REVIEW_GUIDE = "回顾引导";
    public static final String LOGOUT_APP = "退出登录";

    ActionBarLayout actionbar;
    LinearLayout layout;

    /**
     * Each inner list becomes one card, and row order inside it is display order.
     */
    List<List<String>> dataList;
    /**
     * Result code handed back to the caller when the user confirms logout.
     */
    public static final int RESULT_LOGOUT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        layout = (LinearLayout) findViewById(R.id.layout);

        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("设置");

        dataList = new ArrayList<>();

        List<String> part1 = new ArrayList<>();
        part1.add(CHANGE_PASSWORD);
        part1.add(BIND_ACCOUNT);
        part1.add(MSG_REMIND);
        dataList.add(part1);

        List<String> part2 = new ArrayList<>();
        part2.add(REVIEW_GUIDE);
        part2.add(ABOUT_US);
        part2.add(UPDATE_VERSION);
        dataList.add(part2);

        List<String> part3 = new ArrayList<>();
        part3.add(SHARE_APP);
        part3.add(CLEAN_CACHE);
        part3.add(LOGOUT_APP);
        dataList.add(part3);
        updateUI();
    }

    /**
     * Appends to layout without clearing it, so each call adds another full set of cards.
     */
    public void updateUI() {
        for (List<String> list : dataList) {
            LinearLayout itemlayout = new LinearLayout(this);
            itemlayout.setOrientation(LinearLayout.VERTICAL);
            itemlayout.setBackgroundResource(R.drawable.mine_card_bg);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each card spans the width and wraps its
            // rows, with an 8dp gap above it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.topMargin = DensityUtil.dip2px(8);
            layout.addView(itemlayout, lp);

            for (String text : list) {
                SettingItem item = new SettingItem(this);
                String tip = "";
                boolean showArrow = true;
                int showDivide = View.INVISIBLE;
                // Labels with no branch here keep the defaults: CHANGE_PASSWORD and REVIEW_GUIDE
                // get an empty tip, a visible arrow and a hidden divider. The version row shows
                // the version name as its tip, and the share, cache and logout rows drop the
                // arrow.
                if (text.equals(BIND_ACCOUNT)) {
                    tip = "绑定手机号或邮箱";
                    showDivide = View.VISIBLE;
                } else if (text.equals(MSG_REMIND)) {
                    tip = "";
                    showDivide = View.VISIBLE;
                } else if (text.equals(ABOUT_US)) {
                    tip = "";
                    showDivide = View.VISIBLE;
                } else if (text.equals(UPDATE_VERSION)) {
                    tip = F.getVersionName();
                    showDivide = View.VISIBLE;
                } else if (text.equals(SHARE_APP)) {
                    tip = "";
                    showArrow = false;
                    showDivide = View.INVISIBLE;
                } else if (text.equals(CLEAN_CACHE)) {
                    tip = "";
                    showArrow = false;
                    showDivide = View.VISIBLE;
                } else if (text.equals(LOGOUT_APP)) {
                    tip = "";
                    showArrow = false;
                    showDivide = View.VISIBLE;
                    // Colours the title directly; setData below only changes the text, so the red
                    // colour stays.
                    item.tvTitle.setTextColor(Color.RED);
                }
                item.setData(text, tip, showArrow);
                item.setDivideVisibility(showDivide);
                // The tag is the only link between a row and its action in onClick.
                item.setTag(text);
                item.setOnClickListener(this);
                itemlayout.addView(item, -1, -2);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        // Guests who tap change-password get the guest prompt; any other tap falls through to the
        // normal handling below.
        if (UserManager.getSelf().isGUEST() && tag.equals(CHANGE_PASSWORD)) {
            DialogUtil.popURGuest(this);
        } else if (tag.equals(CHANGE_PASSWORD)) {
            startActivity(new Intent(this, AlterPassActivity.class));
        } else if (tag.equals(BIND_ACCOUNT)) {
            startActivity(new Intent(this, BindPhoneActivity.class));
        } else if (tag.equals(
                MSG_REMIND)) {
            startActivity(new Intent(this, RemindSettiingActivity.class));
        } else if (tag.equals(REVIEW_GUIDE)) {
            startActivity(new Intent(this, GuideActivity.class));
        } else if (tag.equals(ABOUT_US)) {
            startActivity(WebAcitivity.createIntent(this, AppConfig.getInstance().getAboutUsUrl()));
        } else if (tag.equals(UPDATE_VERSION)) {
            ListenerFactory.jumpUpdate(this);
        } else if (tag.equals(SHARE_APP)) {
            ShareDialog shareDialog = new ShareDialog(this);
            shareDialog.getWindow().setGravity(Gravity.BOTTOM);
            // The arguments are passed straight to ShareDialog.config, whose meaning is not shown
            // here; the dialog is pinned to the bottom of the screen before it is shown.
            shareDialog.config(5, "", false, false, 3, null);
            shareDialog.show();
        } else if (tag.equals(CLEAN_CACHE)) {
            // Clears the app temp directory and the image loader's disk cache, then shows a
            // success toast without checking either result.
            FileUtil.deleteDirectory(PathUtil.getAppTempPath());
            ImageLoaderUtil.getImageLoader(this).clearDiskCache();
            Toast.makeText(this, "清理缓存成功", Toast.LENGTH_SHORT).show();
        } else if (tag.equals(LOGOUT_APP)) {

            new AlertDialog.Builder(this).setTitle("注销").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The result must be set before finish so the caller receives RESULT_LOGOUT;
                    // the slide animation then replaces the default exit transition.
                    setResult(RESULT_LOGOUT);
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }
            }).create().show();
        }
    }
}
