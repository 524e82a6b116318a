/*
 * Feeds TIMConversation items into a list as Item_Conversation rows. When the backing list is
 * empty, getCount reports one row and getItem returns null for it, so getView builds a single
 * Item_Matong placeholder with a prompt text instead.
 */
package com.mibevio.ajd.act.activity.main.communication;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.mibevio.ajd.act.item.Item_Matong;
import com.tencent.TIMConversation;

import java.util.List;

public class CommunicaionAdapter extends ArrayAdapter<TIMConversation> {

    public CommunicaionAdapter(Context context, List<TIMConversation> data) {
        super(context, 0, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItem(position) == null) {
            Item_Matong item = new Item_Matong(getContext());
            item.updateUI("没有聊天记录\n快点和朋友聊天吧", null, null);
            return item;
        } else {
            TIMConversation data = getItem(position);
            // Recycled views are reused only when they are Item_Conversation, because the
            // placeholder row is a different view class.
            if (convertView == null || !(convertView instanceof Item_Conversation)) {
                Item_Conversation item = new Item_Conversation(getContext());
                convertView = item;
            }
            // The flag passed on is true for every row except the last, e.g. with 3 items
            // positions 0 and 1 get true and position 2 gets false.
            boolean isLast = true;
            if (position == getCount() - 1) {
                isLast = false;
            }
            ((Item_Conversation) convertView).updateUI(data, isLast);
            return convertView;
        }
    }

    @Override
    public int getCount() {
        return super.getCount() == 0 ? 1 : super.getCount();
    }

    @Override
    public TIMConversation getItem(int position) {
        return position == 0 && super.getCount() == 0 ? null : super.getItem(position);
    }
}
