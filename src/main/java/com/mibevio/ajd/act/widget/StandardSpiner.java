/*
 * Shows a text label with an icon, inflated from widget_standard_spinner and used as the app's
 * standard drop-down look. Callers change the icon through setIcon and write the label through the
 * TextView returned by getTextView.
 */
package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;

/**
 * 统一样式的下拉菜单
 * */
public class StandardSpiner extends LinearLayout{
	private TextView tvText;
	private ImageView ivIcon;
	
	public StandardSpiner(Context context) {
		super(context);
		init();
	}
	
	public StandardSpiner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public void init(){
		// Inflates the layout straight into this LinearLayout, so tvText and ivIcon are found
		// among its own children.
		inflate(getContext(), R.layout.widget_standard_spinner, this);
		tvText = (TextView) findViewById(R.id.tvText);
		ivIcon = (ImageView) findViewById(R.id.ivIcon);
	}

	public void setIcon(Drawable drawable){
		ivIcon.setImageDrawable(drawable);
	}
	
	/**
	 * The label is exposed directly so callers set its text and style themselves.
	 */
	public TextView getTextView() {
		return tvText;
	}

}
