package com.mibevio.ajd.act.activity.chat.singlechat;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import java.util.Calendar;

/**
 * One chat message as the app shows it, built around a TIMMessage (see MessageFactory). Each kind
 * says how it is summed up in lists and notifications and fills its bubble in a chat row.
 */
public abstract class Message {

    /** Messages further apart than this (in seconds) get a time line between them. */
    private static final long TIME_GAP = 5 * 60;

    protected TIMMessage message;
    private boolean hasTime;
    private String desc;

    public TIMMessage getMessage() {
        return message;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * The sender's identifier; a message not sent yet is the logged-in user's.
     */
    public String getSender() {
        String sender = message.getSender();
        return sender != null ? sender : TIMManager.getInstance().getLoginUser();
    }

    /**
     * A short text for lists and notifications.
     */
    public abstract String getSummary();

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Seconds since the epoch; a message not stored yet counts as now.
     */
    public long getTime() {
        long t = message.timestamp();
        return t > 0 ? t : System.currentTimeMillis() / 1000;
    }

    public boolean hasTime() {
        return hasTime;
    }

    /**
     * Decides whether a time line goes above this message, given the message shown before it.
     */
    public void setHasTime(Message previous) {
        hasTime = previous == null || getTime() - previous.getTime() > TIME_GAP;
    }

    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * Fills a chat row with this message.
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * Sets up the row for a bubble message: the time line, the side, avatar, sender name and send
     * state. Returns the emptied bubble for the content.
     */
    protected FrameLayout getBubbleView(ChatAdapter.ViewHolder viewHolder, Context context) {
        showTime(viewHolder, context);
        viewHolder.systemMessage.setVisibility(View.GONE);
        FrameLayout bubble;
        if (isSelf()) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.VISIBLE);
            User self = UserManager.getSelf();
            showAvatar(viewHolder, self == null ? null : self.getHeadImage().getImageUrl(), true);
            TIMMessageStatus status = message.status();
            viewHolder.sending.setVisibility(status == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
            viewHolder.sendError.setVisibility(status == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
            bubble = viewHolder.rightMessage;
        } else {
            viewHolder.leftPanel.setVisibility(View.VISIBLE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            String sender = getSender();
            showAvatar(viewHolder, FriendshipInfo.getInstance().getAvatar(sender), false);
            if (viewHolder.isGroup) {
                viewHolder.sender.setVisibility(View.VISIBLE);
                viewHolder.sender.setText(FriendshipInfo.getInstance().getName(sender));
            } else {
                viewHolder.sender.setVisibility(View.GONE);
            }
            bubble = viewHolder.leftMessage;
        }
        bubble.removeAllViews();
        bubble.setOnClickListener(null);
        return bubble;
    }

    private void showAvatar(ChatAdapter.ViewHolder viewHolder, String url, boolean self) {
        ImageView iv = self ? viewHolder.rightAvatar : viewHolder.leftAvatar;
        if (url != null && url.length() > 0) {
            ImageDisplayUtil.displayCircle(iv, url);
        } else {
            iv.setImageResource(R.drawable.chat_avatar_default);
        }
    }

    /**
     * Shows or hides the time line above the message.
     */
    protected void showTime(ChatAdapter.ViewHolder viewHolder, Context context) {
        if (hasTime) {
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.time.setText(formatTime(context, getTime()));
        } else {
            viewHolder.time.setVisibility(View.GONE);
        }
    }

    /**
     * "HH:mm" for today, "MM-dd HH:mm" for other days of this year, else "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(Context context, long seconds) {
        long ms = seconds * 1000;
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(ms);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return DateFormat.format(pattern, ms).toString();
    }
}
