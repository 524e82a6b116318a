package com.mibevio.ajd.component.atemotion;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/**
 * Watches a BlogEditText: shows the characters left (red when over maxLen) in the counter, enables
 * the send view only for non-blank text within maxLen, and keeps emoji codes shown as images
 * (typed or pasted ones included). sendView and counter may be null.
 */
public class BlogContentTextWatcher implements TextWatcher {

	private final View sendView;
	private final TextView counter;
	private final BlogEditText editText;
	private final int maxLen;

	public BlogContentTextWatcher(View sendView, TextView counter, BlogEditText editText, int maxLen) {
		this.sendView = sendView;
		this.counter = counter;
		this.editText = editText;
		this.maxLen = maxLen;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int length = s.length();
		int left = maxLen - length;
		if (counter != null) {
			counter.setText(String.valueOf(left));
			counter.setTextColor(left < 0 ? Color.RED : Color.GRAY);
		}
		if (sendView != null) {
			sendView.setEnabled(left >= 0 && s.toString().trim().length() > 0);
		}
		ExpressionUtil.refresh(editText.getContext(), s, (int) (editText.getTextSize() * 1.2f));
	}
}
