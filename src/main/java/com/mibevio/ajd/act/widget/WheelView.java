package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: three rows show, the middle one is chosen. After a fling or drag the wheel
 * settles on the nearest row and tells the listener.
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		/**
		 * @param selectedIndex the row counted with the blank row above the first item
		 * @param rele          the item's index in the list given to setItemList
		 */
		void onSelected(int selectedIndex, int rele, String item);
	}

	/** Blank rows above the first and below the last item, so both can reach the middle. */
	private static final int OFFSET = 1;
	private static final int CHECK_DELAY = 50;

	private LinearLayout itemLayout;
	private final List<String> items = new ArrayList<>();
	private int itemHeight;
	private int selectedIndex = OFFSET;
	private int lastScrollY;
	private OnWheelViewListener listener;

	private final Runnable settleTask = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			if (y != lastScrollY) {
				lastScrollY = y;
				postDelayed(this, CHECK_DELAY);
				return;
			}
			int row = Math.round(y / (float) itemHeight);
			smoothScrollTo(0, row * itemHeight);
			select(row + OFFSET);
		}
	};

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		itemHeight = DensityUtil.dip2px(36);
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		itemLayout = new LinearLayout(getContext());
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemLayout);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	/** Shows the items and chooses the first; the listener is not called. */
	public void setItemList(List<String> list) {
		items.clear();
		items.addAll(list);
		itemLayout.removeAllViews();
		for (int i = 0; i < OFFSET * 2 + items.size(); i++) {
			int index = i - OFFSET;
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(16);
			tv.setSingleLine(true);
			tv.setText(index >= 0 && index < items.size() ? items.get(index) : "");
			itemLayout.addView(tv, LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
		}
		selectedIndex = OFFSET;
		scrollTo(0, 0);
		refreshItemColors();
	}

	public String getSeletedItem() {
		int rele = getSeletedPosition();
		return rele >= 0 && rele < items.size() ? items.get(rele) : null;
	}

	public int getSeletedPosition() {
		return selectedIndex - OFFSET;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			lastScrollY = getScrollY();
			removeCallbacks(settleTask);
			postDelayed(settleTask, CHECK_DELAY);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int row = Math.round(t / (float) itemHeight) + OFFSET;
		if (row != selectedIndex && row >= OFFSET && row < OFFSET + items.size()) {
			selectedIndex = row;
			refreshItemColors();
		}
	}

	private void select(int index) {
		if (items.isEmpty())
			return;
		selectedIndex = Math.max(OFFSET, Math.min(OFFSET + items.size() - 1, index));
		refreshItemColors();
		if (listener != null) {
			listener.onSelected(selectedIndex, getSeletedPosition(), getSeletedItem());
		}
	}

	private void refreshItemColors() {
		for (int i = 0; i < itemLayout.getChildCount(); i++) {
			((TextView) itemLayout.getChildAt(i)).setTextColor(getResources().getColor(
					i == selectedIndex ? R.color.widget_text_dark : R.color.widget_text_grey));
		}
	}
}
