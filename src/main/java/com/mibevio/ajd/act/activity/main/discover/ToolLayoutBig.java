package com.mibevio.ajd.act.activity.main.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.mibevio.ajd.act.widget.CardLayout;
import com.mibevio.ajd.act.widget.toolicon.BigSquareToolIcon;
import com.mibevio.ajd.model.Service;
import com.mibevio.ajd.util.DensityUtil;

import java.util.List;

/**
 * Card showing tool icons in one horizontal row, sized so that two fit across the screen.
 */
public class ToolLayoutBig extends CardLayout<LinearLayout> {

    public ToolLayoutBig(Context context) {
        super(context);
        initUI();
    }

    public ToolLayoutBig(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    @Override
    public void initUI() {
        super.initUI();

        getContentLayout().setOrientation(LinearLayout.HORIZONTAL);
        // This 16dp padding on each side is part of the 48dp taken off the width in updateUI.
        final int padding = DensityUtil.dip2px(16);
        getContentLayout().setPadding(padding, padding, padding, padding);
    }

    @Override
    protected LinearLayout giveContentLayout() {
        return new LinearLayout(getContext());
    }

    public void updateUI(List<Service> ToolList) {
        getContentLayout().removeAllViews();
        // The 48dp is 16dp left padding, 16dp right padding and the 16dp gap between two icons;
        // the rest is split in half. Example: 1080px screen, 48dp = 144px, (1080 - 144) / 2 = 468.
        int width = (DensityUtil.getWidth() - DensityUtil.dip2px(48)) / 2;
        // Keeps a 160:90 ratio with integer division: 468 * 90 / 160 = 263.
        int height = width * 90 / 160;
        Log.v("size", "width=" + width);
        Log.v("size", "height=" + height);
        for (Service ti : ToolList) {
            BigSquareToolIcon bigIcon = new BigSquareToolIcon(getContext(), ti);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            // A child count of 1 means this is the second icon, so only it gets the gap.
            if (getContentLayout().getChildCount() == 1) {
                //第二个加上左边距
                lp.leftMargin = DensityUtil.dip2px(16);
            }
            getContentLayout().addView(bigIcon, lp);
        }
    }

}
