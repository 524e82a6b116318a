/*
 * Draws one lesson cell of the timetable: the course's short name, its place after an @, and a
 * background in the course colour, or grey when the lesson is not in the shown week. It also
 * writes that colour into the CourseUnit, so views built later from the same unit, such as the
 * multi-course rows, reuse it. A fold mark appears when several lessons share the cell, and an
 * overlay layer covers each cell that is not today's.
 */
package com.mibevio.ajd.act.activity.tool.jiaowu.kcb;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.model.CourseUnit;
import com.mibevio.ajd.model.dbmodel.Course;

/**
 * Description：
 * 一节课，一个UnitView
 */
public class UnitView extends RelativeLayout {

    private ImageView ivZhedie;
    private ImageView ivbgtop;
    private ImageView ivbgbottom;
    private ImageView ivLayer;
    private TextView tvPlace;
    private TextView tvNmae;
    private int backColor;

    public UnitView(Context context, Course course, CourseUnit unit, boolean hasMuti, boolean inThisWeek, boolean isToday) {
        super(context);
        inflate(getContext(), R.layout.layout_coursetable_unit, this);

        ivZhedie = (ImageView) findViewById(R.id.ivZhedie);
        ivbgtop = (ImageView) findViewById(R.id.ivbgtop);
        ivbgbottom = (ImageView) findViewById(R.id.ivbgbottom);
        ivLayer = (ImageView) findViewById(R.id.ivLayer);
        tvPlace = (TextView) findViewById(R.id.tvPlace);
        tvNmae = (TextView) findViewById(R.id.tvNmae);


        backColor = course.getColor();
        if (!inThisWeek)
            backColor = getResources().getColor(R.color.grey3);
        unit.setColor(backColor);
        ivbgtop.setBackgroundColor(backColor);
        ivbgbottom.setBackgroundColor(backColor);
        if (hasMuti)
            ivZhedie.setImageResource(R.drawable.tiny_coursetable_zhedie);
        else
            ivZhedie.setBackgroundColor(backColor);

        if (isToday)
            ivLayer.setVisibility(View.INVISIBLE);
        else
            ivLayer.setVisibility(View.VISIBLE);

        tvPlace.setText("@" + unit.getPlace());
        tvNmae.setText(course.getSimpleName());

    }

    public int getBackColor() {
        return backColor;
    }

    /**
     * Only the stored value changes; views already painted keep their colour.
     */
    public void setBackColor(int backColor) {
        this.backColor = backColor;
    }
}
