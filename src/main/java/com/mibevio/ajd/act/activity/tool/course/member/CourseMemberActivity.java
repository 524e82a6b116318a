/*
 * Shows the members of one course: the copy stored in DbCourse appears at once, then a triggered
 * pull-down fetches the server's list and replaces it. memberList is the list handed to the
 * adapter and counted in the title, so each replacement is passed to the adapter and the title is
 * rebuilt. Pull-up does nothing and scroll loading is off, so the list is a single page.
 */
package com.mibevio.ajd.act.activity.tool.course.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.user.follow.FocusAdapter;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.model.db.DbCourse;
import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryCourse;
import com.mibevio.ajd.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a course group chat (extra "courseId"): the stored list first, then the
 * server's; a row opens the member's home page. Also the roll-call list of a course.
 */
public class CourseMemberActivity extends ParentActivity {

    private ActionBarLayout actionbar;
    private PullToRefreshListView listView;
    private FocusAdapter adapter;
    /**
     * Starts empty so the adapter and title still work when the course is not stored.
     */
    private List<User> memberList = new ArrayList<>();
    private long courseId;
    private String courseName = "";

    public static Intent createIntent(Context context, long courseId) {
        Intent it = new Intent(context, CourseMemberActivity.class);
        it.putExtra("courseId", courseId);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_common_ptrlistview);
        // A missing extra gives 0, which is passed as is to the database lookup and the request.
        courseId = getIntent().getLongExtra("courseId", 0);

        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        actionbar.setHomeBtnAsBack(this);

        Course course = DbCourse.getInstance().loadOne(courseId);
        if (course != null) {
            courseName = course.getName();
            // Copied into a new list so later replacements here do not act on the list returned by
            // the stored course.
            memberList = new ArrayList<>(course.getMemberList());
        }
        updateTitle();

        listView = WidgetFactory.setDefaultPullToRefreshListView((PullToRefreshListView) findViewById(R.id.listview));
        listView.setScrollLoadEnabled(false);
        adapter = new FocusAdapter(this);
        adapter.setList(memberList);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                runGetMembers();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Starts a pull-down from code, which runs runGetMembers through the listener above.
        listView.doPullRefreshing(true, 300L);
    }

    private void updateTitle() {
        // The title is the course name, or a fixed fallback when it is empty, plus the count; for
        // example, a course named 数学 with 32 members shows 数学(32人).
        actionbar.setTittle((courseName.length() > 0 ? courseName : "群聊成员") + "(" + memberList.size() + "人)");
    }

    private void runGetMembers() {
        Network.post(RequestFactoryCourse.CourseMemberListGet(courseId), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                // The server list replaces the stored one wholesale rather than being merged into
                // it.
                memberList = JsonUtil.string2List(response.getDataString(), User.class);
                adapter.setList(memberList);
                adapter.notifyDataSetChanged();
                updateTitle();
            }

            @Override
            public void onError(Response response, String tip) {
                showToast(tip, "成员加载失败");
            }

            @Override
            public void onCommon(Response response, String tip) {
                // Ends the pull-down state, whether it was started in onCreate or by the user.
                listView.onPullDownRefreshComplete();
            }
        });
    }
}
