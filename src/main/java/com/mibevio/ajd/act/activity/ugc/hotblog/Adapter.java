/*
 * Feeds the hot-list ListView. Row 0 is always a TopPanel header, and each later row shows one
 * Card from the caller's list. The list is held by reference, so changes made to it appear after
 * notifyDataSetChanged. getView picks the row view from the card type and reuses a recycled view
 * only when it has the right class.
 */
package com.mibevio.ajd.act.activity.ugc.hotblog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mibevio.ajd.act.item.Item_Blog;
import com.mibevio.ajd.component.banner.BannerGroup;
import com.mibevio.ajd.model.Card;
import com.mibevio.ajd.model.enumtype.CardType;

import java.util.List;

public class Adapter extends BaseAdapter {
    private Context context;
    private List<Card> list;
    public Adapter(Context context, List<Card> list) {
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        // One extra row for the header: 3 cards give a count of 4.
        return list.size()+1;
    }

    @Override
    public Card getItem(int position) {
        // Position 0 has no card; position 2 maps to list index 1.
        return position==0?null:list.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header is built anew on every call rather than taken from convertView.
        if (getItem(position)==null){
            convertView = new TopPanel(context);
            convertView.setTag("first");
        }else if (getItem(position).getCardType()==CardType.BANNER){
            if (convertView==null||!(convertView instanceof BannerGroup))
                convertView =  new BannerGroup(context);
            ((BannerGroup)convertView).updateUI(getItem(position).getBanner());
        }else if(getItem(position).getCardType()==CardType.BLOG || getItem(position).getCardType()==CardType.DIGBLOG){
            if (convertView==null||!(convertView instanceof Item_Blog))
                convertView = new Item_Blog(context);
            ((Item_Blog)convertView).updateUI(getItem(position).getBlog(),getItem(position).getUpper(),true);
        }
        // Cards of any other type get the recycled view unchanged, or a blank View when there is
        // none, so getView never returns null.
        return convertView==null?new View(context):convertView;
    }
}
