/*
 * List adapter that shows each User in its list as a UserItem row.
 */
package com.mibevio.ajd.act.activity.user.follow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.model.dbmodel.User;

import java.util.ArrayList;
import java.util.List;

public class FocusAdapter extends ParentAdapter {
    /**
     * Held by reference: setList swaps in the caller's list without copying, so later changes to
     * that list appear after notifyDataSetChanged.
     */
    private List<User> list = new ArrayList<>();

    private Context context;

    public FocusAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<User> list) {
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new UserItem is built for every position, and convertView is not reused.
        UserItem user_item = new UserItem(context);
        user_item.updateUI(list.get(position));
        return user_item;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply the row positions.
        return position;
    }
}
