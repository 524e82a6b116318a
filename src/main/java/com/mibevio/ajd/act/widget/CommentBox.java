package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.event.CmtDisapperEvent;
import com.mibevio.ajd.component.atemotion.BlogEditText;
import com.mibevio.ajd.util.DoUtil;

/**
 * The comment input at the bottom of a blog list: text with emoji and @ panels and a send
 * button. The host opens it for a target (open), hears the typed comment through its
 * OnSendListener, and disables it while the comment is sent (disable / enable).
 */
public class CommentBox extends LinearLayout {

    public interface OnSendListener {
        /**
         * @param content the comment as {"string": text with markup, "atList": [uid...]}
         */
        void onSend(String content);
    }

    public static final int MAX_LENGTH = 1000;

    private BlogEditText etContent;
    private TextView tvSend;
    private ProgressBar pbSending;
    private OnSendListener onSendListener;

    public CommentBox(Context context) {
        super(context);
        init();
    }

    public CommentBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.widget_comment_box, this);
        etContent = (BlogEditText) findViewById(R.id.cbContent);
        tvSend = (TextView) findViewById(R.id.cbSend);
        pbSending = (ProgressBar) findViewById(R.id.cbProgress);
        ImageButton btEmotion = (ImageButton) findViewById(R.id.cbEmotion);
        ImageButton btAt = (ImageButton) findViewById(R.id.cbAt);
        FrameLayout panelLayout = (FrameLayout) findViewById(R.id.cbPanel);
        etContent.init(btEmotion, btAt, this);
        panelLayout.addView(etContent.emotionLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        panelLayout.addView(etContent.atListLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        setVisibility(GONE);
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        this.onSendListener = onSendListener;
    }

    public BlogEditText getEditText() {
        return etContent;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Shows the box with the keyboard. A nick makes the hint "回复nick"; null or empty says
     * "评论". The text typed for an earlier target is kept only when the target is the same.
     */
    public void open(String nick, boolean sameTarget) {
        if (!sameTarget) {
            etContent.setText("");
        }
        etContent.setHint(nick == null || nick.length() == 0 ? "评论" : "回复" + nick);
        setVisibility(VISIBLE);
        etContent.setFocusableInTouchMode(true);
        etContent.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etContent, 0);
    }

    /** Hides the box, its panels and the keyboard, and posts CmtDisapperEvent. */
    public void close() {
        if (!isShowing()) {
            return;
        }
        hideKeyboard();
        etContent.emotionLayout.setVisibility(GONE);
        etContent.atListLayout.setVisibility(GONE);
        setVisibility(GONE);
        AppManager.getOtto().post(new CmtDisapperEvent());
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    /** While a comment is being sent: no typing, a spinner in place of the send button. */
    public void disable() {
        etContent.setEnabled(false);
        tvSend.setEnabled(false);
        tvSend.setVisibility(INVISIBLE);
        pbSending.setVisibility(VISIBLE);
    }

    /** After sending; clearText drops the text (true after a success). */
    public void enable(boolean clearText) {
        if (clearText) {
            etContent.setText("");
        }
        etContent.setEnabled(true);
        tvSend.setEnabled(true);
        tvSend.setVisibility(VISIBLE);
        pbSending.setVisibility(GONE);
    }

    /** Checks the text (not blank, at most MAX_LENGTH) and hands it to the listener. */
    private void send() {
        String text = etContent.getText().toString();
        if (text.trim().length() == 0) {
            DoUtil.showToast(getContext(), "评论内容不能为空哦");
            return;
        }
        if (text.length() > MAX_LENGTH) {
            DoUtil.showToast(getContext(), "评论字数不能超过1000字哦");
            return;
        }
        etContent.emotionLayout.setVisibility(GONE);
        etContent.atListLayout.setVisibility(GONE);
        if (onSendListener != null) {
            onSendListener.onSend(etContent.toJMjsonObject().toString());
        }
    }
}
