/*
 * Header row at the top of the hot list: a red frame holding an inflated layout with one image,
 * whose alpha onScroll sets from the list's scroll position. Its range ends are passed as 1 then
 * 0, the opposite order to the action bar title's 0 then 1.
 */
package com.mibevio.ajd.act.activity.ugc.hotblog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.util.MathUtil;

public class TopPanel extends FrameLayout{
    private ImageView ivText;
    public TopPanel(Context context) {
        super(context);
        init();
    }

    public TopPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
            setBackgroundColor(Color.RED);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_hotblog_toppannel, this);
        ivText = (ImageView) findViewById(R.id.ivText);
    }

    public void onScroll(int at,int ab, int yn){
        float alpha = MathUtil.getMagicValue2(at,ab,1, 0, yn);
        ivText.setAlpha(alpha);
    }

}
