package com.mibevio.ajd.act.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibevio.ajd.act.item.Item_Blog;
import com.mibevio.ajd.component.banner.BannerGroup;
import com.mibevio.ajd.model.Card;
import com.mibevio.ajd.model.enumtype.CardType;

import java.util.ArrayList;

/**
 * Shows a card list: blog and dug-up blog cards as Item_Blog, banner cards as BannerGroup. The
 * list is the owner's own; it changes it and calls notifyDataSetChanged.
 */
public class CardAdapter extends ParentAdapter {

	private Context context;
	private ArrayList<Card> list;

	public CardAdapter(Context context, ArrayList<Card> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Card getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/** 0 blog, 1 banner, 2 a kind this list does not show. */
	@Override
	public int getItemViewType(int position) {
		int type = getItem(position).getCardType();
		if (type == CardType.BLOG || type == CardType.DIGBLOG)
			return 0;
		return type == CardType.BANNER ? 1 : 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Card card = getItem(position);
		switch (getItemViewType(position)) {
			case 0:
				if (!(convertView instanceof Item_Blog))
					convertView = new Item_Blog(context);
				((Item_Blog) convertView).updateUI(card.getBlog(),
						card.getCardType() == CardType.DIGBLOG ? card.getUpper() : null, true);
				return convertView;
			case 1:
				if (!(convertView instanceof BannerGroup))
					convertView = new BannerGroup(context);
				((BannerGroup) convertView).updateUI(card.getBanner());
				return convertView;
			default:
				return convertView == null ? new View(context) : convertView;
		}
	}
}
