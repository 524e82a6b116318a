/*
 * Wraps an IM message as chat text. One constructor adopts a received TIMMessage, and the other
 * builds a new one holding a single text element from a string. getText joins the text of every
 * text element in order and serves as both the list summary and the bubble content that
 * showMessage adds to the bubble from getBubbleView.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.LongClick_Copy;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * A text message: the text of all its text elements.
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String s) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    public String getText() {
        StringBuilder sb = new StringBuilder();
        // Elements of other kinds add nothing, so a message without text yields an empty string;
        // text elements "a" and "b" around an image give "ab".
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMTextElem) {
                sb.append(((TIMTextElem) elem).getText());
            }
        }
        return sb.toString();
    }

    @Override
    public String getSummary() {
        return getText();
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        FrameLayout bubble = getBubbleView(viewHolder, context);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Own messages and other people's messages get different text colours, chosen by isSelf.
        tv.setTextColor(ContextCompat.getColor(context, isSelf() ? R.color.chat_text_self : R.color.chat_text_other));
        tv.setText(getText());
        // A long press copies the text.
        tv.setOnLongClickListener(new LongClick_Copy());
        bubble.addView(tv);
    }
}
