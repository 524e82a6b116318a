/*
 * Builds a multiple-choice question: updateUI adds one CheckBox per entry of the item's JSON
 * option list to layout. Any check change recounts all boxes. The callback hears only when the
 * answered state flips, through onStateChange for required items (must 1) and
 * onOptionalStateChange for the others. getData serializes the texts of the checked boxes.
 */
package com.mibevio.ajd.act.activity.tool.form.fill.item;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.tool.form.fill.FormFillActivity;
import com.mibevio.ajd.component.linkbuilder.MagicLink;
import com.mibevio.ajd.component.linkbuilder.MagicText;
import com.mibevio.ajd.model.DoUrl;
import com.mibevio.ajd.model.FormItem;
import com.mibevio.ajd.util.JsonUtil;

/**
 * A multiple-choice question: one check box per option of FormItem.optionList (a JSON array). It
 * counts as answered while one option or more is checked; getData is the JSON array of them.
 */
public class MultiCheck_Item extends FrameLayout {

	private TextView num;
	private TextView desc;
	private LinearLayout layout;
	private FormFillActivity.CallBack callback;
	public int must;
	/**
	 * The answered state last seen, compared in onChange so that only transitions are reported.
	 */
	public boolean duck = false;

	public MultiCheck_Item(Context context) {
		super(context);
		inflate(getContext(), R.layout.layout_formfill_radiolayout, this);
		num = (TextView) findViewById(R.id.form_num);
		desc = (TextView) findViewById(R.id.form_desc);
		layout = (LinearLayout) findViewById(R.id.form_layout);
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
			new MagicText().magicShow(desc, item.getName() + link.toTag() + " (多选)", 16);
		} else {
			new MagicText().magicShow(desc, item.getName() + " (多选)", 16);
		}
		// Each call appends boxes to layout and never removes the earlier ones.
		JSONArray ops = JsonUtil.string2JArray(item.getOptionList());
		for (int i = 0; i < ops.size(); i++) {
			CheckBox box = new CheckBox(getContext());
			box.setText(ops.getString(i));
			// Checks and unchecks both land here; onChange works out the state from every box, not
			// from isChecked.
			box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					onChange();
				}
			});
			layout.addView(box);
		}
	}

	private void onChange() {
		// Checking a first box moves answered from false to true and reports true. Checking a
		// second box leaves it true, so nothing is reported. Unchecking both reports false.
		boolean answered = getChecked().size() > 0;
		if (answered == duck) {
			return;
		}
		duck = answered;
		// duck is updated even without a callback, so a callback set later hears only later
		// transitions.
		if (callback == null) {
			return;
		}
		if (must == 1) {
			callback.onStateChange(answered);
		} else {
			callback.onOptionalStateChange(answered);
		}
	}

	private JSONArray getChecked() {
		JSONArray checked = new JSONArray();
		for (int i = 0; i < layout.getChildCount(); i++) {
			// The cast expects every child of layout to be a CheckBox, as updateUI adds them.
			CheckBox box = (CheckBox) layout.getChildAt(i);
			if (box.isChecked()) {
				checked.add(box.getText().toString());
			}
		}
		return checked;
	}

	/**
	 * With boxes "A" and "C" checked this is ["A","C"], in box order. With none checked it is
	 * "[]".
	 */
	public String getData() {
		return getChecked().toString();
	}
}
