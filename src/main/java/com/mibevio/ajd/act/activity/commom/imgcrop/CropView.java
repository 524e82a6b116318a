/*
 * Fits a bitmap centred in the view (imageRect) and keeps a crop frame inside it. layoutImage runs
 * on setImage and on every size change, and it resets the frame to a centred box of the ratio.
 * Touches move or resize the frame, always clamped to imageRect. getCroppedBitmap scales the frame
 * back to bitmap pixels.
 */
package com.mibevio.ajd.act.activity.commom.imgcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted to the view with a crop frame over it. Dragging inside the frame moves
 * it; dragging near its lower right corner resizes it (keeping ratioX:ratioY when fixed).
 */
public class CropView extends View {

	private Bitmap bitmap;
	private final RectF imageRect = new RectF();
	private final RectF frame = new RectF();
	private boolean fixed = true;
	private float ratio = 1f;
	private final Paint shade = new Paint();
	private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float handle;
	private float lastX, lastY;
	private boolean resizing;

	public CropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shade.setColor(0x99000000);
		border.setColor(Color.WHITE);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		handle = 32 * getResources().getDisplayMetrics().density;
	}

	public void setImage(Bitmap bitmap, boolean fixed, int ratioX, int ratioY) {
		this.bitmap = bitmap;
		// The ratio is fixed only when both parts are positive. For example, 4:3 gives a ratio of
		// 1.333.
		this.fixed = fixed && ratioX > 0 && ratioY > 0;
		this.ratio = this.fixed ? (float) ratioX / ratioY : 1f;
		layoutImage();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutImage();
	}

	private void layoutImage() {
		// Whichever comes last, the bitmap or the view size, triggers the real layout.
		if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// For example, a 1000x1000 view with a 2000x1000 bitmap gives scale 0.5, so the image is
		// 1000x500 at top 250.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
		imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		// Largest frame of the ratio inside the image, a little inset, centred.
		float fw = imageRect.width() * 0.9f, fh = fw / ratio;
		// Continuing the example with ratio 1: fw = 900 and fh = 900 exceed 450, so both become
		// 450.
		if (fh > imageRect.height() * 0.9f) {
			fh = imageRect.height() * 0.9f;
			fw = fh * ratio;
		}
		frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2,
				imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		canvas.drawBitmap(bitmap, null, imageRect, null);
		Path outside = new Path();
		// With the even-odd rule, only the image area outside the frame is shaded.
		outside.setFillType(Path.FillType.EVEN_ODD);
		outside.addRect(imageRect, Path.Direction.CW);
		outside.addRect(frame, Path.Direction.CW);
		canvas.drawPath(outside, shade);
		canvas.drawRect(frame, border);
		canvas.drawRect(frame.right - handle / 2, frame.bottom - handle / 2, frame.right, frame.bottom, border);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (bitmap == null) {
			return false;
		}
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The resize zone reaches one handle length either side of the lower right corner.
				// Touches outside both the zone and the frame are not consumed.
				resizing = Math.abs(x - frame.right) < handle && Math.abs(y - frame.bottom) < handle;
				if (!resizing && !frame.contains(x, y)) {
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (resizing) {
					resize(x, y);
				} else {
					move(x - lastX, y - lastY);
				}
				invalidate();
				break;
			default:
				break;
		}
		// The last position is stored on every event, because move works on the change since the
		// previous event.
		lastX = x;
		lastY = y;
		return true;
	}

	private void move(float dx, float dy) {
		// The step is clamped so the frame never leaves the image.
		dx = Math.max(imageRect.left - frame.left, Math.min(dx, imageRect.right - frame.right));
		dy = Math.max(imageRect.top - frame.top, Math.min(dy, imageRect.bottom - frame.bottom));
		frame.offset(dx, dy);
	}

	private void resize(float x, float y) {
		// Left and top stay put. Each side is at least 1.5 handles, and right and bottom are held
		// to the image edges.
		float min = handle * 1.5f;
		float w = Math.max(min, Math.min(x, imageRect.right) - frame.left);
		float h = Math.max(min, Math.min(y, imageRect.bottom) - frame.top);
		if (fixed) {
			// Follow the larger pull, then fit the other side inside the image.
			if (w / ratio > h) {
				h = w / ratio;
			} else {
				w = h * ratio;
			}
			if (frame.left + w > imageRect.right) {
				w = imageRect.right - frame.left;
				h = w / ratio;
			}
			if (frame.top + h > imageRect.bottom) {
				h = imageRect.bottom - frame.top;
				w = h * ratio;
			}
		}
		frame.right = frame.left + w;
		frame.bottom = frame.top + h;
	}

	/** The part of the bitmap under the frame, or null when there is no image. */
	public Bitmap getCroppedBitmap() {
		if (bitmap == null || imageRect.width() == 0) {
			return null;
		}
		// This undoes the fit scale. In the example, scale 2000/1000 = 2, so a frame left at 275
		// maps to bitmap x = 550.
		float scale = bitmap.getWidth() / imageRect.width();
		Rect src = new Rect(Math.round((frame.left - imageRect.left) * scale),
				Math.round((frame.top - imageRect.top) * scale),
				Math.round((frame.right - imageRect.left) * scale),
				Math.round((frame.bottom - imageRect.top) * scale));
		// Rounding can overshoot the bitmap by a pixel, so the source rect is clipped to it.
		src.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		if (src.width() <= 0 || src.height() <= 0) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, src.left, src.top, src.width(), src.height());
	}
}
