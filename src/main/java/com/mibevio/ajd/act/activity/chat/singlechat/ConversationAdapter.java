/*
 * Builds conversation rows from Conversation objects, reusing inflated rows through a holder kept
 * in each row's tag. For each row, getView first starts any missing name or head lookup in lookUp,
 * then fills the views from the Conversation getters. The lookup callbacks only call
 * notifyDataSetChanged, so the next drawing reads the newly cached data through the same getters.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.model.dbmodel.Course;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.tencent.TIMConversationType;

import java.util.List;

/**
 * Rows of a conversation list: head, name, newest message, its time and the unread count. Names
 * and heads not known yet are looked up, and the list redraws when they arrive.
 */
public class ConversationAdapter extends ArrayAdapter<Conversation> {

    /**
     * The layout inflated for each new row.
     */
    private final int resourceId;

    public ConversationAdapter(Context context, int resource, List<Conversation> objects) {
        super(context, resource, objects);
        resourceId = resource;
    }

    private static class ViewHolder {
        ImageView avatar;
        TextView tvName;
        TextView lastMessage;
        TextView time;
        TextView unread;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // No row to recycle: inflate without attaching and find the five views once.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.avatar);
            holder.tvName = (TextView) view.findViewById(R.id.name);
            holder.lastMessage = (TextView) view.findViewById(R.id.last_message);
            holder.time = (TextView) view.findViewById(R.id.message_time);
            holder.unread = (TextView) view.findViewById(R.id.unread_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Conversation data = getItem(position);
        // Runs before the getters below, which still read what is cached now; a miss is only
        // filled in on a later redraw.
        lookUp(data);
        holder.tvName.setText(data.getName());
        String avatar = data.getAvatar();
        // A null or empty URL falls back to a bundled picture: the group default for Group, and
        // the single-user default for every other type.
        if (avatar != null && avatar.length() > 0) {
            ImageDisplayUtil.displayCircle(holder.avatar, avatar);
        } else {
            holder.avatar.setImageResource(data.getType() == TIMConversationType.Group
                    ? R.drawable.chat_group_default : R.drawable.chat_avatar_default);
        }
        holder.lastMessage.setText(data.getLastMessageSummary());
        long time = data.getLastMessageTime();
        // Time 0 means there is no newest message, so the field gets empty text instead of a
        // formatted epoch; recycled rows need that reset too.
        holder.time.setText(time > 0 ? Message.formatTime(getContext(), time) : "");
        long unread = data.getUnreadNum();
        // A count from 1 to 99 is shown as it is, while 150 shows "99+". Zero or less hides the
        // badge with INVISIBLE, which keeps its space in the row.
        if (unread > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            holder.unread.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Only C2C rows, looked up by user id in FriendshipInfo, and Group rows, looked up as a course
     * in GroupInfo, are fetched. Other types are drawn from their getters alone. The loaded user
     * or course is not used here; the callback only redraws the whole list.
     */
    private void lookUp(Conversation data) {
        if (data.getType() == TIMConversationType.C2C) {
            if (FriendshipInfo.getInstance().getUser(data.getIdentify()) == null) {
                FriendshipInfo.getInstance().load(data.getIdentify(), new FriendshipInfo.OnUserLoaded() {
                    @Override
                    public void onUserLoaded(User user) {
                        notifyDataSetChanged();
                    }
                });
            }
        } else if (data.getType() == TIMConversationType.Group) {
            if (GroupInfo.getInstance().getCourse(data.getIdentify()) == null) {
                GroupInfo.getInstance().load(data.getIdentify(), new GroupInfo.OnGroupLoaded() {
                    @Override
                    public void onGroupLoaded(Course course) {
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
