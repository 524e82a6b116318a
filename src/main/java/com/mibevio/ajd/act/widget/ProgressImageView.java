package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mibevio.ajd.R;

/**
 * An image with a ring in its middle that shows the loading progress (0..100); the loader hides
 * the ring when done.
 */
public class ProgressImageView extends FrameLayout {

	/** The image keeps the whole view and is cropped to it. */
	public static final int STYLE_FILL = 0;
	/** The image takes its own size (a loaded picture sets it). */
	public static final int STYLE_WRAP = 1;

	public ImageView mImageView;
	public CircleProgress mCircleProgress;

	/**
	 * @param ps the ring's largest diameter in px; a smaller view shrinks it
	 */
	public ProgressImageView(Context context, int ps) {
		this(context, ps, STYLE_FILL);
	}

	public ProgressImageView(Context context, int ps, int style) {
		super(context);
		mImageView = new ImageView(context);
		if (style == STYLE_WRAP) {
			mImageView.setAdjustViewBounds(true);
			addView(mImageView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Room for the ring before the picture has a size.
			setMinimumWidth(ps / 2);
			setMinimumHeight(ps / 2);
		} else {
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			addView(mImageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		mCircleProgress = new CircleProgress(context, ps);
		mCircleProgress.setVisibility(View.GONE);
		addView(mCircleProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/**
	 * A ring filled clockwise from the top by progress percent.
	 */
	public static class CircleProgress extends View {
		private final int maxDiameter;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF oval = new RectF();
		private int progress;

		public CircleProgress(Context context, int maxDiameter) {
			super(context);
			this.maxDiameter = maxDiameter;
			paint.setStyle(Paint.Style.STROKE);
		}

		public void setProgress(int progress) {
			this.progress = Math.max(0, Math.min(100, progress));
			invalidate();
		}

		public int getProgress() {
			return progress;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int size = Math.min(maxDiameter, Math.min(getWidth(), getHeight()) / 2);
			if (size <= 0)
				return;
			float stroke = Math.max(2, size / 10f);
			paint.setStrokeWidth(stroke);
			float left = (getWidth() - size) / 2f + stroke / 2;
			float top = (getHeight() - size) / 2f + stroke / 2;
			oval.set(left, top, left + size - stroke, top + size - stroke);
			paint.setColor(getResources().getColor(R.color.widget_progress_track));
			canvas.drawOval(oval, paint);
			paint.setColor(getResources().getColor(R.color.widget_progress));
			canvas.drawArc(oval, -90, progress * 360 / 100f, false, paint);
		}
	}
}
