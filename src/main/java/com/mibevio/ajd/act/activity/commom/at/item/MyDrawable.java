/*
 * A "@name" chip: a translucent rounded rectangle with the name drawn in blue on top, sized from
 * the measured text plus padding. The sizes come from the system display metrics, so no Context is
 * needed.
 */
package com.mibevio.ajd.act.activity.commom.at.item;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A "@name" chip drawn over mention markup ("[a=uid]@name[/a]") in an edit text. It always keeps
 * its own size: setBounds only sets the position, so a caller's setBounds(0,0,0,0) still shows it.
 */
public class MyDrawable extends Drawable {

	private final String name;
	private final Long uid;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float pad;

	public MyDrawable(String name, Long uid) {
		this.name = name == null ? "" : name;
		this.uid = uid;
		float density = Resources.getSystem().getDisplayMetrics().density;
		textPaint.setTextSize(16 * Resources.getSystem().getDisplayMetrics().scaledDensity);
		textPaint.setColor(0xff1e88e5);
		bgPaint.setColor(0x221e88e5);
		pad = 2 * density;
		// This runs after the text size is set, because the overridden setBounds measures the text
		// to get the size.
		setBounds(0, 0, 0, 0);
	}

	public String getName() {
		return name;
	}

	public Long getUid() {
		return uid;
	}

	@Override
	public int getIntrinsicWidth() {
		// For example, text 100 px wide at density 2 gives pad 4, so the width is 108.
		return (int) Math.ceil(textPaint.measureText(name) + 2 * pad);
	}

	@Override
	public int getIntrinsicHeight() {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent + 2 * pad);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		// The right and bottom passed in are ignored.
		super.setBounds(left, top, left + getIntrinsicWidth(), top + getIntrinsicHeight());
	}

	@Override
	public void draw(Canvas canvas) {
		RectF r = new RectF(getBounds());
		canvas.drawRoundRect(r, pad * 2, pad * 2, bgPaint);
		// ascent is negative, so the baseline falls at top + pad + text ascent and the text's top
		// sits pad below the chip's top.
		canvas.drawText(name, r.left + pad, r.top + pad - textPaint.getFontMetrics().ascent, textPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		textPaint.setAlpha(alpha);
		// The background keeps one eighth of the alpha. For example, 255 gives 31.
		bgPaint.setAlpha(alpha / 8);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		textPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
