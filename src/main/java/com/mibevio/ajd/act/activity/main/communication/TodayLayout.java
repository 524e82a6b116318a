/*
 * Shows today's header with week number, month-day date and weekday, then one Item_Today row per
 * course unit, or a tip row when the list is empty. Tapping the date header opens the course
 * table. updateUI rebuilds all rows on each call.
 */
package com.mibevio.ajd.act.activity.main.communication;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.CourseManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.ListenerFactory;
import com.mibevio.ajd.act.widget.Item_Common_Tip;
import com.mibevio.ajd.model.CourseAndUnit;
import com.mibevio.ajd.util.TimeUtil;

import java.util.List;

public class TodayLayout extends FrameLayout {


    private TextView tvDate;
    private LinearLayout courseLayout;
    private RelativeLayout dateLayout;

    public TodayLayout(Context context) {
        super(context);
        init();
    }

    public TodayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_communication_today, this);
        tvDate = (TextView) findViewById(R.id.tvDate);
        courseLayout = (LinearLayout) findViewById(R.id.courseLayout);
        dateLayout = (RelativeLayout) findViewById(R.id.dateLayout);
        dateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerFactory.jumpCourseTable(getContext());
            }
        });
    }

    public void updateUI(List<CourseAndUnit> cauList) {
        // The header is rebuilt from the current clock at each call, so the date and weekday only
        // advance when updateUI runs again.
        String date = "第" + CourseManager.getInstance().getCurrentWeekNo() + "周 " + TimeUtil.longToMd(System.currentTimeMillis()) + " 星期" + TimeUtil.whichDayOfWeakNow();
        tvDate.setText(date);
        // Every old row is dropped first, so repeated calls never stack duplicate rows.
        courseLayout.removeAllViews();
        // cauList must not be null. An empty list shows the tip instead of any course rows.
        if (cauList.size() > 0) {
            for (CourseAndUnit cau : cauList) {
                Item_Today item = new Item_Today(getContext());
                item.updateUI(cau);
                courseLayout.addView(item);
            }
        } else {
            Item_Common_Tip commonTip = new Item_Common_Tip(getContext());
            commonTip.updateUI("当前没有课,\n到广场逛一逛吧~");
            // -1 and -2 are LayoutParams.MATCH_PARENT width and WRAP_CONTENT height, so the tip
            // spans the full width.
            courseLayout.addView(commonTip, -1, -2);
        }
    }
}
