/*
 * Shows the grades screen. onCreate builds a pull-to-refresh list with a text header and starts a
 * refresh. The refresh posts the score request. On success, the response's scoreList replaces the
 * held array, the header shows the gpa and the course count, the gpa is saved to shared
 * preferences as JSON, and the adapter redraws from the same array. On error there is a toast, and
 * the header changes only while no rows are held. onCommon ends the pull-down indicator.
 */
package com.mibevio.ajd.act.activity.tool.jiaowu.grade;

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
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryCourse;
import com.mibevio.ajd.util.SpUtil;

/**
 * The user's grades from the school system: the grade point average on top, then one row per
 * course (term, credit, kind, score). Pull down to fetch again; the average is kept for the tool
 * tile (SpKey.TOOL_SCORE_INFO_STRING, "pjjd").
 */
public class Act_Grade extends ParentActivity {

    private ActionBarLayout actionbar;
    private PullToRefreshListView listView;
    private TextView tvHeader;
    /**
     * Shared by the network callback and GradeAdapter. It is final and refilled in place, so the
     * adapter always reads the same object.
     */
    private final JSONArray scoreList = new JSONArray();
    private GradeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_ptrlistview);
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle("成绩查询");

        listView = WidgetFactory.setDefaultPullToRefreshListView((PullToRefreshListView) findViewById(R.id.listview));
        // Only pull-down is used, and onPullUpToRefresh does nothing.
        listView.setScrollLoadEnabled(false);
        tvHeader = (TextView) getLayoutInflater().inflate(R.layout.layout_tool_header, null);
        // The header is added as not selectable, so taps on it are ignored.
        listView.getRefreshableView().addHeaderView(tvHeader, null, false);
        adapter = new GradeAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                runGetScore();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        tvHeader.setText("正在查询成绩…");
        // The first load runs through the refresh path, so it shares runGetScore and the indicator
        // with later pulls.
        listView.doPullRefreshing(true, 300L);
    }

    private void runGetScore() {
        // The Handler is created here on the UI thread, so it is bound to the main looper.
        Network.post(RequestFactoryCourse.ScoreListGet(), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                JSONObject data = response.getDataJobj();
                // Clearing first makes a refetch replace the rows instead of appending. A response
                // without scoreList leaves the list empty.
                scoreList.clear();
                JSONArray list = data.getJSONArray("scoreList");
                if (list != null) {
                    scoreList.addAll(list);
                }
                // A missing gpa is shown and saved as "".
                String gpa = data.getString("gpa") == null ? "" : data.getString("gpa");
                // With gpa "3.2" and 12 courses, the header names 3.2 and 12. With no courses,
                // only the empty text is shown.
                tvHeader.setText(scoreList.size() == 0 ? "还没有成绩"
                        : "平均学分绩点 " + gpa + "    共" + scoreList.size() + "门课程");
                // Saved on every success, even with no courses, as an object whose one key is
                // "pjjd".
                JSONObject info = new JSONObject();
                info.put("pjjd", gpa);
                SpUtil.saveString(SpKey.TOOL_SCORE_INFO_STRING, info.toJSONString());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Response response, String tip) {
                showToast(tip, "成绩查询失败");
                // When an earlier load succeeded, its rows and header stay. Only an empty screen
                // shows the tip, or the fallback text when the tip is empty.
                if (scoreList.size() == 0) {
                    tvHeader.setText(tip.length() > 0 ? tip : "成绩查询失败，下拉重试");
                }
            }

            @Override
            public void onCommon(Response response, String tip) {
                listView.onPullDownRefreshComplete();
            }
        });
    }

    private class GradeAdapter extends ParentAdapter {
        @Override
        public int getCount() {
            return scoreList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so every field below is set on each call to overwrite values from
            // an earlier course.
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.layout_tool_row, parent, false);
            JSONObject score = scoreList.getJSONObject(position);
            ((TextView) row.findViewById(R.id.tvTitle)).setText(score.getString("courseName"));
            ((TextView) row.findViewById(R.id.tvInfo)).setText(score.getString("term")
                    + "  学分 " + score.getString("credit") + "  " + score.getString("type"));
            TextView tvValue = (TextView) row.findViewById(R.id.tvValue);
            tvValue.setText(score.getString("score"));
            // A point above 0 uses the accent color. Zero, negative or missing points use the warn
            // color, because getDoubleValue returns 0 for a missing key.
            tvValue.setTextColor(getResources().getColor(score.getDoubleValue("point") > 0
                    ? R.color.tool_accent : R.color.tool_warn));
            return row;
        }
    }
}
