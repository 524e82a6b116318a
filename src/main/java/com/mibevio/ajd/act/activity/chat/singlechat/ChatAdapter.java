/*
 * Turns a list of Message objects into list rows, reusing inflated rows through a ViewHolder kept
 * in each row's tag. getView makes sure the row and its holder exist, starts a sender lookup for a
 * message from someone else, and then hands the holder to the message to fill. The adapter itself
 * never sets text or images.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.model.dbmodel.User;

import java.util.List;

/**
 * Rows of a chat: each message fills its own row (see Message.showMessage). Senders not known
 * yet are looked up, and the list redraws when they arrive.
 */
public class ChatAdapter extends ArrayAdapter<Message> {

    /**
     * Every row uses this one layout, whatever its message, so the holder collects the views for
     * both sides and the system line at once.
     */
    private final int resourceId;
    /**
     * Copied into each new holder; the field is final, so a recycled holder still carries the
     * right value.
     */
    private final boolean isGroup;

    public ChatAdapter(Context context, int resource, List<Message> objects, boolean isGroup) {
        super(context, resource, objects);
        resourceId = resource;
        this.isGroup = isGroup;
    }

    /**
     * Handed whole to Message.showMessage, which decides which of these views to fill and show;
     * the adapter only finds them.
     */
    public static class ViewHolder {
        public TextView time;
        public TextView systemMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public ImageView leftAvatar;
        public ImageView rightAvatar;
        public TextView sender;
        public FrameLayout leftMessage;
        public FrameLayout rightMessage;
        public ProgressBar sending;
        public ImageView sendError;
        /** Rows of a group chat name the sender. */
        public boolean isGroup;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // No row to recycle: inflate without attaching, since the ListView adds the row itself,
        // then find each view once and keep them in the tag.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            holder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            holder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            holder.leftAvatar = (ImageView) view.findViewById(R.id.leftAvatar);
            holder.rightAvatar = (ImageView) view.findViewById(R.id.rightAvatar);
            holder.sender = (TextView) view.findViewById(R.id.sender);
            holder.leftMessage = (FrameLayout) view.findViewById(R.id.leftMessage);
            holder.rightMessage = (FrameLayout) view.findViewById(R.id.rightMessage);
            holder.sending = (ProgressBar) view.findViewById(R.id.sending);
            holder.sendError = (ImageView) view.findViewById(R.id.sendError);
            holder.isGroup = isGroup;
            view.setTag(holder);
        } else {
            // A recycled row still shows its previous message, and anything showMessage leaves
            // untouched keeps that content.
            holder = (ViewHolder) view.getTag();
        }
        Message data = getItem(position);
        // Until getUser returns the sender, each drawing of such a row calls load again, while the
        // row is drawn now with what is cached.
        if (!data.isSelf() && FriendshipInfo.getInstance().getUser(data.getSender()) == null) {
            FriendshipInfo.getInstance().load(data.getSender(), new FriendshipInfo.OnUserLoaded() {
                @Override
                public void onUserLoaded(User user) {
                    // Redraws every row, not just this one, so the sender's other rows update as
                    // well.
                    notifyDataSetChanged();
                }
            });
        }
        data.showMessage(holder, getContext());
        return view;
    }
}
