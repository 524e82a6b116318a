/*
 * Lists the user's courses for one of two uses chosen by the isDianMing extra: picking a course to
 * call the roll, which opens its member list, or opening the course itself. The list lives behind
 * the presenter, which returns the shared course list and refreshes it from the server. This
 * screen only renders it: the adapter reads presenter.getCourseList() on every call, and updateUI
 * just rewrites the header and notifies. A header row above the list shows the course count or,
 * when there are none, any failure tip and a prompt leading to the course table import.
 */
package com.mibevio.ajd.act.activity.tool.course.mycourse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.tool.course.member.CourseMemberActivity;
import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.listener.ListenerFactory;
import com.mibevio.ajd.act.listener.ListenerFactory_Course;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.model.dbmodel.Course;

/**
 * The user's courses. With extra "isDianMing" (roll call) a course opens its member list to call
 * the roll; otherwise it opens the course group settings. With no course table the header leads
 * to the course table screen.
 */
public class MyCourseActivity extends ParentActivity implements IView {

    private ActionBarLayout actionbar;
    private PullToRefreshListView listView;
    private TextView tvHeader;
    private Presenter presenter;
    private CourseAdapter adapter;
    /**
     * Set once from the extra; it picks the title, the header wording and what a tapped course
     * opens.
     */
    private boolean isDianMing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_ptrlistview);
        presenter = new Presenter(this);
        isDianMing = getIntent().getBooleanExtra("isDianMing", false);

        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        actionbar.setHomeBtnAsBack(this);
        actionbar.setTittle(isDianMing ? "点名册" : "我的课程");

        listView = WidgetFactory.setDefaultPullToRefreshListView((PullToRefreshListView) findViewById(R.id.listview));
        listView.setScrollLoadEnabled(false);
        tvHeader = (TextView) getLayoutInflater().inflate(R.layout.layout_tool_header, null);
        tvHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header leads to the course table only while there are no courses; with
                // courses it just shows the count.
                if (presenter.getCourseList().size() == 0) {
                    ListenerFactory.jumpCourseTable(MyCourseActivity.this);
                }
            }
        });
        listView.getRefreshableView().addHeaderView(tvHeader);
        adapter = new CourseAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include the header rows; for example, with one header, position 1
                // is course 0, while the header itself gives -1, which is ignored.
                int index = position - listView.getRefreshableView().getHeaderViewsCount();
                if (index < 0 || index >= presenter.getCourseList().size()) {
                    return;
                }
                Course course = presenter.getCourseList().get(index);
                if (isDianMing) {
                    startActivity(CourseMemberActivity.createIntent(MyCourseActivity.this, course.getCourseId()));
                } else {
                    ListenerFactory_Course.jump(MyCourseActivity.this, course.getCourseId());
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.runRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Shows the stored courses before the refresh so the screen is not empty while it runs.
        updateUI();
        // Starts the first refresh through the pull-down listener, which calls
        // presenter.runRefresh.
        listView.doPullRefreshing(true, 300L);
    }

    @Override
    public void updateUI() {
        int count = presenter.getCourseList().size();
        if (count > 0) {
            // For example, 5 courses show 共5门课程, or in roll-call mode a prompt to pick one of the
            // 5.
            tvHeader.setText(isDianMing ? "选择要点名的课程（共" + count + "门）" : "共" + count + "门课程");
        } else {
            // With no courses, the presenter's failure tip, if any, comes first on its own line.
            tvHeader.setText((presenter.tip.length() > 0 ? presenter.tip + "\n" : "") + "还没有课程表，点这里导入");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownRefreshComplete() {
        listView.onPullDownRefreshComplete();
    }

    /**
     * Has no list of its own; counts and rows come from the presenter each time, so
     * notifyDataSetChanged is all an update needs.
     */
    private class CourseAdapter extends ParentAdapter {
        @Override
        public int getCount() {
            return presenter.getCourseList().size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.layout_tool_row, parent, false);
            // Each row shows the name, then the teacher names and getSmartStringB on two lines,
            // with the member count on the right.
            Course course = presenter.getCourseList().get(position);
            ((TextView) row.findViewById(R.id.tvTitle)).setText(course.getName());
            ((TextView) row.findViewById(R.id.tvInfo)).setText(course.getTeacherNameStr().trim()
                    + "\n" + course.getSmartStringB());
            ((TextView) row.findViewById(R.id.tvValue)).setText(course.getMemberCount() + "人");
            return row;
        }
    }
}
