/*
 * Dismissable notice banner that inflates its own layout, shows one line of text and forwards
 * close and okay taps to a registered Callback.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.R;

public class NoticePannel extends FrameLayout {

    private Callback callback;
    private ImageView ivClose;
    private TextView tvText;
    private Button btOkay;

    /**
     * Inflates the layout into this FrameLayout and binds the three child views; both constructors
     * call it, so setText can be used right after construction.
     */
    private void initUI() {
        inflate(getContext(), R.layout.layout_coursechatroom_topnotice, this);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvText = (TextView) findViewById(R.id.tvText);
        btOkay = (Button) findViewById(R.id.btOkay);

        ivClose.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // Taps made before setCallback, or after it was given null, are ignored.
                if (callback != null) {
                    callback.onCloseClick();
                }
            }
        });

        btOkay.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (callback != null) {
                    callback.onOkayClick();
                }
            }
        });
    }

    public NoticePannel(Context context) {
        super(context);
        initUI();
    }

    public NoticePannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    /**
     * Holds one listener at a time; a later call replaces the earlier one.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setText(String text) {
        tvText.setText(text);
    }



    /**
     * Implemented by the host to react to the close icon and the okay button respectively.
     */
    public interface Callback{
        void onCloseClick();
        void onOkayClick();
    }
}
