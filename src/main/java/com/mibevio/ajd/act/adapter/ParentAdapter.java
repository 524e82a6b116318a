package com.mibevio.ajd.act.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters. Subclasses give getCount and getView, and override getItem
 * when a row has data.
 */
public abstract class ParentAdapter extends BaseAdapter {

	public ParentAdapter() {
		super();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
