/*
 * Connects an array of tab specs to a ViewPager and a SlidingTab: each spec's view becomes a page
 * titled by its indicator, and the strip builds one tab per page. Pager events pass through the
 * strip to an inner listener that records currentPageIndex and forwards them to the optional
 * caller listener. init must run before anything else, since the adapter reads mTabSpecList.
 */
package com.mibevio.ajd.component.sliding;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class SlidingPager {
	protected ViewPager mViewPager;
	protected SlidingTab mSlidingTab;
	protected TabPagerSpec[] mTabSpecList;
	protected int mPageCount = 0;
	public int currentPageIndex = 0;
	ViewPager.OnPageChangeListener pageChangeListener;

	public void init(TabPagerSpec[] tabPagerSpecs, SlidingTab slidingTab,
			ViewPager viewPager, ViewPager.OnPageChangeListener pageChangeListener) {
		this.mViewPager = viewPager;
		this.mSlidingTab = slidingTab;
		this.pageChangeListener = pageChangeListener;

		mTabSpecList = tabPagerSpecs;
		mPageCount = mTabSpecList.length;

		// Keeps up to four pages on each side of the current one instantiated.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setId("vp".hashCode());
		mViewPager.setAdapter(mPagerAdapter);

		// Must follow setAdapter, because the strip reads the adapter's count and titles to build
		// its tabs.
		mSlidingTab.setViewPager(mViewPager, onPageChangeListener);
	}

	private PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabSpecList[position].indicator;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// Reuses the spec's own view, so every spec shown here needs a non-null content;
		// destroyItem detaches that same instance and it is added again later.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mTabSpecList[position].content;
			container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return mTabSpecList.length;
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentPageIndex = position;
			if (pageChangeListener != null)
				pageChangeListener.onPageSelected(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (pageChangeListener != null)
				pageChangeListener.onPageScrollStateChanged(state);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			if (pageChangeListener != null)
				pageChangeListener.onPageScrolled(arg0, arg1, arg2);
		}
	};

	public SlidingTab getSlidingTab() {
		return mSlidingTab;
	}

	public void setCurrentItem(int i) {
		this.mViewPager.setCurrentItem(i);
	}

	public static interface ISlidingPager {
		TabPagerSpec[] giveTabSpec();
	}

}
