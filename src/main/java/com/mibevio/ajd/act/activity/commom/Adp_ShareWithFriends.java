/*
 * Backs a list of people to share with. Each row shows the person's round head image, display name
 * and a checkbox set from isSelected(). The checkbox only mirrors that flag here and never writes
 * it. The adapter keeps the caller's list rather than a copy, so changes to it appear once the
 * list redraws.
 */
package com.mibevio.ajd.act.activity.commom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.util.ImageDisplayUtil;

import java.util.List;

/**
 * Rows of Act_ShareWithFriends: head, name and a tick that follows Person.isSelected().
 */
public class Adp_ShareWithFriends extends BaseAdapter {

	private final Context context;
	private final List<Person> personList;

	public Adp_ShareWithFriends(Context context, List<Person> personList) {
		this.context = context;
		this.personList = personList;
	}

	@Override
	public int getCount() {
		return personList.size();
	}

	@Override
	public Object getItem(int position) {
		return personList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id moves with its row when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so every field below is rewritten on each call. A new row is
		// inflated without being attached, and the list attaches it.
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.comp_item_at, parent, false);
		Person person = personList.get(position);
		ImageDisplayUtil.displayCircle((ImageView) v.findViewById(R.id.comp_iv_head), person.getHeadUrl());
		((TextView) v.findViewById(R.id.comp_tv_name)).setText(person.getShowName());
		((CheckBox) v.findViewById(R.id.comp_cb)).setChecked(person.isSelected());
		return v;
	}
}
