package com.mibevio.ajd.component.imim;

import android.content.Context;
import android.widget.EditText;

import com.mibevio.ajd.component.emotion.SmileLayout;

/**
 * The chat screen's emoji board, built in code for its message box.
 */
public class EmotionLay extends SmileLayout {

	public EmotionLay(Context context, EditText target) {
		super(context, null);
		init(target);
	}
}
