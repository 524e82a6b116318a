/*
 * Adapts the presenter's message list to the message box's ListView with two row types: a
 * MessageItem for each message and an Item_Empty for the lone placeholder row. An empty list still
 * reports one row, so the list shows the tip instead of going blank. getItem returns null for that
 * row, and both the view type and getView branch on that null.
 */
package com.mibevio.ajd.act.activity.ugc.msgbox;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.act.widget.Item_Empty;
import com.mibevio.ajd.model.DCBlogMsg;

import java.util.List;

/**
 * One MessageItem per message; an empty list shows one tip row instead.
 */
public class Adapter extends ParentAdapter {

    private Context context;
    private List<DCBlogMsg> list;
    private String emptyTip = "";

    public Adapter(Context context, List<DCBlogMsg> list) {
        this.context = context;
        this.list = list;
    }

    /** The text of the row shown while the list is empty ("" until the first load ends). */
    public void setEmptyTip(String emptyTip) {
        this.emptyTip = emptyTip;
    }

    @Override
    public int getCount() {
        // With 0 messages the count is 1, not 0: that single row is the placeholder, and getItem
        // returns null for it.
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public DCBlogMsg getItem(int position) {
        return list.size() == 0 ? null : list.get(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the placeholder and type 0 a message; getViewTypeCount's 2 must cover both
        // values.
        return getItem(position) == null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DCBlogMsg msg = getItem(position);
        if (msg == null) {
            // The instanceof test also covers a null convertView, so a new row is made when none
            // is given.
            if (!(convertView instanceof Item_Empty)) {
                convertView = new Item_Empty(context);
            }
            ((Item_Empty) convertView).updateUI(emptyTip);
            return convertView;
        }
        if (!(convertView instanceof MessageItem)) {
            convertView = new MessageItem(context);
        }
        ((MessageItem) convertView).updateUI(msg);
        return convertView;
    }
}
