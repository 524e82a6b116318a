/*
 * Hosts the app's four-tab main screen and starts the messaging and push services for the
 * logged-in user. onCreate registers on the Otto bus, logs into the IM SDK with the stored user
 * signature, registers JPush with the user id as alias, and builds the tabs from Account's tab
 * list, adding all four fragments to one container. It then either checks for updates or, for a
 * restored instance flagged by onSaveInstanceState, leaves for the welcome screen. changeTab
 * decides which fragment is visible and tracks currentIndex. Otto events refresh per-tab red dots
 * and raise non-cancelable logout dialogs, whose isConflict and isRemoved flags survive recreation
 * through the saved state.
 */
package com.mibevio.ajd.act.activity.main.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;
import com.easemob.chat.EMChatManager;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.chat.singlechat.FriendshipInfo;
import com.mibevio.ajd.act.activity.chat.singlechat.GroupInfo;
import com.mibevio.ajd.act.activity.chat.singlechat.MessageEvent;
import com.mibevio.ajd.act.activity.chat.singlechat.NotifyDialog;
import com.mibevio.ajd.act.activity.chat.singlechat.PushUtils;
import com.mibevio.ajd.act.activity.chat.singlechat.RefreshEvent;
import com.mibevio.ajd.act.activity.chat.singlechat.SPUtil;
import com.mibevio.ajd.act.activity.chat.singlechat.TlsBusiness;
import com.mibevio.ajd.act.activity.chat.singlechat.UserInfo;
import com.mibevio.ajd.act.activity.main.square.SquareFragment;
import com.mibevio.ajd.act.activity.premain.entrance.LoginActivity;
import com.mibevio.ajd.act.activity.premain.welcome.WelcomeActivity;
import com.mibevio.ajd.act.activity.ugc.write.BlogWriteActivity;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.event.UnreadCountUpdateEvent;
import com.mibevio.ajd.act.event.UserPasswordErrorEvent;
import com.mibevio.ajd.act.event.YouAreInBlackEvent;
import com.mibevio.ajd.component.update.UpdateDialog;
import com.mibevio.ajd.component.update.UpdateManager;
import com.mibevio.ajd.component.update.Version;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.service.OnMainCreateService;
import com.mibevio.ajd.service.PostBlogLaterSevice;
import com.mibevio.ajd.util.DialogUtil;
import com.mibevio.ajd.util.UnreadUtil;
import com.huawei.android.pushagent.api.PushManager;
import com.squareup.otto.Subscribe;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import tencent.tls.platform.TLSLoginHelper;

