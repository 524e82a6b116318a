/*
 * Shows one course chat loaded from the local course database by the "courseId" extra. The user
 * can open its member list, switch blocking of the chat on or off, or leave it through a dialog.
 * Block changes and leaving are posted to the server through Network. On success the Course is
 * changed and saved back to DbCourse. Leaving also updates and saves CourseManager, posts a
 * QuitCourseEvent on the Otto bus and closes the screen. Callers should build the launch intent
 * with createIntent so the extra key matches.
 */
package com.mibevio.ajd.act.activity.tool.course;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.CourseManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.assist.setting.SettingItem;
import com.mibevio.ajd.act.activity.tool.course.member.CourseMemberActivity;
import com.mibevio.ajd.act.base.NewBaseIView;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.event.QuitCourseEvent;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.StandardCheckBox;
import com.mibevio.ajd.model.db.DbCourse;
import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryCourse;
import com.mibevio.ajd.util.DoUtil;

public class CourseDetialActivity extends ParentActivity implements NewBaseIView {
    private ActionBarLayout actionbar;
    private TextView tvCourseName, tvTeacherName, tvUnit;
    private SettingItem memberBar, blockBar, quiteBar;
    /**
     * Both are found in the inflated quit dialog layout, not in the activity layout, and are only
     * set once updateUI has run.
     */
    private TextView tvQuite,tvLeave;

    /**
     * Set once in onCreate; every later method uses it without a null check, since onCreate
     * finishes before updateUI when it is null.
     */
    Course course;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_coursedetial);
        actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
        tvCourseName = (TextView) findViewById(R.id.tvCourseName);
        tvTeacherName = (TextView) findViewById(R.id.tvTeacherName);
        tvUnit = (TextView) findViewById(R.id.tvUnit);
        memberBar = (SettingItem) findViewById(R.id.memberBar);
        blockBar = (SettingItem) findViewById(R.id.blockBar);
        quiteBar = (SettingItem) findViewById(R.id.quiteBar);

        actionbar.setHomeBtnAsBack(this);

        // A missing extra gives 0, and what loadOne returns for 0 decides whether the screen stays
        // open.
        long courseId = getIntent().getLongExtra("courseId", 0);
        course = DbCourse.getInstance().loadOne(courseId);

        if (course == null) {
            finish();
            // The return is needed: without it updateUI would run with a null course and throw.
            return;
        }


        updateUI();
    }


    /**
     * Fills the texts from course and wires every listener; each call also inflates a fresh quit
     * dialog view.
     */
    public void updateUI() {
        actionbar.setTittle(course.getName());
        tvCourseName.setText(course.getName());
        tvTeacherName.setText(course.getTeacherNameStr());
        tvUnit.setText(course.getSmartStringB());

        // Example: a member count of 12 displays as "12人".
        memberBar.setData("群聊成员", course.getMemberCount() + "人", true);
        memberBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = CourseMemberActivity.createIntent(CourseDetialActivity.this, course.getCourseId());
                startActivity(it);
            }
        });

        blockBar.setData("屏蔽该群聊", "", false);
        // The switch starts from the stored block flag, which runRouteRunnable-style async
        // callbacks in runChangeBlock later reset to the saved state.
        blockBar.change2SwithMode(course.getBlock());
        // 消息接收设置
        blockBar.swSwitch.setOnCheckedChangeListener(new StandardCheckBox.CheckedChangeListener() {
            @Override
            public void onCheckOn(ImageView view) {

                runChangeBlock(1);
            }

            @Override
            public void onCheckOff(ImageView view) {
                runChangeBlock(0);
            }
        });
        // Tapping anywhere on the row forwards to the switch's own click, so the check listener
        // and runChangeBlock fire just as for a direct tap.
        blockBar.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                blockBar.swSwitch.performClick();
            }
        });

        quiteBar.setData("退出群聊", "", false);
        // Inflated once per updateUI and reused by every dialog opened from the row, so listeners
        // bound on it below stay valid across dialogs.
        final View quiteView = getLayoutInflater().inflate(R.layout.layout_dialog_quite,null);
        quiteBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 先从上一个对话框中移除，才能再次加入
                if (quiteView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) quiteView.getParent()).removeView(quiteView);
                }
                AlertDialog.Builder dialog = new AlertDialog.Builder(CourseDetialActivity.this);
                dialog.setView(quiteView);
                dialog.show();
            }
        });

        // Looked up on quiteView because these ids live in the dialog layout.
        tvQuite = (TextView) quiteView.findViewById(R.id.tvQuite);
        tvLeave = (TextView) quiteView.findViewById(R.id.tvLeave);

        tvQuite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runQuit();
            }
        });

        tvLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }



    /**
     * The Handler is created on the calling thread, which is the main thread when called from the
     * switch listener.
     */
    public void runChangeBlock(final int block)
    {
        // 1 blocks the chat and 0 unblocks it. Failures restore the switch to the stored state.
        Network.post(RequestFactoryCourse.CourseBlockUpdate(course.getCourseId(), block), new Handler(), new Callback() {
            @Override
            public void onCommon(Response response, String tip) {

            }

            @Override
            public void onError(Response response, String tip) {
                blockBar.change2SwithMode(course.getBlock());
                DoUtil.showToast(CourseDetialActivity.this,tip,"操作出现了未知错误");
            }

            @Override
            public void onSuccess(Response response, String tip) {
                // The flag is saved before the switch is refreshed, so the switch, the Course
                // object and the database all show the same value.
                course.setBlock(block == 1);
                DbCourse.getInstance().saveOne(course);

                blockBar.change2SwithMode(course.getBlock());
            }
        });
    }


    private void runQuit()
    {
        // Sends 0 as the in-group value, matching setInGroup(0) applied locally on success.
        Network.post(RequestFactoryCourse.CourseRecordIsInGroupUpdate(course.getCourseId(),0L), new Handler(), new Callback() {
            @Override
            public void onCommon(Response response, String tip) {

            }

            @Override
            public void onError(Response response, String tip)
            {
                DoUtil.showToast(CourseDetialActivity.this,tip,"操作出现了未知错误");
            }

            @Override
            public void onSuccess(Response response, String tip)
            {
                showToast("退出群聊成功");
                course.setInGroup(0);
                DbCourse.getInstance().saveOne(course);
                // The manager is updated and saved before the event is posted; Otto delivers on
                // the posting thread, so subscribers already see the saved state.
                CourseManager.getInstance().quiteCourseChat(course.getCourseId());
                CourseManager.save2SP();
                AppManager.getOtto().post(new QuitCourseEvent());

                // Closes the screen because the user is no longer in this chat.
                finish();
            }
        });
    }

    /**
     * The extra key must stay "courseId" to match what onCreate reads, or onCreate would see 0.
     */
    public static Intent createIntent(Context context, long courseId) {
        Intent it = new Intent(context, CourseDetialActivity.class);
        it.putExtra("courseId", courseId);
        return it;
    }
}
