/*
 * Bottom popup panel holding a date picker and a 24-hour time picker, inflated into the inherited
 * timePartLayout. Cancel hides the panel, while Confirm only notifies the callback and leaves the
 * panel open. setDateTime and getDateTime move a Calendar into and out of the two pickers, with
 * months 0-based on both sides.
 */
package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.mibevio.ajd.R;

import java.util.Calendar;

/**
 *  日期和时间选择面板
 *
 */
public class DateTimePicker extends PopupFromBottom {
	Button btTimeCancel, btTimeConfirm;

	/** 日期选择框 */
	public DatePicker datePicker;
	/** 时间选择框 */
	public TimePicker timePicker;

	IDateTimePicker ICallBack;

	/**
	 * The callback is passed to the parent as well, and this typed copy is what lets Confirm reach
	 * onConfirmClick.
	 */
	public void setCallBack(IDateTimePicker iCallBack) {
		super.setCallBack(iCallBack);
		ICallBack = iCallBack;
	}

	public interface IDateTimePicker extends IPopupFromBottom {
		public void onConfirmClick();
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(
				R.layout.widget_time_date_picker, timePartLayout);

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		btTimeCancel = (Button) findViewById(R.id.btTimeCancel);
		btTimeConfirm = (Button) findViewById(R.id.btTimeConfirm);

		timePicker.setIs24HourView(true);

		btTimeCancel.setOnClickListener(onClickListener);
		btTimeConfirm.setOnClickListener(onClickListener);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.btTimeCancel) {
				hidePanel();

			} else if (id == R.id.btTimeConfirm) {
				if (ICallBack != null)
					ICallBack.onConfirmClick();

			}
		}
	};

	/** 设置时间选择框的日期和时间 */
	public void setDateTime(Calendar c) {
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
	}

	/** 获取时间选择框中的日期和时间 */
	public Calendar getDateTime() {
		// Seconds and milliseconds are not reset, so they keep their values from the moment this
		// runs.
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());

		return calendar;

	}

	/**
	 * 设置最小日期为现在时间
	 */
	public void setMinDateToNow() {
		// Integer division drops the seconds and milliseconds, so 125432 ms becomes 2 minutes,
		// which is 120000 ms.
		datePicker.setMinDate(System.currentTimeMillis() / 1000 / 60 * 1000 * 60);
	}

}
