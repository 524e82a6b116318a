/*
 * Binds a list of TicketList records to coupon rows. getView inflates item_my_coupon only for a
 * new row, caches its three TextViews in a ViewHolder stored as the view's tag, and fills them
 * from getItem.
 */
package com.mibevio.ajd.act.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mibevio.ajd.R;

import java.util.ArrayList;

/**
 * Rows of the coupon lists: the coupon's name, its code and when it was handed out. It shows the
 * list it was given, so the fragments add to that list and call notifyDataSetChanged.
 */
public class MyCouponUsedAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes show after notifyDataSetChanged.
     */
    private ArrayList<TicketList> list;

    public MyCouponUsedAdapter(Context context, ArrayList<TicketList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TicketList getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_coupon, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvCode = (TextView) convertView.findViewById(R.id.tvCode);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            convertView.setTag(holder);
        } else {
            // A reused row already carries its ViewHolder tag, so the view lookups are not
            // repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        TicketList ticket = getItem(position);
        holder.tvName.setText(ticket.getName());
        // Getters return empty strings for null fields, so a missing code shows only the prefix.
        holder.tvCode.setText("券码: " + ticket.getCode());
        holder.tvTime.setText(ticket.getGmtCreate());
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvCode;
        TextView tvTime;
    }
}
