/*
 * Shows the user's own profile card followed by a stack of tool cards, rebuilt from the
 * presenter's grouped service list on each updateUI call. The fragment creates its Presenter and
 * registers on the Otto bus in onActivityCreated, then starts a forced refresh. The presenter
 * calls back through IView to redraw and to stop the pull-to-refresh spinner. The settings icon
 * opens the settings screen for a result and shows an unread count that is refreshed on resume and
 * on bus events.
 */
package com.mibevio.ajd.act.activity.main.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.chat.singlechat.SPUtil;
import com.mibevio.ajd.act.activity.assist.setting.SettingActivity;
import com.mibevio.ajd.act.base.NewBaseFragment;
import com.mibevio.ajd.act.event.UnreadCountUpdateEvent;
import com.mibevio.ajd.act.event.UserInfoChangedEvent;
import com.mibevio.ajd.act.item.Item_none;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.IconWithRedot;
import com.mibevio.ajd.component.auptr.PtrDefaultHandler;
import com.mibevio.ajd.component.auptr.PtrFrameLayout;
import com.mibevio.ajd.component.auptr.PullToRefreshLayout;
import com.mibevio.ajd.model.Service;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.UnreadUtil;
import com.squareup.otto.Subscribe;

import java.util.List;

public class MineFrament extends NewBaseFragment implements IView {

    private PullToRefreshLayout ptrLayout;
    private ActionBarLayout actionbar;
    private LinearLayout viewLayout;
    private IconWithRedot settingIcon;
    private Presenter presenter;
    SPUtil spUtil = new SPUtil();

    private long fitstTime;
    private long endTime;
    private int i = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fgm_mine, container, false);
        actionbar = (ActionBarLayout) v.findViewById(R.id.actionbar);
        ptrLayout = (PullToRefreshLayout) v.findViewById(R.id.ptrListView);
        viewLayout = (LinearLayout) v.findViewById(R.id.viewLayout);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two @Subscribe methods receive
        // events only between these points.
        AppManager.getOtto().register(this);
        presenter = new Presenter(this);
        //生成actionbar
        settingIcon = new IconWithRedot(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSetting();

                // The long-press handler that opens the environment dialog is attached inside the
                // click handler, so a long press on the icon works only after it has been tapped
                // once.
                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showChangeAddDialog();
                        return true;
                    }
                });
            }

        });
        settingIcon.setIconResId(R.drawable.icon_actionbar_setting);
        actionbar.addOperateButton(settingIcon, false);
        actionbar.setTittle("我");
        //下拉刷新
        ptrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Redraws from the current list at once, then runRefresh(true) reloads the cache
                // and runs both network requests; each network reply calls
                // onPullDownRefreshComplete to stop the spinner.
                updateUI();
                presenter.runRefresh(true);

            }
        });
        //进页面刷新
        presenter.runRefresh(true);
    }

    // 调试用：切换运行环境的服务地址，确定后退出登录
    private void showChangeAddDialog() {

        // The position of each entry in this array is the value stored under the "index" key when
        // 确定 is pressed.
        String[] items = new String[]{"http://203.0.113.10:8080/dos/", "http://api.example/dos/"};

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle("选择运行环境:");

        // One-element array so the anonymous listeners can change the choice; it starts from the
        // stored index, or 0 when none has been saved.
        final int[] selected = {spUtil.get(getActivity(), "ajd", "index", 0)};
        alertBuilder.setSingleChoiceItems(items, selected[0], new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface arg0, int arg1) {


                Log.e("arg0000", arg1 + "");

                // Only remembered here; it is stored when 确定 is pressed, so 取消 keeps the
                // earlier choice.
                selected[0] = arg1;

            }
        });
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {

                // 确定 stores the chosen index and logs out.
                spUtil.put(getActivity(), "ajd", "index", selected[0]);
                // The index is saved before logout, so the new choice is already stored when the
                // logout runs.
                AppManager.logout(getActivity());

                arg0.dismiss();
            }
        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                    }
                }).create().show();


    }

    public static final int GOTO_ACT_SETTING = 1; //设置

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 100 from the screen started by gotoSetting logs the user out; any
        // other code or request falls through to the default handling.
        if (requestCode == GOTO_ACT_SETTING && resultCode == 100) {
            AppManager.logout(getActivity());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called directly with null: the handler ignores its event argument and reloads the count,
        // so the badge is current whenever the fragment comes back into view.
        updateSettingUnreadCount(null);
    }

    @Override
    public void onDestroy() {
        AppManager.getOtto().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on each UnreadCountUpdateEvent, which the presenter posts after every network refresh,
     * and from onResume.
     */
    @Subscribe
    public void updateSettingUnreadCount(UnreadCountUpdateEvent event) {
        int count = UnreadUtil.loadSettingUnreadCount();
        settingIcon.updateUnreadCount(count, true);
    }

    @Subscribe
    public void onUserInfoChangedEvent(UserInfoChangedEvent event) {
        // Events about other users are ignored; only a change to the logged-in user's id redraws
        // the column.
        if (UserManager.loadUid().equals(event.getUserId())) {
            updateUI();
        }
    }

    @Override
    public void gotoSetting() {
        Intent it = new Intent(getActivity(), SettingActivity.class);
        startActivityForResult(it, GOTO_ACT_SETTING);
    }

    @Override
    public void doRefreshing() {
        ptrLayout.autoRefresh();
    }

    @Override
    public void onPullDownRefreshComplete() {
        ptrLayout.refreshComplete();
    }

    @Override
    public void updateUI() {
        // Clears and rebuilds the whole column each time: profile card first, then one ToolLayout
        // per service group in list order, then a 24dp spacer. With three groups, for example, the
        // column holds five views.
        viewLayout.removeAllViews();

        ProfileCardLayout item_profilecard = new ProfileCardLayout(getActivity());
        item_profilecard.updateUI(UserManager.getSelf());
        viewLayout.addView(item_profilecard);
        // An exception while building the tool cards is printed and skipped, so the profile card
        // and the trailing spacer are still shown.
        try {

            for (List<Service> list : presenter.allServiceList) {
                ToolLayout ToolLayout = new ToolLayout(getActivity());
                ToolLayout.updateUI(list);
                // 8dp, converted to pixels, separates each card from the one above.
                ToolLayout.setMarginTop(DensityUtil.dip2px(8));
                viewLayout.addView(ToolLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Item_none item_none = new Item_none(getActivity());
        viewLayout.addView(item_none);
        item_none.setHeight(DensityUtil.dip2px(24));

    }

}
