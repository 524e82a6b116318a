/*
 * Horizontal row of up to four round avatar images followed by a right-aligned grey caption. init
 * builds four fixed 48 dp slots once. update fills the first slots from the head URLs of a Person
 * list and sets the caption.
 */
package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.ImageLoaderUtil;

import java.util.List;

/**
 * head组合控件
 * 
 */
public class HeadGroup extends LinearLayout {

	private ImageView[] imageviewList;
	private TextView mTextView;
	private static final int maxHeadCount = 4;

	public HeadGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeadGroup(Context context) {
		super(context);
		init();
	}

	public void init() {
		setBackgroundResource(R.drawable.selector_transparent_bggrey);
		imageviewList = new ImageView[maxHeadCount];
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int size = DensityUtil.dip2px(48);
		int margin = DensityUtil.dip2px(12);

		for (int i = 0; i < maxHeadCount; i++) {
			ImageView iv = new ImageView(getContext());
			imageviewList[i] = iv;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			// There is no left margin, so the first avatar starts flush and each avatar is
			// followed by a 12 dp gap.
			lp.setMargins(0, margin, margin, margin);
			addView(iv, lp);
		}

		mTextView = WidgetFactory.createTextView(getContext(), "", getResources()
				.getColor(R.color.zd_gery), 14);
		mTextView.setGravity(Gravity.RIGHT);
		addView(mTextView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void update(List<Person> spList, String text) {
		int length = maxHeadCount;
		// Caps the loaded avatars at four. spList must not be null, and an empty list clears every
		// slot.
		if (spList.size() < length) {
			length = spList.size();
		}

		for (int i = 0; i < maxHeadCount; i++) {
			if (i < length) {
				ImageLoaderUtil.getImageLoader(getContext()).displayImage(spList.get(i).getHeadUrl(),
						imageviewList[i], ImageLoaderUtil.getDioRound());
			} else {
				// Unused slots are cleared so that images from an earlier call do not linger. With
				// two people, slots 2 and 3 go transparent.
				imageviewList[i].setImageResource(R.color.transparent);
			}

		}

		mTextView.setText(text);
	}
}
