/*
 * Builds a white row in code holding a grey 14sp text with 16dp padding on every side. updateUI
 * replaces the text, which may wrap over several lines.
 */
package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.util.DensityUtil;

/**
 * A centred grey tip (may run over several lines) in a white row.
 */
public class Item_Common_Tip extends FrameLayout {

	private TextView tvTip;

	public Item_Common_Tip(Context context) {
		super(context);
		init();
	}

	public Item_Common_Tip(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		tvTip = WidgetFactory.createTextView(getContext(), "", getResources().getColor(R.color.widget_text_grey), 14);
		// CENTER centres each wrapped line across the full-width text view, as well as the block
		// vertically.
		tvTip.setGravity(Gravity.CENTER);
		int padding = DensityUtil.dip2px(16);
		tvTip.setPadding(padding, padding, padding, padding);
		setBackgroundColor(getResources().getColor(R.color.widget_card_bg));
		addView(tvTip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void updateUI(String text) {
		tvTip.setText(text);
	}
}
