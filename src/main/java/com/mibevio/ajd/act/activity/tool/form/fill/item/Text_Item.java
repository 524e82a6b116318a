/*
 * Holds a text question. A watcher on the EditText recomputes, after every edit, whether the
 * trimmed text reaches minLength. Only when that state flips does it tell the callback, through
 * onStateChange for required items (must 1) and onOptionalStateChange otherwise. updateUI sets the
 * number, the title, the minimum, and optional length and line limits.
 */
package com.mibevio.ajd.act.activity.tool.form.fill.item;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.tool.form.fill.FormFillActivity;
import com.mibevio.ajd.component.linkbuilder.MagicLink;
import com.mibevio.ajd.component.linkbuilder.MagicText;
import com.mibevio.ajd.model.DoUrl;
import com.mibevio.ajd.model.FormItem;

/**
 * A text question. It counts as answered once it holds at least minEms characters (one when
 * unset); maxEms limits the length and maxLine the lines.
 */
public class Text_Item extends FrameLayout {

	private TextView num;
	private TextView desc;
	private EditText edit;
	private FormFillActivity.CallBack callback;
	public int must;
	public boolean duck = false;
	/**
	 * Starts at 1, so before updateUI any non-blank text counts as answered.
	 */
	private int minLength = 1;

	public Text_Item(Context context) {
		super(context);
		inflate(getContext(), R.layout.layout_formfill_textlayout, this);
		num = (TextView) findViewById(R.id.form_num);
		desc = (TextView) findViewById(R.id.form_desc);
		edit = (EditText) findViewById(R.id.form_edit);
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed length, so blanks alone never answer. With minLength 3, "ab" is not
				// answered and " abc " is (3 after trimming).
				boolean answered = s.toString().trim().length() >= minLength;
				if (answered != duck) {
					duck = answered;
					// duck is already updated at this point, so a callback set later is told only
					// of the next flip.
					if (callback == null) {
						return;
					}
					if (must == 1) {
						callback.onStateChange(answered);
					} else {
						callback.onOptionalStateChange(answered);
					}
				}
			}
		});
	}

	public void setCallBack(FormFillActivity.CallBack back) {
		this.callback = back;
	}

	public void updateUI(int position, FormItem item) {
		must = item.getMust();
		num.setText(position >= 10 ? "" + position : "0" + position);
		if (item.getDesc().length() > 0) {
			MagicLink link = new MagicLink();
			link.setText(" 选项说明");
			link.setColor("#73c7ea");
			DoUrl url = new DoUrl("do://operate/dialog/show");
			url.addParam("选项说明");
			url.addParam(item.getDesc());
			url.addParam("好的");
			link.setDoUrl(url);
			new MagicText().magicShow(desc, item.getName() + link.toTag(), 16);
		} else {
			new MagicText().magicShow(desc, item.getName(), 16);
		}
		// Zero and negative minimums become 1.
		minLength = Math.max(1, item.getMinEms());
		if (item.getMaxEms() > 0) {
			// The LengthFilter caps typed and pasted text at maxEms characters and replaces any
			// filters set before. A maxEms of zero or less sets neither a limit nor the hint.
			edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(item.getMaxEms())});
			edit.setHint("最多" + item.getMaxEms() + "字");
		}
		if (item.getMaxLine() > 0) {
			edit.setMaxLines(item.getMaxLine());
		}
	}

	public String getData() {
		// Trimmed the same way as in the answered check, so surrounding blanks are not submitted.
		return edit.getText().toString().trim();
	}
}
