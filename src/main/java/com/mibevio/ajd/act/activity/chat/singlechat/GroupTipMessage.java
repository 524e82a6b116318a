package com.mibevio.ajd.act.activity.chat.singlechat;

import android.content.Context;
import android.view.View;

import com.tencent.TIMMessage;

/**
 * A notice of the group itself, shown as a line in the middle of the chat, not as a bubble.
 */
public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary() {
        return "[群通知]";
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        showTime(viewHolder, context);
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());
    }
}
