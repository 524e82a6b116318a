package com.mibevio.ajd.act.widget.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * A solid rectangle of one colour with rounded corners (badge backgrounds).
 */
public class RoundRectDrawable extends GradientDrawable {

	public RoundRectDrawable(int color, int radiusPx) {
		super();
		setShape(GradientDrawable.RECTANGLE);
		setColor(color);
		setCornerRadius(radiusPx);
	}
}
