/*
 * Shows the members of the yiqi read from the session, in one of two modes chosen by whether the
 * current user created it. A creator gets a select-all button, checkboxes, and a bottom strip. Its
 * buttons either pass the selected members through the session to a multi-announce screen or
 * delete them on the server. Anyone else taps a member to open that person's home page. Selection
 * is stored on the member Person objects and cleared in initData. Deletion runs in a background
 * task that calls the server once per selected member, drops the successes from the list and
 * reports counts with an optional retry.
 */
package com.mibevio.ajd.act.activity.tool.yiqi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.MySession;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.user.homepage.PersonPageActivity;
import com.mibevio.ajd.act.base.Act_Common_Relative;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.dao.domin.Yiqi;
import com.mibevio.ajd.network.NetworkYiqi;
import com.mibevio.ajd.util.DoUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apach.mjson.MJSONObject;

/**
 * @description 一起成员（带动作条等）
 */
public class Act_Yiqi_Member extends Act_Common_Relative {

    // 传递数据
    private Context mContext;
    /**
     * Null makes initData skip building the adapter and onCreate finish the screen, so later
     * methods can assume it is set.
     */
    private Yiqi yiqiData;
    private boolean isSelectAll;
    /**
     * Assigned only in creator mode; the delete task resets its label after a full deletion.
     */
    private TextView btSelectAll;

    // 数据
    private Adp_Yiqi_Member adpter;

    // 控件
    private PullToRefreshListView ptrlv;
    private Button btLeft, btRight;

