/*
 * LinearLayout that wraps one ProgressImageView built from the given progress arguments. The
 * one-argument constructor adds no child and leaves ivImage null.
 */
package com.mibevio.ajd.component.imim;

import android.content.Context;
import android.widget.LinearLayout;

import com.mibevio.ajd.act.widget.ProgressImageView;

public class ProgressImageView2 extends LinearLayout{
	ProgressImageView ivImage;
	public ProgressImageView2(Context context) {
		super(context);
	}
	public ProgressImageView2(Context context, int ps) {
		super(context);
		ivImage = new ProgressImageView(context,ps);
		addView(ivImage);
	}
	public ProgressImageView2(Context context,int ps, int style) {
		super(context);
		ivImage = new ProgressImageView(context,ps,style);
		addView(ivImage);
	}
}
