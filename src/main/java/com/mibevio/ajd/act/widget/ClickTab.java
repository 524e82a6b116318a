/*
 * Tab strip made of a centered row of buttons, a bottom divider and a bottom indicator bar, all
 * stacked in one RelativeLayout. orginInit builds the fixed parts in each constructor.
 * initSecondUI then adds the buttons, and updateUI and performChangeTab work only after that,
 * since they depend on count and on the buttons. updateUI reads the selected index from the stored
 * PersonPageBean, slides the indicator under that tab and recolors every label.
 */
package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mibevio.ajd.R;
import com.mibevio.ajd.dao.dominother.PersonPageBean;
import com.mibevio.ajd.util.DensityUtil;

/**
 * 选项卡.
 * 
 */
public class ClickTab extends RelativeLayout {

	private int count;
	LinearLayout llTab;
	LinearLayout llContent;
	ImageView ivMove;

	int mTabWidth;
	int tabHeight;
	int moveHeight;
	int tabButtonBackgroundResId = R.drawable.background_tab;
	int moveLineColorResId = R.color.blue;
	int backgroundResId = R.color.bg_yellow;
	int indicatorTextSize = 16;
	int indicatorTextUnchooseColorResId = R.color.fzd_grey;
	int indicatorTextChoosedColorResId = R.color.dark_blue;
	int bottomDividerColorResId = R.color.fzd_grey;

	/**
	 * Raw pixels, not dp, because the value goes straight into LayoutParams.
	 */
	int bottomDivierHeiht = 1;

	private PersonPageBean personPageBean;

	public ClickTab(Context context) {
		super(context);
		orginInit();
	}

	public ClickTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		orginInit();
	}

	/**
	 * Clicks the button at index page, so the listener given to initSecondUI runs as if the user
	 * had tapped it. page must be below count.
	 */
	public void performChangeTab(int page) {

		llTab.getChildAt(page).performClick();
	}

	private void orginInit() {
		mTabWidth = DensityUtil.getWidth();
		tabHeight = DensityUtil.dip2px(48);
		moveHeight = DensityUtil.dip2px(2);
		setBackgroundResource(backgroundResId);
		llTab = new LinearLayout(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				mTabWidth, tabHeight);
		lp.addRule(CENTER_IN_PARENT);
		addView(llTab, lp);
		
		RelativeLayout.LayoutParams lpDivide = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, bottomDivierHeiht);
		lpDivide.addRule(ALIGN_PARENT_BOTTOM);
		ImageView llDivide = new ImageView(getContext());
		llDivide.setBackgroundResource(bottomDividerColorResId);
		addView(llDivide, lpDivide);

		ivMove = new ImageView(getContext());
		ivMove.setBackgroundResource(R.color.orange);
		RelativeLayout.LayoutParams lpMove = new LayoutParams(mTabWidth,
				moveHeight);
		lpMove.addRule(ALIGN_PARENT_BOTTOM);
		addView(ivMove, lpMove);

	}

	/**
	 * 第二次UI初始化
	 * 
	 * @param ppb
	 * @param listener
	 */
	public void initSecondUI(PersonPageBean ppb, View.OnClickListener listener) {
		this.personPageBean = ppb;
		count = personPageBean.getTabData().getTabStringList().length;
		Button btn;
		for (int i = 0; i < count; i++) {
			btn = new Button(getContext());
			// The tag carries the tab index, which lets one shared listener tell the buttons
			// apart.
			btn.setTag(i);
			btn.setOnClickListener(listener);
			btn.setBackgroundResource(tabButtonBackgroundResId);
			btn.setText(personPageBean.getTabData().getTabStringList()[i]);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, indicatorTextSize);
			// Each button gets an equal share of mTabWidth by integer division. With a width of
			// 1080 and 3 tabs, each button is 360 wide.
			llTab.addView(btn, mTabWidth / count, tabHeight);
		}
	}

	/**
	 * UPDATE UI
	 */
	public void updateUI() {
		int currentPage = personPageBean.getTabData().getTabIndex();
		// 改变滚动条
		RelativeLayout.LayoutParams lpMove = (LayoutParams) ivMove
				.getLayoutParams();
		// 设置宽度
		int width = mTabWidth / count;
		lpMove.width = width;
		// The bar is offset by whole tab widths. Index 2 of 3 at width 1080 gives a width of 360
		// and a leftMargin of 720.
		lpMove.leftMargin = width * currentPage;
		ivMove.setLayoutParams(lpMove);

		// 改变tab文字颜色
		Button btn;
		for (int i = 0; i < count; i++) {
			btn = (Button) llTab.getChildAt(i);
			if (i == currentPage) {
				btn.setTextColor(getResources().getColor(
						indicatorTextChoosedColorResId));
			} else {
				btn.setTextColor(getResources().getColor(
						indicatorTextUnchooseColorResId));
			}
		}
	}

}