    @Override
    public void initData() {

        this.mContext = this;

        yiqiData = (Yiqi) MySession.getSession().get("yiqi");
        // Returns early so no adapter is built; onCreate then sees the null and finishes.
        if (yiqiData == null) {
            return;
        }

        // The creator flag is fixed at construction, so checkboxes and phone numbers stay shown or
        // hidden for the life of this screen.
        adpter = new Adp_Yiqi_Member(this, yiqiData.getMemberList(), yiqiData.iamTheCreator());

        for (Person person : yiqiData.getMemberList()) {
            person.setSelected(false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (yiqiData == null) {
            finish();
            return;
        }

        getActionBarM().setHomeBtnAsBack(this);
        getActionBarM().setTittle("参与人员");
        if (isTheCreator()) {
            btSelectAll = this.getActionBarM().addTextButton("全选", onSelectAllClickListener);
        }

        ptrlv = WidgetFactory.createPullToRefreshListView(this, false);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.getRefreshableView().setAdapter(adpter);
        ptrlv.getRefreshableView().setOnItemClickListener(onItemClickListener);

        RelativeLayout.LayoutParams lpScroll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Creator mode reserves 72dp at the bottom for the button strip; other users get the list
        // down to the bottom edge.
        if (isTheCreator()) {
            lpScroll.setMargins(0, dp2px(48), 0, dp2px(72));
        } else {
            lpScroll.setMargins(0, dp2px(48), 0, 0);
        }

        mParent.addView(ptrlv, lpScroll);

        // 只有圈主身份才能使用多选通知的话
        if (isTheCreator()) {

            LinearLayout bottom = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.yiqi_detial_bottom, null);
            btLeft = (Button) bottom.findViewById(R.id.btLeft);
            btRight = (Button) bottom.findViewById(R.id.btRight);

            RelativeLayout.LayoutParams lpBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lpBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mParent.addView(bottom, lpBottom);

            // Right announces and left deletes; both start disabled through the onSelectedChange
            // call below, since nothing is selected yet.
            setButtonAsAnnounce(btRight);
            setButtonAsDelete(btLeft);

            onSelectedChange();
        }

    }

    public void setButtonAsAnnounce(Button bt) {
        bt.setText("一键通知");
        bt.setBackgroundResource(R.drawable.btn_common_blue);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Collects selected members in list order and hands them over under the session
                // key "personList" for the announce screen to read.
                ArrayList<Person> personList = new ArrayList<Person>();
                for (Person sp : yiqiData.getMemberList()) {
                    if (sp.isSelected()) {
                        personList.add(sp);
                    }
                }

                MySession.getSession().put("personList", personList);

                Intent intent = new Intent(mContext, Act_MutiAnnounce.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    public void setButtonAsDelete(Button bt) {
        bt.setText("删除成员");
        bt.setBackgroundResource(R.drawable.btn_common_red);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion asks for confirmation first; cancelling does nothing, while confirming
                // starts a DeleteMemberTask on the thread pool.
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setTitle("删除这些参与者?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // 调用任务删除
                                new DeleteMemberTask().executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);

                            }
                        }).create();
                alertDialog.show();
            }
        });
    }

    /**
     * Enables both bottom buttons as soon as one selected member is found and disables them when
     * none is; it dereferences btLeft and btRight, which exist only in creator mode.
     */
    public void onSelectedChange() {
        for (Person sp : yiqiData.getMemberList()) {
            if (sp.isSelected()) {
                btLeft.setEnabled(true);
                btRight.setEnabled(true);
                return;
            }
        }
        btLeft.setEnabled(false);
        btRight.setEnabled(false);
    }

    // 公共逻辑

    private boolean isTheCreator() {
        return yiqiData.iamTheCreator();
    }

    // 是否对动作条中的全选控件进行了点击
    View.OnClickListener onSelectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isSelectAll) {
                ((Button) v).setText("全不选");
                isSelectAll = true;
                for (Person sp : yiqiData.getMemberList()) {
                    sp.setSelected(true);
                    adpter.notifyDataSetInvalidated();
                }
            } else {
                ((Button) v).setText("全选");
                isSelectAll = false;
                for (Person sp : yiqiData.getMemberList()) {
                    sp.setSelected(false);
                    adpter.notifyDataSetInvalidated();
                }
            }

            onSelectedChange();

        }
    };

    // 是否对listview的子项进行了点击
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {

            // For the creator a tap toggles selection of the member at position arg2; for others
            // it opens that member's home page, passing the id under "personId".
            if (isTheCreator()) {
                if (!yiqiData.getMemberList().get(arg2).isSelected()) {
                    yiqiData.getMemberList().get(arg2).setSelected(true);
                } else {
                    yiqiData.getMemberList().get(arg2).setSelected(false);
                }

                onSelectedChange();

                adpter.notifyDataSetInvalidated();
            } else {
                Person personData = (Person) yiqiData.getMemberList().get(arg2);
                Intent intent = new Intent(mContext, PersonPageActivity.class);
                intent.putExtra("personId", personData.getId());
                DoUtil.startActivityNiuB(mContext, intent);
            }

        }
    };

    // 这里是删除一起的成员的逻辑和回调
    public class DeleteMemberTask extends AsyncTask<Void, Void, Void> {

        /**
         * Members whose server call returned code 0; read on the main thread in onPostExecute
         * after the background loop ends.
         */
        private ArrayList<Person> succList = new ArrayList<Person>();
        private MJSONObject jResult;
        /**
         * Number of selected members a delete was attempted for, compared with succList's size to
         * tell full from partial success.
         */
        private int total;

        @Override
        protected Void doInBackground(Void... params) {

            // One network call per selected member, in list order, all on the background thread.
            for (Person sp : yiqiData.getMemberList()) {
                if (sp.isSelected()) {
                    MobclickAgent.onEvent(mContext, "yiqi_member_delete_launch");

                    total++; // 统计一下发起了几次删除（给前台判断删除了几个）

                    jResult = NetworkYiqi.YiqiQuit(yiqiData.getId(), sp.getId());
                    // Only code 0 counts as success; any other code leaves the member in the list
                    // and still selected.
                    if (jResult.getInt("code") == 0) {
                        MobclickAgent.onEvent(mContext, "yiqi_member_delete_succ");
                        succList.add(sp);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Removal happens here on the main thread, after the background loop has finished
            // iterating the member list.
            for (Person sp : succList) {
                yiqiData.getMemberList().remove(sp);
            }

            adpter.notifyDataSetChanged();
            onSelectedChange();
            // Everyone selected is gone, so select-all starts over.
            if (isSelectAll && succList.size() == total) {
                isSelectAll = false;
                btSelectAll.setText("全选");
            }

            // Example: 3 selected and 2 deleted gives the title "成功删除了2位参与者" followed by a line
            // "1位参与者删除失败"; with no failures only the first line appears.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            String title = "";
            if (succList.size() != 0) {
                title += "成功删除了" + succList.size() + "位参与者\n";
            }
            if (succList.size() != total) {
                title += (total - succList.size()) + "位参与者删除失败";
            }
            builder.setTitle(title);

            // Full success offers only a dismiss button; partial failure adds a retry that starts
            // a new task, which tries only the members still selected, because the successful ones
            // were already removed above.
            if (succList.size() == total) {
                builder.setNeutralButton("知道了", null);
            } else {
                builder.setNegativeButton("知道了", null);
                builder.setPositiveButton("重试一次", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteMemberTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
            }

            builder.create().show();

            super.onPostExecute(result);
        }
    }

}
