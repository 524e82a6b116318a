package com.mibevio.ajd.act.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A blank spacer.
 */
public class Item_none extends View {

    public Item_none(Context context) {
        super(context);
    }

    /** Sets the spacer's height; works before or after it is added to a parent. */
    public void setHeight(int px) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
        }
        lp.height = px;
        setLayoutParams(lp);
    }
}