public class MainActivity extends ParentActivity implements IView {
    /**
     * Static, so it is shared by every instance: true between onResume and onPause of whichever
     * MainActivity ran them last, and readable from outside the activity.
     */
    public static boolean isForeground = false;
    /**
     * Set once a non-cancelable logout dialog (conflict, blacklist or bad password) has been
     * shown; saved in onSaveInstanceState, so a recreated instance goes to WelcomeActivity instead
     * of staying.
     */
    public boolean isConflict = false;//是否登陆被第三方顶掉的标志位
    private LinearLayout main_tablayout;
    /**
     * Positions 0..3 match the tags set on the tab views in createUI, which onTabClicked reads
     * back as the array index.
     */
    private TabHolder[] mTabList; //用于填充已知的tab（一般是四个）
    /**
     * Starts at 0 because createUI shows tab 0's fragment first; changeTab hides the fragment at
     * this index before showing the new one, so the index must name the fragment currently shown.
     */
    private int currentIndex = 0; //用于指示当前tab的index
    /**
     * These guards are set at the top of the show*Dialog methods, before the isFinishing check, so
     * a call made while finishing still counts as shown and onNewIntent will not retry it.
     */
    private boolean isConflictDialogShow;
    private boolean isAccountRemovedDialogShow;
    private TextView msgUnread;
    private boolean isRemoved = false;//异地登陆时会出现的提示在更改账号的时候使用
    /**
     * toString() of the fragment that was visible before the latest changeTab. onResume runs
     * changeTab before any click can arrive, so onTabClicked never reads it unset.
     */
    private String currentFragment;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A conflict intent shows the conflict dialog and a removal intent the removal dialog.
        // Each flag is set before the dialog appears, so each dialog comes up at most once per
        // instance.
        if (intent.getBooleanExtra("conflict", false) && isConflictDialogShow == false) {
            showConflictDialog();
        } else if (intent.getBooleanExtra("account_removed", false) && isAccountRemovedDialogShow == false) {
            showAccountRemovedDialog();
        }
    }

    TLSLoginHelper tlsLoginHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // createUI adds the four tab fragments on every creation, so the support library is not
        // to restore the earlier ones from the saved state.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        // The key is removed before super.onCreate because that call is where the fragment manager
        // restores from the bundle.
        super.onCreate(savedInstanceState);
        // Undone in onDestroy; until then the @Subscribe methods below receive unread-count,
        // blacklist and password-error events.
        AppManager.getOtto().register(this);
        Log.d("imSDKKK",TIMManager.getInstance().getVersion());
        // The IM manager is initialised with the application context before initTLS logs in
        // through it.
        TIMManager.getInstance().init(getApplicationContext());
        initTLS();
        init();
        createUI();
        ShareSDK.initSDK(this,getString(R.string.sharesdk_key));
        // Both services are started on each creation of this activity.
        startService(new Intent(this, PostBlogLaterSevice.class));
        startService(new Intent(this, OnMainCreateService.class));
        // A restored instance whose saved state carries either flag goes back to the welcome
        // screen without an update check. Only isRemoved also logs out.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isRemoved", false)) {
            AppManager.logout(this);
            finish();
            startActivity(new Intent(this, WelcomeActivity.class));
        } else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            finish();
            startActivity(new Intent(this, WelcomeActivity.class));
        } else {
            //使用updatemanager统一检查更新
            UpdateManager.checkIsLatest(new Handler(), new UpdateManager.CheckVersionCallback() {

                @Override
                public void onError(String tip) {

                }

                @Override
                public void needtoUpdate(boolean isIgnored, List<Version> versionList) {
                    //forceUpdate标志为是否强制更新
                    boolean forceUpdate = false;
                    for (Version each : versionList) {
                        if (each.getForceUpdate() == 1) {
                            forceUpdate = true;
                        }
                    }

                    //若强制更新或者不可忽略
                    if (forceUpdate || !isIgnored) {
                        // The dialog shows the first entry, so versionList must be non-empty
                        // whenever needtoUpdate is called.
                        new UpdateDialog(MainActivity.this).updateUI(versionList.get(0), forceUpdate).show();
                    }

                }

                @Override
                public void dontNeedToUpdate(String tip) {
                }
            });
        }
    }


    /**
     * Tag set passed to JPush; it holds the single tag "1".
     */
    private Set<String> s;
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String MESSAGE_RECEIVED_ACTION = "com.mibevio.ahu.MESSAGE_RECEIVED_ACTION";

    /**
     * Sets up JPush and registers this device under the user's uid as alias, with the one tag "1",
     * so pushes can be addressed to this user.
     */
    private void init() {
        //极光相关
        inits();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        Log.e("UserManager.loadUid()",UserManager.loadUid().toString());
        //软推送相关
        s = new HashSet<String>();
        s.add("1");
        // The alias is the uid as text; the result code in the callback is not checked.
        JPushInterface.setAliasAndTags(this, String.valueOf(UserManager.loadUid()), s, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
    }


    /**
     * The returned RefreshEvent instance is discarded; the call only makes sure the singleton
     * exists before JPush starts.
     */
    private void inits() {
        RefreshEvent.getInstance();
    }

    public static final int ACCOUNT_TYPE = 792;
    public static final int SDK_APPID = 1400091387;

    /**
     * Initialises the TLS helper and logs the current user into the IM SDK with the userSig stored
     * in the "ahu" preferences. On success it starts vendor push, installs the Mi push logger and
     * sets a status listener for forced logout and signature expiry. It runs from onCreate and
     * again from each onResume.
     */
    private void initTLS() {
        tlsLoginHelper = TLSLoginHelper.getInstance().init(
                getApplicationContext(),
                SDK_APPID,
                ACCOUNT_TYPE,
                "1.0");

        // Helper requests time out after 5 * 1000 = 5000 ms.
        tlsLoginHelper.setTimeOut(5 * 1000);
        SPUtil spUtil = new SPUtil();
        //拿用户sig等基本信息
        Object tempuserSig = spUtil.get(this, "ahu", "userSig", "");
        String userSig = tempuserSig.toString();
        // The identifier is the uid as text, and the account type and app id are the same
        // constants passed to the TLS helper, so both SDKs see one identity.
        final TIMUser user = new TIMUser();
        user.setIdentifier(String.valueOf(UserManager.loadUid()));
        user.setAccountType(String.valueOf(ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(SDK_APPID));

        //登录
        TIMManager.getInstance().login(
                SDK_APPID,
                user,
                userSig,
                new TIMCallBack() {
                    // Failure is only logged; the push setup and status listener in onSuccess are
                    // then not installed.
                    @Override
                    public void onError(int code, String des) {
                        Log.d("imSDKKK", "登陆失败" + des);
                        Log.d("tag", "login error : code " + code + " " + des);
                    }

                    @Override
                    public void onSuccess() {
                        Log.d("imSDKKK", "登陆成功！！！");
                        // The PushUtils and MessageEvent singletons are obtained only after login
                        // has succeeded.
                        PushUtils.getInstance();
                        MessageEvent.getInstance();

                        // Build.MANUFACTURER is compared case-sensitively, so only the exact
                        // values "Xiaomi" and "HUAWEI" start a vendor push; other devices start
                        // neither.
                        final String deviceMan = Build.MANUFACTURER;
                        if (deviceMan.equals("Xiaomi")) {
                            //获取当前进程号，不同进程号可以根据进程号来定制要做的事情
                            if (shouldMiInit()) {
                                //如果该逻辑返回false，SDK内部不会执行注册。
                                MiPushClient.registerPush(getApplicationContext(), "YOUR_MI_PUSH_APP_ID",
                                        "YOUR_MI_PUSH_APP_KEY");
                            }
                        } else if (deviceMan.equals("HUAWEI")) {
                            //华为推送SDK初始化
                            PushManager.requestToken(getApplicationContext());
                        }
                        //小米日志
                        LoggerInterface newLogger = new LoggerInterface() {

                            @Override
                            public void setTag(String tag) {
                            }

                            @Override
                            public void log(String content, Throwable t) {
                                Log.d("tag", content, t);
                            }

                            @Override
                            public void log(String content) {
                                Log.d("tag", content);
                            }
                        };
                        Logger.setLogger(getApplicationContext(), newLogger);

                        //登录异常
                        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
                            @Override
                            public void onForceOffline() {
                                Log.d("tag", "receive force offline message");
                                new AlertDialog.Builder(MainActivity.this).setTitle("您的账号已在其他设备登录，请重新登录！")
                                        //点击确定按钮后：退出当前用户注销状态，重置账号信息。并展示登录页面
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                //登出
                                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                                startActivity(intent);
                                                AppManager.logout(MainActivity.this);
                                            }
                                        }).setCancelable(false).create().show();
                            }

                            @Override
                            public void onUserSigExpired() {
                                new NotifyDialog().show(getString(R.string.tls_expire), getSupportFragmentManager(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        TlsBusiness.logout(UserInfo.getInstance().getId());
                                        UserInfo.getInstance().setId(null);
                                        MessageEvent.getInstance().clear();
                                        FriendshipInfo.getInstance().clear();
                                        GroupInfo.getInstance().clear();
                                        EMChatManager.getInstance().logout();
                                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                        finish();
                                        startActivity(intent);
                                    }
                                });
                            }
                        });
                    }
                }
        );
    }


    /**
     * Returns true only when the running-process list holds an entry with this process's pid whose
     * name equals the package name, that is, the app's main process and not another process of the
     * same app, whose name differs.
     */
    private boolean shouldMiInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-runs initTLS, marks the activity as foreground, re-shows the current tab and calls the
     * four unread handlers with null events, so the dots match UnreadUtil's current counts.
     */
    @Override
    public void onResume() {
        initTLS();
        super.onResume();
        isForeground = true;
        if (isConflict || isRemoved) {

        } else {
        }
        // With the same index, changeTab hides and shows one fragment in a single transaction, so
        // it stays visible; the call also sets currentFragment before any click handler reads it.
        changeTab(currentIndex);
        updateContactUnread(null);
        updateMineUnread(null);
        updateDiscoverUnread(null);
        updateSquareUnread(null);
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate, so the bus stops calling into this activity once
        // it is destroyed.
        AppManager.getOtto().unregister(this);
        super.onDestroy();
    }

    /**
     * Tags each tab view with its index so onTabClicked can map a click to mTabList. Each
     * TabHolder creates its own fragment from its tab's type when it is constructed.
     */
    private void createUI() {

        setContentView(R.layout.act_main);

        main_tablayout = (LinearLayout) findViewById(R.id.main_tablayout);
        msgUnread = (TextView) findViewById(R.id.redotCommunication);
        mTabList = new TabHolder[4];
        findViewById(R.id.tab1).setTag(0);
        findViewById(R.id.tab2).setTag(1);
        findViewById(R.id.tab3).setTag(2);
        findViewById(R.id.tab4).setTag(3);
        // Account's tab list must hold at least four tabs; which fragment each holder creates
        // depends on the tab's type, not its position.
        mTabList[0] = new TabHolder((RelativeLayout) findViewById(R.id.tab1), Account.getInstance().getTabList().get(0));
        mTabList[1] = new TabHolder((RelativeLayout) findViewById(R.id.tab2), Account.getInstance().getTabList().get(1));
        mTabList[2] = new TabHolder((RelativeLayout) findViewById(R.id.tab3), Account.getInstance().getTabList().get(2));
        mTabList[3] = new TabHolder((RelativeLayout) findViewById(R.id.tab4), Account.getInstance().getTabList().get(3));
        // Tab 0 starts selected, matching currentIndex = 0.
        mTabList[0].updateSelected(true);
        mTabList[1].updateSelected(false);
        mTabList[2].updateSelected(false);
        mTabList[3].updateSelected(false);

        // All four fragments are added at once and all but tab 0 are hidden, so later switches
        // only toggle visibility and each fragment keeps its state.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mTabList[0].getFragment())
                .add(R.id.fragment_container, mTabList[1].getFragment())
                .add(R.id.fragment_container, mTabList[2].getFragment())
                .add(R.id.fragment_container, mTabList[3].getFragment())
                .show(mTabList[0].getFragment())
                .hide(mTabList[1].getFragment())
                .hide(mTabList[2].getFragment())
                .hide(mTabList[3].getFragment())
                .commit();


    }

    public LinearLayout getMainLayout() {
        return main_tablayout;
    }

    /**
     * Bound to the tab views; the tag set in createUI gives the index. After changeTab,
     * currentFragment holds the previously visible fragment, so the check fires when a type 1 tab
     * is tapped while a SquareFragment was already shown. It then casts the fragment at index 0,
     * which requires the square tab to sit at position 0.
     */
    public void onTabClicked(View view) {
        int which = (int) view.getTag();
        changeTab(which);
        Log.e("whichhh", which + "");
        Log.e("whichhhccc", mTabList[which].getFragment().toString());
        if (mTabList[which].getTab().getType() == 1&&currentFragment.contains("SquareFragment")) {
            ((SquareFragment) mTabList[0].getFragment()).showContent(0);
        }

    }

    /**
     * Guests get a prompt instead of the editor; other users open BlogWriteActivity with startType
     * and blogType both set to 1.
     */
    public void onPostClick(View v) {
        if (UserManager.getSelf().isGUEST()) {
            DialogUtil.popURGuest(this);
        } else {
            Intent intent = new Intent(this, BlogWriteActivity.class);
            intent.putExtra("startType", 1);
            intent.putExtra("blogType", 1);
            startActivity(intent);
        }
    }


    /**
     * Hides the fragment at currentIndex, stores its toString in currentFragment, adds the target
     * only if isAdded() is false, shows it, then moves the tab-bar selection and currentIndex. For
     * example, from 0 to 2 it hides fragment 0, shows fragment 2, unselects tab 0, selects tab 2
     * and sets currentIndex to 2.
     */
    public void changeTab(int which) {

        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        trx.hide(mTabList[currentIndex].getFragment());
        Log.e("whichhhcccvvvv", mTabList[currentIndex].getFragment().toString());
        currentFragment=mTabList[currentIndex].getFragment().toString();
        if (mTabList[which].getFragment().isAdded() == false) {

            trx.add(R.id.fragment_container, mTabList[which].getFragment());
        }

        // commitAllowingStateLoss lets this run even after the state has been saved; a change made
        // then is not kept if the activity is later restored.
        trx.show(mTabList[which].getFragment()).commitAllowingStateLoss();

        mTabList[currentIndex].updateSelected(false);
        mTabList[which].updateSelected(true);
        currentIndex = which;
    }


    /**
     * Finds tabs by type, not by position: each type 1 tab gets a plain dot with no number when
     * UnreadUtil's square count is above zero. The event is not read, which is why onResume can
     * pass null.
     */
    @Subscribe
    public void updateSquareUnread(UnreadCountUpdateEvent event) {
        int num = UnreadUtil.getSquareUnreadCount();
        for (int i = 0; i < mTabList.length; i++) {
            TabHolder tab = mTabList[i];
            int tabType = tab.getTab().getType();
            if (tabType == 1) {
                tab.updateUnreadCount(num, false);
            }
        }
    }

    @Subscribe
    public void updateContactUnread(UnreadCountUpdateEvent event) {
        for (int i = 0; i < mTabList.length; i++) {
            TabHolder tab = mTabList[i];
            int tabType = tab.getTab().getType();
            if (tabType == 2) {
            }
        }
    }

    /**
     * Same scheme for type 3 tabs, using the discover count.
     */
    @Subscribe
    public void updateDiscoverUnread(UnreadCountUpdateEvent event) {
        int num = UnreadUtil.getDiscoverUnreadCount();
        for (int i = 0; i < mTabList.length; i++) {
            TabHolder tab = mTabList[i];
            int tabType = tab.getTab().getType();
            if (tabType == 3) {
                tab.updateUnreadCount(num, false);
            }
        }
    }

    /**
     * Same scheme for type 4 tabs, using the mine count.
     */
    @Subscribe
    public void updateMineUnread(UnreadCountUpdateEvent event) {
        int num = UnreadUtil.getMineUnreadCount();
        for (int i = 0; i < mTabList.length; i++) {
            TabHolder tab = mTabList[i];
            int tabType = tab.getTab().getType();
            if (tabType == 4) {
                tab.updateUnreadCount(num, false);
            }
        }
    }

    /**
     * Skipped while finishing. The dialog cannot be cancelled and its OK logs out; isConflict is
     * set only after show() returns without throwing.
     */
    @Subscribe
    public void showYouAreInBlackDialog(YouAreInBlackEvent event) {
        if (isFinishing()) {
            return;
        }

        try {
            new AlertDialog.Builder(this).setTitle("你已经被系统拉入黑名单")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AppManager.logout(MainActivity.this);
                        }
                    }).setCancelable(false).create().show();
            isConflict = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the blacklist dialog, triggered by a password error event.
     */
    @Subscribe
    public void onUserPasswordError(UserPasswordErrorEvent event) {
        if (isFinishing()) {
            return;
        }

        try {
            new AlertDialog.Builder(this).setTitle("登录密码出错")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AppManager.logout(MainActivity.this);
                        }
                    }).setCancelable(false).create().show();
            isConflict = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //在销毁前保存isConflict标志位与isremoved标志位
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("isRemoved", isRemoved);
        super.onSaveInstanceState(outState);
    }

    /**
     * The guard flag is set before the isFinishing check, so onNewIntent will not try again even
     * when this call returns without showing anything.
     */
    private void showConflictDialog() {
        isConflictDialogShow = true;
        //显示Dialog
        if (isFinishing()) {
            return;
        }

        try {
            new AlertDialog.Builder(this).setTitle("冲突下线通知")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AppManager.logout(MainActivity.this);
                        }
                    }).setCancelable(false).create().show();
            isConflict = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the conflict dialog, but it sets isRemoved, which also makes a recreated
     * instance log out.
     */
    private void showAccountRemovedDialog() {
        isAccountRemovedDialogShow = true;
        if (isFinishing()) {
            return;
        }

        try {
            new AlertDialog.Builder(this).setTitle("移除下线通知")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AppManager.logout(MainActivity.this);
                        }
                    }).setCancelable(false).create().show();
            isRemoved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the two-press exit window is shared by all instances.
     */
    private static boolean isExit = false;

    //关于返回键
    @Override
    public void onBackPressed() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出安建小易APP", Toast.LENGTH_SHORT).show();
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    timer.cancel();
                }
            };
            timer.schedule(task, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Toggles the red dot found in createUI: true hides it with GONE, so it takes no space, and
     * false shows it.
     */
    public void setMsgUnread(boolean isNoUnreadMsg) {
        if (isNoUnreadMsg) {
            msgUnread.setVisibility(View.GONE);
        } else {
            msgUnread.setVisibility(View.VISIBLE);
        }
    }
}
