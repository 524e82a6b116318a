/*
 * Row of page dots, one for each item of a ViewPager adapter, with one dot highlighted. init
 * builds the dots and selects the first one. Nothing here listens to the pager, so the highlight
 * moves only when setCurrentItem is called.
 */
package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mibevio.ajd.R;
import com.mibevio.ajd.util.DensityUtil;

public class DotGroup extends LinearLayout {
	private ViewPager mViewPager;
	private int dotSize;
	public int total;
	public int current;
	
	int unchooseResId =   R.drawable.circle_dot_fzdgrey;
	int chooseResId =   R.drawable.circle_dot_zdgrey;

	public DotGroup(Context context) {
		super(context);
	}

	public DotGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init(ViewPager vp){
		if (dotSize == 0)
			dotSize = DensityUtil.dip2px(4);
		this.mViewPager = vp;
		total = mViewPager.getAdapter().getCount();
		current = 0;
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		for (int i=0;i<total;i++){
			ImageView ivDot = new ImageView(getContext());
			ivDot.setPadding(0, 0, dotSize, 0);
			// Each cell is twice dotSize wide and has dotSize of right padding, so the dot is
			// dotSize square and is followed by an equal gap. At the default of 4 dp, that is a 4
			// dp dot plus a 4 dp gap. A size passed to the four-argument init is used as given, in
			// pixels.
			addView(ivDot , dotSize*2 , dotSize);
		}
		setCurrentItem(0);
	}
	
	/**
	 * 初始化一些常用样式
	 * @param vp
	 * @param size
	 * @param unchooseResId
	 * @param chooseResId
	 */
	public void init(ViewPager vp ,int size ,int unchooseResId ,int chooseResId){
		this.unchooseResId = unchooseResId;
		this.chooseResId = chooseResId;
		this.dotSize = size;
		init(vp);
	}
	
	/**
	 * Any cur outside 0..total-1 leaves every dot unchosen.
	 */
	public void setCurrentItem(int cur){
		this.current = cur;
		ImageView iv;
		for (int i=0;i<total;i++){
			iv = (ImageView) getChildAt(i);
			if (i == cur)
				iv.setImageResource(chooseResId);
			else
				iv.setImageResource(unchooseResId);
		}
	}
	
	
	
}
