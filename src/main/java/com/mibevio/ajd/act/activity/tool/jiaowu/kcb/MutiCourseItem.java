/*
 * One row in the list of courses that share a timetable cell. init inflates the row layout into
 * this frame and binds its views, and updateUI fills them from a CourseAndUnit. The square takes
 * its colour from the unit, which UnitView sets to the course colour, or to grey when the unit is
 * outside the shown week.
 */
package com.mibevio.ajd.act.activity.tool.jiaowu.kcb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.ListenerFactory_Chat;
import com.mibevio.ajd.model.CourseAndUnit;

/**
 * Description：多重课程一项的View
 */
public class MutiCourseItem extends FrameLayout {

    public MutiCourseItem(Context context) {
        super(context);
        init();
    }

    public MutiCourseItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    void init() {
        inflate(getContext(), R.layout.layout_coursetable_dialog_muti_item, this);

        squareLayout = (LinearLayout) findViewById(R.id.squareLayout);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPlace = (TextView) findViewById(R.id.tvPlace);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvLead = (TextView) findViewById(R.id.tvLead);

        // Setting a listener, even a null one, makes the square clickable, so taps on it are taken
        // by it and do nothing instead of reaching the parent.
        squareLayout.setOnClickListener(null);


    }

    private LinearLayout squareLayout;
    private TextView tvName;
    private TextView tvPlace;
    private TextView tvInfo;
    private TextView tvLead;

    public void updateUI(final CourseAndUnit cau) {

        squareLayout.setBackgroundColor(cau.getCourseUnit().getColor());
        tvName.setText(cau.getCourse().getName());
        tvPlace.setText(cau.getCourseUnit().getPlace());

        // Place has its own view here, so the summary holds only the teacher and time lines; with
        // no teacher it starts with a newline.
        String info = "";
        if (cau.getCourse().getTeacherNameStr().length() > 0)
            info = info + "教师：" + cau.getCourse().getTeacherNameStr();
        if (cau.getCourse().getSmartTimeString().length() > 0)


            info = info + "\n时间：" + cau.getCourse().getSmartTimeString();

        tvInfo.setText(info);


        // Tapping the lead opens the group chat keyed by the course's group key.
        tvLead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerFactory_Chat.jumpGroupChat(getContext(), cau.getCourse().getGroupkey());


            }
        });
    }


}
