/*
 * A selectable tile made of an image, a label and a pointer. config stores the chosen and unchosen
 * images, sets the label and attaches a click listener. setChoosed swaps the image, the pointer's
 * visibility and the text colour. The tile keeps no selection flag of its own, so the caller
 * decides which tile is chosen.
 */
package com.mibevio.ajd.act.activity.user.register;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mibevio.ajd.R;

public class UserSwitchView extends FrameLayout {

    int choosedImageResId;
    int unchooseImageResId;

    private ImageView ivHead;
    private TextView tvText;
    private ImageView ivPointer;

    public UserSwitchView(Context context) {
        super(context);
        init();
    }

    public UserSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // Both constructors run this, and it inflates with this view as parent so the child
        // lookups below find the tile's own widgets.
        inflate(getContext(), R.layout.widget_user_switch, this);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvText = (TextView) findViewById(R.id.tvText);
        ivPointer = (ImageView) findViewById(R.id.ivPointer);
    }

    public void config(int choosedImageResId, int unchooseImageResId, String text, OnClickListener listener){
        this.choosedImageResId = choosedImageResId;
        this.unchooseImageResId = unchooseImageResId;
        tvText.setText(text);
        setOnClickListener(listener);
    }

    /**
     * Uses the image ids stored by config, so config must run before the first call.
     */
    public void setChoosed(boolean choosed){
        if(choosed){
            ivHead.setImageResource(choosedImageResId);
            ivPointer.setVisibility(VISIBLE);
            tvText.setTextColor(getResources().getColor(R.color.blue_three));
        }else{
            ivHead.setImageResource(unchooseImageResId);
            ivPointer.setVisibility(INVISIBLE);
            tvText.setTextColor(getResources().getColor(R.color.grey3));
        }
    }
}
