/*
 * List adapter for the square feed. Each SquareBean's type picks one of four item views, which is
 * reused from convertView when it already has that class, and the view is filled from the bean.
 * The first row gets extra top padding.
 */
package com.mibevio.ajd.act.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibevio.ajd.act.item.Blog_Item;
import com.mibevio.ajd.act.item.SquareRecTopic_Item;
import com.mibevio.ajd.act.item.SquareTopicGroup_Item;
import com.mibevio.ajd.act.item.SquareWallTopic_Item;
import com.mibevio.ajd.dao.domin.Blog;
import com.mibevio.ajd.dao.domin.Topic;
import com.mibevio.ajd.dao.dominother.SquareBean;
import com.mibevio.ajd.util.DensityUtil;

import java.util.ArrayList;

public class SquareAdapter extends ParentAdapter {

	private Context context;
	private ArrayList<SquareBean> dataset;

	public SquareAdapter(Context context, ArrayList<SquareBean> data) {
		super();
		this.context = context;
		this.dataset = data;
	}

	/**
	 * Only swaps the list reference; it does not notify the list view itself.
	 */
	public void setData(ArrayList<SquareBean> dataset) {
		this.dataset = dataset;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 博客
		if (getItem(position).getType() == 1) {
			// A recycled view may belong to another row type, so the instanceof check makes a new
			// item and the cast below cannot fail.
			if (convertView == null || !(convertView instanceof Blog_Item)) {
				Blog_Item item = new Blog_Item(context);
				item.getItem_Content().setAsListItemMode();
				convertView = item;
			}
			((Blog_Item) convertView).updateUI((Blog) getItem(position).getData());
		} else if (getItem(position).getType() == 3) {
			// 专题
			if (convertView == null || !(convertView instanceof SquareRecTopic_Item)) {
				SquareRecTopic_Item item = new SquareRecTopic_Item(context);
				convertView = item;
			}
			((SquareRecTopic_Item) convertView).updateUI((Topic) getItem(position).getData());
		} else if (getItem(position).getType() == 2) {
			// 黑板
			if (convertView == null || !(convertView instanceof SquareWallTopic_Item)) {
				SquareWallTopic_Item item = new SquareWallTopic_Item(context);
				convertView = item;
			}
			((SquareWallTopic_Item) convertView).updateUI((Topic) getItem(position).getData());
		} else if (getItem(position).getType() == 4) {
			// Type 4 is filled from getTopicGroup, not from getData like the other types.
			if (convertView == null || !(convertView instanceof SquareTopicGroup_Item)) {
				SquareTopicGroup_Item item = new SquareTopicGroup_Item(context);
				convertView = item;
			}
			((SquareTopicGroup_Item) convertView).updateUI(getItem(position).getTopicGroup());
		}

		// With getPxPerDP returning 3, the first row gets 120 px of top padding. Other rows are
		// set back to 0 so that a recycled first-row view does not keep the gap.
		if (position == 0) {
			convertView.setPadding(0, 40 * DensityUtil.getPxPerDP(), 0, 0);
		} else {
			convertView.setPadding(0, 0 * DensityUtil.getPxPerDP(), 0, 0);
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// dataset must be non-null, since its size and items are read directly.
		return dataset.size();
	}

	@Override
	public SquareBean getItem(int position) {
		return dataset.get(position);
	}
}
