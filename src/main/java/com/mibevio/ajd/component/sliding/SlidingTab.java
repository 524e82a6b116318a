/*
 * Horizontal tab strip for a ViewPager: one centered row holding a tab per adapter page, each with
 * the page title and an unread badge. setViewPager takes over the pager's page-change listener,
 * builds the tabs and highlights the first. Each later selection goes to the caller's listener,
 * then every tab is recolored so only the selected one is highlighted. Tapping a tab sets the
 * pager to the index in its tag.
 */
package com.mibevio.ajd.component.sliding;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.util.DensityUtil;

public class SlidingTab extends RelativeLayout {

	private ViewPager viewPager;
	private int indicatorTextUnchooseColor = Color.parseColor("#80ffffff");
	private int indicatorTextChoosedColorResId = R.color.white;

	private LinearLayout llTab;

	/**
	 * Field initializers run after the superclass constructor, so resources are available; e.g. if
	 * dp_unit is 3 px the row is 144 px high.
	 */
	private int tabHeight = (int) (48 * getResources().getDimensionPixelSize(
			R.dimen.dp_unit));
	private int tabWidth = (int) (64 * getResources().getDimensionPixelSize(
			R.dimen.dp_unit));

	public SlidingTab(Context context) {
		super(context);
		init();
	}

	public SlidingTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Returns null for an index outside the row, since getChildAt gives null there.
	 */
	public Tab getTab(int i) {
		Tab tab = null;
		try {
			tab = (Tab) this.llTab.getChildAt(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tab;
	}

	private void init() {
		llTab = new LinearLayout(getContext());
		llTab.setGravity(Gravity.CENTER);
		addView(llTab, LayoutParams.MATCH_PARENT, tabHeight);
	}

	private ViewPager.OnPageChangeListener baseListener;

	public void setViewPager(ViewPager vp, ViewPager.OnPageChangeListener l) {
		this.viewPager = vp;
		this.baseListener = l;

		// Replaces any listener already on the pager; the caller then hears events only through
		// baseListener, which must be non-null.
		viewPager.setOnPageChangeListener(extendListener);

		// The pager must already have an adapter, because its count and page titles are read here.
		int indicatorCount = getCount();

		tabWidth = DensityUtil.dip2px(64);

		for (int i = 0; i < indicatorCount; i++) {

			Tab tab = new Tab(getContext(), i);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					tabWidth, tabHeight);
			llTab.addView(tab, llp);

			// Tab 0 starts highlighted regardless of the pager's current item.
			tab.updateChooseState(i == 0);
		}
	}

	public int getCount() {
		return viewPager == null ? 0 : viewPager.getAdapter().getCount();
	}

	// //////////// Listener ////////////

	OnClickListener onTabButtonClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			viewPager.setCurrentItem(index);
		}
	};

	ViewPager.OnPageChangeListener extendListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			baseListener.onPageScrollStateChanged(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			baseListener.onPageScrolled(arg0, arg1, arg2);
		}

		@Override
		public void onPageSelected(int index) {
			baseListener.onPageSelected(index);

			for (int i = 0; i < llTab.getChildCount(); i++) {
				Tab tab = (Tab) llTab.getChildAt(i);
				tab.updateChooseState(i == index);
			}
		}
	};

	// //////////// TAB ////////////

	public class Tab extends RelativeLayout {

		TextView tvIndicate;
		TextView tvUnread;

		public Tab(Context context, int num) {
			super(context);
			setTag(num);
			inflate(getContext(), R.layout.layout_tiny_slidingtab_tab, this);
			tvIndicate = (TextView) findViewById(R.id.tvIndicate);
			tvUnread = (TextView) findViewById(R.id.tvUnread);

			setOnClickListener(onTabButtonClickListener);

			tvIndicate.setText(viewPager.getAdapter().getPageTitle(num));
		}

		/**
		 * Selected text uses the white color resource; unselected text uses white at 0x80 alpha,
		 * about half opacity.
		 */
		public void updateChooseState(boolean choosed) {
			if (choosed)
				tvIndicate
						.setTextColor(getResources().getColor(
								indicatorTextChoosedColorResId));
			else
				tvIndicate.setTextColor(indicatorTextUnchooseColor);
		}

		/**
		 * Zero hides the badge; any other value, negatives included, is shown as text, e.g. 12
		 * shows "12".
		 */
		public void updateUnreadCount(int unread) {
			if (unread == 0)
				tvUnread.setVisibility(View.GONE);
			else {
				tvUnread.setVisibility(View.VISIBLE);
				tvUnread.setText(unread + "");
			}
		}
	}
}
