package com.mibevio.ajd.act.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.user.follow.UserItem;
import com.mibevio.ajd.model.dbmodel.User;

/**
 * A person or organisation row (avatar and name; a tap opens the home page) with an optional
 * divider on top.
 */
public class Item_Commom extends UserItem {

    private View divider;

    public Item_Commom(Context context) {
        super(context);
        setBackgroundResource(R.drawable.selector_widget_item);
        divider = new View(context);
        divider.setBackgroundColor(getResources().getColor(R.color.widget_divider));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(divider, lp);
    }

    public void updateForRelation(User user) {
        updateUI(user);
    }

    public void showDivider(boolean show) {
        divider.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
