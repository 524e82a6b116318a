/*
 * Shows the user's exam list in a pull-to-refresh list, with a text header above the rows.
 * onCreate builds the list, attaches the refresh listener and then starts a refresh; the pull-down
 * callback is the only caller of runGetExam. A successful response is copied into the shared
 * examList, which ExamAdapter reads in getCount and getView. daysLeft measures from local
 * midnight, and both the header count and each row's label use it, so the two always agree on
 * which exams are still to come.
 */
package com.mibevio.ajd.act.activity.tool.jiaowu.kscx;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryCourse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The user's exams from the school system, in time order: course, time, place and seat, and how
 * many days are left. Pull down to fetch again.
 */
public class Act_Exam extends ParentActivity {

    /**
     * Fixed 24-hour span; daysLeft divides by it to turn a millisecond difference into days.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private ActionBarLayout actionbar;
    private PullToRefreshListView listView;
    private TextView tvHeader;
    /**
     * Final and refilled in place, so the adapter keeps reading the same object and needs only a
     * notify, not a new list.
     */
    private final JSONArray examList = new JSONArray();
    private ExamAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_ptrlistview);
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("考试查询");

        listView = WidgetFactory.setDefaultPullToRefreshListView((PullToRefreshListView) findViewById(R.id.listview));
        listView.setScrollLoadEnabled(false);
        tvHeader = (TextView) getLayoutInflater().inflate(R.layout.layout_tool_header, null);
        // The header is added before setAdapter, which older Android versions require; passing
        // false makes it not selectable.
        listView.getRefreshableView().addHeaderView(tvHeader, null, false);
        adapter = new ExamAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                runGetExam();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        tvHeader.setText("正在查询考试安排…");
        // runGetExam is not called directly here; the first fetch relies on this refresh reaching
        // onPullDownToRefresh.
        listView.doPullRefreshing(true, 300L);
    }

    /**
     * new Handler() binds to the looper of the calling thread, which is the UI thread when a
     * refresh starts it.
     */
    private void runGetExam() {
        Network.post(RequestFactoryCourse.ExamListGet(), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                // The old rows are dropped only on success; a failed fetch leaves the previous
                // list on screen.
                examList.clear();
                examList.addAll(response.getDataJarray());
                // Counts exams whose day is today or later, so an exam earlier today still counts
                // because daysLeft gives 0 for any time today.
                int coming = 0;
                for (int i = 0; i < examList.size(); i++) {
                    if (daysLeft(examList.getJSONObject(i).getLongValue("time")) >= 0) {
                        coming++;
                    }
                }
                tvHeader.setText(examList.size() == 0 ? "还没有考试安排" : "还有" + coming + "场考试");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, String tip) {
                showToast(tip, "考试查询失败");
                // The header is replaced only when nothing is listed, so a failed refresh keeps
                // the header that matches the rows still shown.
                if (examList.size() == 0) {
                    tvHeader.setText(tip.length() > 0 ? tip : "考试查询失败，下拉重试");
                }
            }

            @Override
            public void onCommon(Response response, String tip) {
                // Stops the refresh indicator; neither onSuccess nor onError does this, so ending
                // the pull depends on onCommon running after each response.
                listView.onPullDownRefreshComplete();
            }
        });
    }

    /**
     * Whole days from today to the day of time: 0 today, negative once it is past.
     */
    static int daysLeft(long time) {
        // Moved to local midnight so any time on the same calendar day maps to 0 days.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long diff = time - today.getTimeInMillis();
        // floor is needed where a cast would not do: for an exam yesterday at 20:00, diff is -4 h,
        // giving -0.17, which floor turns into -1, while a cast would give 0 and label it today.
        // For an exam tomorrow at 09:00, diff is 33 h, or 1.375 days, which gives 1.
        return (int) Math.floor(diff / (double) DAY_MS);
    }

    private class ExamAdapter extends ParentAdapter {
        /**
         * One formatter per adapter, used in getView to print the exam time in the device's
         * default time zone.
         */
        private final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getCount() {
            return examList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row uses the same layout, so any recycled view can be rebound as it is.
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.layout_tool_row, parent, false);
            JSONObject exam = examList.getJSONObject(position);
            long time = exam.getLongValue("time");
            ((TextView) row.findViewById(R.id.tvTitle)).setText(exam.getString("courseName"));
            String info = df.format(new Date(time)) + "\n" + exam.getString("place");
            // The seat is added only when present and not empty, so a missing seat leaves just
            // time and place.
            if (exam.getString("seat") != null && exam.getString("seat").length() > 0) {
                info += "  座位 " + exam.getString("seat");
            }
            ((TextView) row.findViewById(R.id.tvInfo)).setText(info);
            int days = daysLeft(time);
            TextView tvValue = (TextView) row.findViewById(R.id.tvValue);
            // Negative shows ended, 0 shows today, and anything else shows the number of days
            // ahead.
            tvValue.setText(days < 0 ? "已结束" : days == 0 ? "今天" : days + "天后");
            // Past exams are grey, exams 0 to 3 days away use the warning colour, and later ones
            // use the accent colour.
            tvValue.setTextColor(getResources().getColor(days < 0 ? R.color.tool_text_grey
                    : days <= 3 ? R.color.tool_warn : R.color.tool_accent));
            return row;
        }
    }
}
