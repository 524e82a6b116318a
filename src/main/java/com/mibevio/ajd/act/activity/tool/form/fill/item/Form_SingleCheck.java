/*
 * Shows one option row of a single-choice question. A tap first calls the parent's onCheck and
 * only then marks this row, which lets the parent clear every row in its callback. UnCheck clears
 * the mark, and getData returns the option text.
 */
package com.mibevio.ajd.act.activity.tool.form.fill.item;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.R;

/**
 * One option of a single-choice question. A tap lets the question uncheck all its options, then
 * checks this one.
 */
public class Form_SingleCheck extends FrameLayout {

	private ImageView ivCheck;
	private TextView tvOption;
	private String option = "";
	private SingleCheck_Item.CallBack callBack;
	public boolean check = false;

	public Form_SingleCheck(Context context) {
		super(context);
		inflate(getContext(), R.layout.layout_formfill_singlecheck, this);
		ivCheck = (ImageView) findViewById(R.id.form_check);
		tvOption = (TextView) findViewById(R.id.form_option);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The order matters. If the parent's onCheck unchecks every row, this one
				// included, the two lines below re-check it. Swapping them would leave no row
				// checked.
				if (callBack != null) {
					callBack.onCheck();
				}
				check = true;
				ivCheck.setImageResource(R.drawable.tool_check_on);
			}
		});
	}

	public void updateUI(String option) {
		// A null option is stored as "", so getData never returns null.
		this.option = option == null ? "" : option;
		tvOption.setText(this.option);
	}

	public void setCallBack(SingleCheck_Item.CallBack callBack) {
		this.callBack = callBack;
	}

	public void UnCheck() {
		check = false;
		ivCheck.setImageResource(R.drawable.tool_check_off);
	}

	public String getData() {
		return option;
	}
}
