package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.util.DensityUtil;

/**
 * Builds the app's standard lists, inputs and texts.
 */
public class WidgetFactory {

	/**
	 * A pull-to-refresh list with the standard settings (see setDefaultPullToRefreshListView).
	 *
	 * @param scrollLoad true loads more when the list is scrolled to its end
	 */
	public static PullToRefreshListView createPullToRefreshListView(Context context, boolean scrollLoad) {
		PullToRefreshListView ptrlv = setDefaultPullToRefreshListView(new PullToRefreshListView(context));
		ptrlv.setScrollLoadEnabled(scrollLoad);
		return ptrlv;
	}

	/**
	 * Pull down refreshes, scrolling to the end loads more, no pull-up; the list has no dividers or
	 * selector tint of its own (rows draw their own).
	 */
	public static PullToRefreshListView setDefaultPullToRefreshListView(PullToRefreshListView ptrlv) {
		ptrlv.setPullRefreshEnabled(true);
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setScrollLoadEnabled(true);
		ListView lv = ptrlv.getRefreshableView();
		lv.setDivider(null);
		lv.setDividerHeight(0);
		lv.setCacheColorHint(Color.TRANSPARENT);
		lv.setSelector(android.R.color.transparent);
		lv.setFadingEdgeLength(0);
		return ptrlv;
	}

	/**
	 * @param inputType an android.text.InputType value, 0 for plain text
	 * @param maxLength the most characters it takes, 0 for no limit
	 */
	public static EditText createEditText(Context context, String hint, int inputType, int maxLength) {
		EditText et = new EditText(context);
		et.setHint(hint);
		if (inputType != 0)
			et.setInputType(inputType);
		if (maxLength > 0)
			et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		int padding = DensityUtil.dip2px(12);
		et.setPadding(padding, padding, padding, padding);
		return et;
	}

	/**
	 * @param sizeSp text size in sp
	 */
	public static TextView createTextView(Context context, String text, int color, int sizeSp) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		return tv;
	}
}
