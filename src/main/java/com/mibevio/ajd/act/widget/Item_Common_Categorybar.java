/*
 * Builds a section header in code: a full-width grey 13sp text with 16dp padding at the sides,
 * 12dp above and 6dp below. updateUI sets its words.
 */
package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.util.DensityUtil;

/**
 * A section header: small grey text on the page background.
 */
public class Item_Common_Categorybar extends FrameLayout {

	private TextView tvName;

	public Item_Common_Categorybar(Context context) {
		super(context);
		init();
	}

	public Item_Common_Categorybar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The text starts empty. Its colour is read from resources once, here, and is not
		// refreshed later.
		tvName = WidgetFactory.createTextView(getContext(), "", getResources().getColor(R.color.widget_text_grey), 13);
		tvName.setPadding(DensityUtil.dip2px(16), DensityUtil.dip2px(12), DensityUtil.dip2px(16), DensityUtil.dip2px(6));
		addView(tvName, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void updateUI(String name) {
		tvName.setText(name);
	}
}
