package com.mibevio.ajd.act.activity.main.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.mibevio.ajd.act.widget.CardLayout;
import com.mibevio.ajd.act.widget.toolicon.ShortLineToolIcon;
import com.mibevio.ajd.model.Service;
import com.mibevio.ajd.util.DensityUtil;

import java.util.List;

/**
 * Card that places tools in a grid of lineNum columns, using absolute margins inside a
 * RelativeLayout.
 */
public class ToolLayoutShort extends CardLayout<RelativeLayout> {

    public ToolLayoutShort(Context context) {
        super(context);
    }

    public ToolLayoutShort(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RelativeLayout giveContentLayout() {
        return new RelativeLayout(getContext());
    }

    public void updateUI(List<Service> sTool) {
        getContentLayout().removeAllViews();
        int lineNum = 2; //几列

        for (Service ti : sTool) {

            ShortLineToolIcon item = new ShortLineToolIcon(getContext(), ti);

            //计算位置
            int n = getContentLayout().getChildCount(); //第n个
            // Example: n = 3 gives row 1 and column 1.
            int row = n / lineNum; //行
            int column = n % lineNum; //列
            int width = DensityUtil.getWidth();
            int height = DensityUtil.dip2px(50);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width / lineNum, height);
            // Each column step adds 1px. With a 1080px width, column 1 starts at 541.
            lp.leftMargin = (width / lineNum + 1) * column;
            // Each row step is 50dp plus 1px.
            lp.topMargin = (height + 1) * row;

            // The first lineNum items form the top row.
            if (getContentLayout().getChildCount() < lineNum) {
                //第一行隐藏顶部分割线
                item.hideDivide();
            }

            getContentLayout().addView(item, lp);
        }
    }

}
