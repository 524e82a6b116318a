package com.mibevio.ajd.act.activity.ugc.mycollect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.act.item.Item_Blog;
import com.mibevio.ajd.model.Card;
import com.mibevio.ajd.model.enumtype.CardType;

import java.util.List;

/**
 * The favourite blogs, one Item_Blog per card. The list is the presenter's own: it changes it and
 * the screen calls notifyDataSetChanged.
 */
public class Adapter extends ParentAdapter {
    private Context context;
    private List<Card> list;

    public Adapter(Context context, List<Card> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Card card = getItem(position);
        if (!(convertView instanceof Item_Blog)) {
            convertView = new Item_Blog(context);
        }
        // A dug-up card (type 2) shows the user who brought it up again above the blog.
        ((Item_Blog) convertView).updateUI(card.getBlog(),
                card.getCardType() == CardType.DIGBLOG ? card.getUpper() : null, true);
        return convertView;
    }
}
