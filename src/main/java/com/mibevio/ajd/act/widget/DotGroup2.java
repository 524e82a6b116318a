package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of page dots for a given page count; the owner moves the chosen dot with setCurrentItem.
 */
public class DotGroup2 extends LinearLayout {

	private int total;
	private int unchosenResId;
	private int chosenResId;

	public DotGroup2(Context context) {
		super(context);
	}

	public DotGroup2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier dots with count dots of sizePx, a sizePx gap between them, and marks
	 * current.
	 */
	public void init(int count, int current, int sizePx, int unchosenResId, int chosenResId) {
		this.total = count;
		this.unchosenResId = unchosenResId;
		this.chosenResId = chosenResId;
		removeAllViews();
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		for (int i = 0; i < count; i++) {
			ImageView ivDot = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(sizePx, sizePx);
			if (i > 0)
				lp.leftMargin = sizePx;
			addView(ivDot, lp);
		}
		setCurrentItem(current);
	}

	public void setCurrentItem(int current) {
		for (int i = 0; i < total; i++) {
			((ImageView) getChildAt(i)).setImageResource(i == current ? chosenResId : unchosenResId);
		}
	}
}
