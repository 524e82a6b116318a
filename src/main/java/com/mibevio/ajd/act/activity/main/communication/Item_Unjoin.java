/*
 * Shows a course row with a join button that asks for confirmation in a dialog, then posts a
 * request to add the user to the course's group chat. Only after the server reports success does
 * it change local state: the Course is marked in group and saved to the database, its id is
 * registered with CourseManager and persisted with save2SP, and a CourseListUpdateEvent is posted
 * on the Otto bus.
 */
package com.mibevio.ajd.act.activity.main.communication;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.CourseManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.event.CourseListUpdateEvent;
import com.mibevio.ajd.model.db.DbCourse;
import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryCourse;
import com.mibevio.ajd.util.DoUtil;

public class Item_Unjoin extends FrameLayout {
    private ImageView ivDivide;
    private TextView tvHead;
    private TextView tvName;
    private TextView tvMsg;
    private Button btJoin;
    /**
     * Course last bound by updateUI; runJoinCourseChat reads this field, so updateUI must run
     * before the button can trigger a join.
     */
    private Course couseData;

    public Item_Unjoin(Context context) {
        super(context);
        init();
    }

    public Item_Unjoin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_communication_unjoincouse_item, this);
        ivDivide = (ImageView) findViewById(R.id.ivDivide);
        tvHead = (TextView) findViewById(R.id.tvHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        btJoin = (Button) findViewById(R.id.btJoin);
    }


    public void updateUI(final Course couse, boolean isLast) {
        couseData = couse;
        if (isLast) {
            ivDivide.setVisibility(VISIBLE);
        } else {
            ivDivide.setVisibility(GONE);
        }
        tvHead.setText(couse.getIconName());
        tvName.setText(couse.getSimpleName());
        // Teacher names and member count are joined with no separator between them.
        tvMsg.setText("教师: " + couse.getTeacherNameStr() + couse.getMemberCount() + "人加入");
        // Each updateUI call replaces the listener; the join always uses the course currently held
        // in couseData.
        btJoin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getContext()).setTitle("加入该课程的群聊吗?")
                        .setMessage("加入群聊后可以随时认识同班同学\n一起交流作业、考试信息")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("加入", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                runJoinCourseChat();
                            }
                        })
                        .create().show();
            }
        });
    }

    private void runJoinCourseChat() {
        // Sends the course id with the value 1; the Handler is created on the calling thread,
        // which is the UI thread when reached from the dialog button.
        Network.post(RequestFactoryCourse.CourseRecordIsInGroupUpdate(couseData.getCourseId(), 1), new Handler(), new Callback() {
            @Override
            public void onCommon(Response res, String msg) {
                //do nothing
            }

            @Override
            public void onError(Response res, String msg) {
                // Shows a toast built from the server message and a fixed failure text; local data
                // stays untouched.
                DoUtil.showToast(getContext(), msg, "加入失败");
            }

            @Override
            public void onSuccess(Response res, String msg) {
                DoUtil.showToast(getContext(), msg);
                // The event is posted last, after the database, CourseManager and save2SP have all
                // been updated, so anything reacting to it reads the new in-group state.
                couseData.setInGroup(1);
                DbCourse.getInstance().saveOne(couseData);
                CourseManager.getInstance().joinCourseChat(couseData.getCourseId());
                CourseManager.save2SP();
                AppManager.getOtto().post(new CourseListUpdateEvent());
            }
        });
    }
}
