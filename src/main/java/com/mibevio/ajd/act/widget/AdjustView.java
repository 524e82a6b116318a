/*
 * Lays out its visible children in rows that wrap. onMeasure and onLayout run the same
 * left-to-right walk, starting a new row when a child would pass the inner width, so the layout
 * matches the measured size. GONE children take no room.
 */
package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mibevio.ajd.util.DensityUtil;

/**
 * Lays its children out left to right and starts a new line where one does not fit (tags).
 */
public class AdjustView extends ViewGroup {

	private final int spacing = DensityUtil.dip2px(6);

	public AdjustView(Context context) {
		super(context);
	}

	public AdjustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an UNSPECIFIED width there is no limit, so measuring keeps every child on one row.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = 0, y = 0, lineHeight = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// The x > 0 test puts a child wider than the row on a row of its own instead of
			// leaving an empty row above it.
			if (bounded && x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += w + spacing;
			// x already includes a trailing gap, which is taken off here. For example, widths 40
			// and 50 with spacing 6 give x = 102 and widest = 96.
			widest = Math.max(widest, x - spacing);
			lineHeight = Math.max(lineHeight, h);
		}
		int width = widest + getPaddingLeft() + getPaddingRight();
		// y is the top of the last row, so adding lineHeight gives the full content height with no
		// gap after the last row.
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			// This is the same wrap rule as onMeasure, applied to the width actually given by r -
			// l.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x, top = getPaddingTop() + y;
			child.layout(left, top, left + w, top + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
