/*
 * Shows one course unit as a row with its name, schedule, place and teacher. It highlights the row
 * and shows a start or end time when the current-period code from CourseManager places the unit in
 * progress or starting now.
 */
package com.mibevio.ajd.act.activity.main.communication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.CourseManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.model.CourseAndUnit;

public class Item_Today extends RelativeLayout {
    private ImageView ivArrow;
    private TextView tvName;
    private TextView tvInfo;
    private TextView tvEndTime;


    public Item_Today(Context context) {
        super(context);
        init();
    }

    public Item_Today(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.communication_today_item, this);

        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        tvName = (TextView) findViewById(R.id.tvName);
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);

    }

    public void updateUI(CourseAndUnit item) {
        tvName.setText(item.getCourse().getSimpleName());
        String infoStr = item.getCourseUnit().getSmartStringC() + " " + item.getCourseUnit().getPlace() + " 教师: " + item.getCourse().getTeacherNameStr();
        tvInfo.setText(infoStr);


        boolean isHighLight = false;
        // The code's first char is a flag and the rest is a period number; an empty string skips
        // highlighting entirely.
        String curTimeStr = CourseManager.getInstance().getCurTimeJie();

        if (curTimeStr.length() > 0) {

            char flag = curTimeStr.charAt(0);
            // Integer.parseInt throws NumberFormatException if the text after the flag is not an
            // integer.
            int jieci = Integer.parseInt(curTimeStr.substring(1));

            // 'I' matches a unit whose period range contains the current period, e.g. "I3" matches
            // start 2 and end 4, and shows the unit's end time.
            if (flag == 'I' && (item.getCourseUnit().getStart() <= jieci && jieci <= item.getCourseUnit().getEnd())) {
                isHighLight = true;

                String endTimeStr = CourseManager.getInstance().getEndTimeStr(item.getCourseUnit()) + "下课";
                tvEndTime.setText(endTimeStr);
            }
            // 'B' matches only a unit starting at that exact period and shows its start time
            // instead.
            if (flag == 'B' && (item.getCourseUnit().getStart() == jieci)) {
                isHighLight = true;
                String startTimeStr = CourseManager.getInstance().getStartTimeStr(item.getCourseUnit()) + "上课";
                tvEndTime.setText(startTimeStr);
            }

        }

        // The else branch resets colour, arrow and time text, so calling updateUI again on the
        // same view leaves no stale highlight.
        if (isHighLight) {
            ivArrow.setVisibility(View.VISIBLE);
            tvName.setTextColor(getResources().getColor(R.color.yellow_two));
        } else {
            ivArrow.setVisibility(View.GONE);
            tvName.setTextColor(getResources().getColor(R.color.grey1));
            tvEndTime.setText("");
        }

    }
}
