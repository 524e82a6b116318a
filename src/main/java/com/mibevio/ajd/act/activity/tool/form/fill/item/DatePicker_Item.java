/*
 * Holds a date question that starts at today's date. Tapping the text or the button opens a picker
 * seeded with the held year, month and day. A pick stores the new values and shows them as text.
 * On the first pick only, it reports the question answered to the form callback: through
 * onStateChange when must is 1, otherwise through onOptionalStateChange. setCallBack has to run
 * before the user can pick, because the listener calls the callback without checking it.
 */
package com.mibevio.ajd.act.activity.tool.form.fill.item;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.tool.form.fill.FormFillActivity;
import com.mibevio.ajd.component.linkbuilder.MagicLink;
import com.mibevio.ajd.component.linkbuilder.MagicText;
import com.mibevio.ajd.model.DoUrl;
import com.mibevio.ajd.model.FormItem;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date question (DatePickerDialog); answered once a date is chosen. getData is "yyyy-MM-dd".
 */
public class DatePicker_Item extends FrameLayout {

	private TextView num;
	private TextView desc;
	private TextView tv;
	private Button choose;
	/**
	 * The held date. month is zero-based, as Calendar and DatePickerDialog use it, so getData adds
	 * one.
	 */
	int year;
	int month;
	int day;
	private FormFillActivity.CallBack callback;
	public int must;
	/**
	 * Becomes true on the first pick and is never reset, so later picks change the text but report
	 * nothing.
	 */
	public boolean duck = false;

	public DatePicker_Item(Context context) {
		super(context);
		inflate(getContext(), R.layout.layout_formfill_datelayout, this);
		num = (TextView) findViewById(R.id.form_num);
		desc = (TextView) findViewById(R.id.form_desc);
		tv = (TextView) findViewById(R.id.form_textview);
		choose = (Button) findViewById(R.id.form_choose);

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int y, int m, int d) {
				year = y;
				month = m;
				day = d;
				tv.setText(getData());
				// The callback fires once per item. The answered state cannot go back to false,
				// since a picked date is never cleared.
				if (!duck) {
					duck = true;
					if (must == 1) {
						callback.onStateChange(true);
					} else {
						callback.onOptionalStateChange(true);
					}
				}
			}
		};
		// One listener serves both views. The dialog opens at the last held date, so reopening it
		// shows the previous choice.
		View.OnClickListener pick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(getContext(), listener, year, month, day).show();
			}
		};
		tv.setOnClickListener(pick);
		choose.setOnClickListener(pick);
	}

	public void setCallBack(FormFillActivity.CallBack back) {
		this.callback = back;
	}

	public void updateUI(int position, FormItem item) {
		must = item.getMust();
		// Pads positions below ten to two digits: 7 shows "07", 12 shows "12".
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
	}

	public String getData() {
		// The year is zero-padded to four digits and the day to two. A held month of 0 prints as
		// "01".
		return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
	}
}
