/*
 * Card holding one entry per service of a single group, with a plain LinearLayout as its content.
 */
package com.mibevio.ajd.act.activity.main.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.mibevio.ajd.act.widget.CardLayout;
import com.mibevio.ajd.act.widget.toolicon.LongLineToolIcon;
import com.mibevio.ajd.model.Service;

import java.util.List;

public class ToolLayout extends CardLayout<LinearLayout> {

    public ToolLayout(Context context) {
        super(context);
    }

    public ToolLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected LinearLayout giveContentLayout() {
        return new LinearLayout(getContext());
    }

    public void updateUI(List<Service> serviceList) {

        // Clears first so that repeated calls don't stack entries; only the first entry added has
        // its divider hidden.
        getContentLayout().removeAllViews();
        for (Service entity : serviceList) {
            LongLineToolIcon item = new LongLineToolIcon(getContext(), entity);
            if (getContentLayout().getChildCount() == 0)
                item.hideDivide();
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            getContentLayout().addView(item, -1, -2);
        }

    }


}
