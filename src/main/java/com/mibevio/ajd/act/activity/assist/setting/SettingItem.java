/*
 * A settings row that shows a title with an optional tip, arrow, red dot and divider, or a title
 * with an on/off switch. Both constructors inflate the row layout into this view and then inject
 * the annotated child views, so the public fields are usable only after construction. Callers set
 * the text with setData, may turn the row into switch mode, and attach either a plain click
 * listener or a check listener that makes the whole row toggle the switch.
 */
package com.mibevio.ajd.act.activity.assist.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.widget.StandardCheckBox;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设置页的一个item视图
 */
public class SettingItem extends RelativeLayout {
    /**
     * These fields are filled by ViewUtils.inject from the inflated layout, matched by view id.
     */
    @ViewInject(R.id.tvTitle)
    public TextView tvTitle;
    @ViewInject(R.id.ivRedDot)
    public ImageView ivRedDot;
    @ViewInject(R.id.swSwitch)
    public StandardCheckBox swSwitch;
    @ViewInject(R.id.ivArrow)
    public ImageView ivArrow;
    @ViewInject(R.id.ivDivide)
    public ImageView ivDivide;
    @ViewInject(R.id.tvTip)
    public TextView tvTip;

    public SettingItem(Context context) {
        super(context);
        // Inflating with this as the root adds the layout's views as children of the row, which
        // inject needs in order to find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_setting_item, this);
        ViewUtils.inject(this);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_setting_item, this);
        ViewUtils.inject(this);
    }

    public void setData(String text1, String text2, boolean arrowVisible) {
        tvTitle.setText(text1);
        // A null tip leaves the current tip text unchanged, while an empty string clears it.
        if (text2 != null)
            tvTip.setText(text2);
        if (arrowVisible) {
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the arrow's space, so titles and tips line up with rows that do show
            // an arrow.
            ivArrow.setVisibility(View.INVISIBLE);
        }
    }

    public void change2SwithMode(boolean checked) {
        // GONE removes the tip and arrow from the layout so the switch takes their place.
        tvTip.setVisibility(View.GONE);
        ivArrow.setVisibility(View.GONE);
        swSwitch.setVisibility(VISIBLE);
        swSwitch.setChecked(checked);
    }

    public void setClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * 设置小红点是否显示
     */
    public void setRedDotVisibility(int redDotVisibility) {
        ivRedDot.setVisibility(redDotVisibility);
    }

    /**
     * 设置分割线是否可见
     */
    public void setDivideVisibility(int visibility) {
        ivDivide.setVisibility(visibility);
    }

    public void setOnCheckListener(StandardCheckBox.CheckedChangeListener checkedChangeListener) {
        swSwitch.setOnCheckedChangeListener(checkedChangeListener);
        // Replaces any click listener set earlier, so a tap anywhere on the row becomes a click on
        // the switch and reaches the check listener through it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                swSwitch.performClick();
            }
        });
    }

    /**
     * Unlike setDivideVisibility with INVISIBLE, hiding here uses GONE, so the divider takes no
     * space.
     */
    public void hideDivide(boolean hide) {
        if (hide) {
            ivDivide.setVisibility(View.GONE);
        } else {
            ivDivide.setVisibility(View.VISIBLE);
        }
    }
}
