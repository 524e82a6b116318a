/*
 * Placeholder view that shows one grey, horizontally centered message, sized to the DensityUtil
 * width and height. updateUI swaps the text.
 */
package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.util.DensityUtil;

public class Item_Empty extends FrameLayout {

	TextView textView;

	public Item_Empty(Context context) {
		super(context);
		textView = WidgetFactory.createTextView(context, "", getResources()
				.getColor(R.color.fzd_grey), 14);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		// A top padding of 32 dp, computed as pixels per dp times 32, pushes the message down from
		// the top.
		textView.setPadding(0, DensityUtil.getPxPerDP() * 32, 0, 0);
		addView(textView, DensityUtil.getWidth(), DensityUtil.getHeight());
	}

	public void updateUI(String text) {
		textView.setText(text);
	}
}
