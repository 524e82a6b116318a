package com.mibevio.ajd.act.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.widget.WidgetFactory;

/**
 * A placeholder row: a centred grey text, and below it an optional button.
 */
public class Item_Matong extends LinearLayout {

    private TextView tvText;
    private Button btAction;

    public Item_Matong(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        tvText = WidgetFactory.createTextView(context, "", getResources().getColor(R.color.widget_text_grey), 14);
        tvText.setGravity(Gravity.CENTER);
        addView(tvText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btAction = new Button(context);
        btAction.setVisibility(View.GONE);
        addView(btAction, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public void updateUI(String text) {
        updateUI(text, null, null);
    }

    /**
     * @param buttonText the button's text; null shows no button
     * @param listener   what a tap on the button does
     */
    public void updateUI(String text, String buttonText, View.OnClickListener listener) {
        tvText.setText(text);
        if (buttonText == null) {
            btAction.setVisibility(View.GONE);
            btAction.setOnClickListener(null);
        } else {
            btAction.setText(buttonText);
            btAction.setOnClickListener(listener);
            btAction.setVisibility(View.VISIBLE);
        }
    }
}
