/*
 * Shows one timetable course in a dialog. init inflates the layout, binds its views and makes the
 * close button dismiss the dialog. updateUI then fills in the course name, a teacher/time/place
 * summary and a lead line that opens the course's group chat. updateUI must run after
 * construction, because it uses the views that init binds.
 */
package com.mibevio.ajd.act.activity.tool.jiaowu.kcb;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.listener.ListenerFactory_Chat;
import com.mibevio.ajd.model.CourseAndUnit;

import java.util.Random;

/**
 * Description：
 * 单个课程的悬浮窗
 */
public class CourseOneDialog extends Dialog {

    public CourseOneDialog(Context context) {
        super(context, R.style.StandardDialog);
        init();
    }

    public CourseOneDialog(Context context, int theme) {
        super(context, R.style.StandardDialog);
        init();
    }

    void init() {

        setContentView(R.layout.layout_coursetable_dialog_sing);
        tvName = (TextView) findViewById(R.id.tvName);
        tvLead = (TextView) findViewById(R.id.tvLead);
        tvInfo = (TextView) findViewById(R.id.tvInfo);


        btClose = (Button) findViewById(R.id.btClose);
        btClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CourseOneDialog.this.dismiss();
            }
        });
    }

    private TextView tvName;
    private TextView tvLead;
    private TextView tvInfo;

    private Button btClose;

    CourseOneDialog updateUI(final CourseAndUnit cau) {

        tvName.setText(cau.getCourse().getName());

        // Only non-teachers get a random prompt from the string array with " >>>" added. For
        // teachers the lead keeps its layout text but still gets the chat click set below.
        if (!UserManager.getSelf().isTeacher()) {
            String[] list = getContext().getResources().getStringArray(R.array.CourseChatLendtoList);
            String text = list[new Random().nextInt(list.length)];

            tvLead.setText(text + " >>>");
        }

        // Each non-empty field adds a labelled line for teacher, time or place. The time and place
        // lines begin with a newline, so with no teacher the text starts with a blank line.
        String info = "";
        if (cau.getCourse().getTeacherNameStr().length() > 0)
            info = info + "教师：" + cau.getCourse().getTeacherNameStr();
        if (cau.getCourse().getSmartTimeString().length() > 0)
            info = info + "\n时间：" + cau.getCourse().getSmartTimeString();


        if (cau.getCourseUnit().getPlace().length() > 0)

            info = info + "\n地点：" + cau.getCourseUnit().getPlace();

        tvInfo.setText(info);

        tvLead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerFactory_Chat.jumpGroupChat(getContext(), cau.getCourse().getGroupkey());
            }
        });

        // Returns this so the call can be chained, for example with show().
        return this;


    }
}
