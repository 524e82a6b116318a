/*
 * Stacks two children in a frame: a dimming view that fills it and a vertical panel pinned to the
 * bottom. showPanel shows the frame, fades the dim in and slides the panel up, then calls onShow.
 * hidePanel hides the frame at once with no animation. The frame starts GONE.
 */
package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mibevio.ajd.R;

/**
 * A panel that slides up from the bottom over a dimmed screen. Subclasses inflate their content
 * into timePartLayout. A tap on the dimmed part hides the panel.
 */
public class PopupFromBottom extends FrameLayout {

	public interface IPopupFromBottom {
		void onShow();

		void onHide();
	}

	/**
	 * Length of both the fade and the slide, in milliseconds.
	 */
	private static final int DURATION = 220;

	private View dimView;
	/** The sliding panel; subclasses put their views in it. */
	protected LinearLayout timePartLayout;
	private IPopupFromBottom callBack;

	public PopupFromBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		dimView = new View(context);
		dimView.setBackgroundColor(getResources().getColor(R.color.widget_dim));
		dimView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePanel();
			}
		});
		addView(dimView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		timePartLayout = new LinearLayout(context);
		timePartLayout.setOrientation(LinearLayout.VERTICAL);
		timePartLayout.setBackgroundColor(getResources().getColor(R.color.widget_card_bg));
		// A clickable panel consumes its own taps, so they do not fall through to the dim view
		// below and close it.
		timePartLayout.setClickable(true);
		// Added after dimView so it is drawn above it and gets touches first.
		addView(timePartLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		setVisibility(View.GONE);
	}

	public void setCallBack(IPopupFromBottom callBack) {
		this.callBack = callBack;
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public void showPanel() {
		setVisibility(View.VISIBLE);
		Animation alpha = new AlphaAnimation(0f, 1f);
		alpha.setDuration(DURATION);
		dimView.startAnimation(alpha);
		// Y moves from 1 to 0 of the panel's own height, so it starts just below its resting
		// place.
		Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		slide.setDuration(DURATION);
		timePartLayout.startAnimation(slide);
		// onShow fires as the animations start, not when they finish.
		if (callBack != null)
			callBack.onShow();
	}

	public void hidePanel() {
		// The guard keeps repeated calls from reporting onHide more than once.
		if (!isShowing())
			return;
		setVisibility(View.GONE);
		if (callBack != null)
			callBack.onHide();
	}
}
