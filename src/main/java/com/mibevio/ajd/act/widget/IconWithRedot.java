package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.R;

/**
 * An action-bar icon with an unread marker: a number badge or a plain red dot.
 */
public class IconWithRedot extends FrameLayout {

    private ImageView ivIcon;
    private View redot;
    private TextView redotNumber;

    public IconWithRedot(Context context, OnClickListener listener) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_icon_with_redot, this);
        ivIcon = (ImageView) findViewById(R.id.iwrIcon);
        redot = findViewById(R.id.iwrRedot);
        redotNumber = (TextView) findViewById(R.id.iwrNumber);
        setBackgroundResource(R.drawable.selector_actionbar_button);
        setOnClickListener(listener);
        updateUnreadCount(0, false);
    }

    public void setIconResId(int resId) {
        ivIcon.setImageResource(resId);
    }

    /**
     * A count of zero or less hides the marker. Otherwise displayCount shows the number (99+ above
     * 99), and false shows only the dot.
     */
    public void updateUnreadCount(int count, boolean displayCount) {
        if (count > 0) {
            if (displayCount) {
                redotNumber.setText(count > 99 ? "99+" : String.valueOf(count));
                redotNumber.setVisibility(View.VISIBLE);
                redot.setVisibility(View.GONE);
            } else {
                redotNumber.setVisibility(View.GONE);
                redot.setVisibility(View.VISIBLE);
            }
        } else {
            redotNumber.setVisibility(View.GONE);
            redot.setVisibility(View.GONE);
        }
    }
}
