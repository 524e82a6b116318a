/*
 * Wraps an app-defined IM message whose custom element holds UTF-8 JSON with a type name and a
 * data text. One constructor parses a received TIMMessage and the other builds an outgoing one
 * from a type and data. Both leave type and data in fields that getTitle, getSummary and
 * showMessage read. getElem finds the element that setDesc writes and getSummary reads, so a
 * description set here travels with the message.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * An app-defined message. Its element carries {"type": type name, "data": data text}; the data of
 * a lollipop (BANGBANGTANG) is {"extDo": ext}, where ext.title says what happened. The element's
 * description stands for the message in lists.
 */
public class CustomMessage extends Message {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    public enum Type {
        BANGBANGTANG,
    }

    /** Null when the element names no known type. */
    private Type type;
    private String data;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        TIMCustomElem elem = getElem();
        if (elem != null) {
            try {
                JSONObject json = new JSONObject(new String(elem.getData(), UTF8));
                // An unknown name makes valueOf throw IllegalArgumentException and a missing key
                // makes getString throw JSONException. Both are caught below, and data stays null
                // because it is read only after type.
                type = Type.valueOf(json.getString(KEY_TYPE));
                // The null fallback keeps data null when the key is absent, so getTitle returns
                // null.
                data = json.optString(KEY_DATA, null);
            } catch (JSONException | IllegalArgumentException e) {
                type = null;
            }
        }
    }

    /**
     * Builds an outgoing message; type must not be null, since type.name() is called on it.
     */
    public CustomMessage(Type type, String data) {
        this.type = type;
        this.data = data;
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, type.name());
            json.put(KEY_DATA, data);
        } catch (JSONException e) {
            // Rethrown unchecked so callers of this constructor need not handle JSONException.
            throw new IllegalArgumentException(e);
        }
        elem.setData(json.toString().getBytes(UTF8));
        message.addElement(elem);
    }

    /**
     * Only the first custom element counts. With none, setDesc and getSummary skip the element
     * part and the constructor leaves type null.
     */
    private TIMCustomElem getElem() {
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            if (elem instanceof TIMCustomElem) {
                return (TIMCustomElem) elem;
            }
        }
        return null;
    }

    public Type getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    /**
     * Also puts desc on the element, so the receiver sees it too.
     */
    @Override
    public void setDesc(String desc) {
        super.setDesc(desc);
        TIMCustomElem elem = getElem();
        if (elem != null) {
            elem.setDesc(desc);
        }
    }

    /**
     * ext.title of a lollipop's data, or null.
     */
    public String getTitle() {
        if (data == null) {
            return null;
        }
        try {
            // data must itself be a JSON object; plain text makes the constructor throw, which
            // comes back as null below.
            JSONObject ext = new JSONObject(data).optJSONObject("extDo");
            String title = ext == null ? null : ext.optString("title", null);
            // An empty title counts as none, so getSummary falls through to the per-type label.
            return title == null || title.length() == 0 ? null : title;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getSummary() {
        TIMCustomElem elem = getElem();
        // A description put on the element by the sender's setDesc wins over the title and the
        // label.
        if (elem != null && elem.getDesc().length() > 0) {
            return elem.getDesc();
        }
        String title = getTitle();
        if (title != null) {
            return title;
        }
        // A null type, from an unknown or unparsed element, gets the generic label.
        return type == Type.BANGBANGTANG ? "[棒棒糖]" : "[消息]";
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        FrameLayout bubble = getBubbleView(viewHolder, context);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(ContextCompat.getColor(context, isSelf() ? R.color.chat_text_self : R.color.chat_text_other));
        String title = getTitle();
        String summary = getSummary();
        if (type == Type.BANGBANGTANG) {
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chat_lollipop, 0, 0, 0);
            tv.setCompoundDrawablePadding(12);
        }
        // With a description and a different title, the text is two lines, summary then title.
        // Without a description the summary already is the title, so it is shown once.
        tv.setText(title != null && !title.equals(summary) ? summary + "\n" + title : summary);
        bubble.addView(tv);
    }
}
