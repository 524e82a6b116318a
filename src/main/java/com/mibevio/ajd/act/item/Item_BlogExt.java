/*
 * Fills a grey preview box from an Ext: its picture, title and text. Both constructors run init,
 * which inflates the layout and looks up the three views. After that, updateUI can be called with
 * any Ext, and it hides the picture and the title when they are blank.
 */
package com.mibevio.ajd.act.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.model.Ext;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.mibevio.ajd.util.StringUtil;

/**
 * A preview of shared content (an Ext): its picture, title and text in a grey box.
 */
public class Item_BlogExt extends LinearLayout {

    private ImageView ivImage;
    private TextView tvTitle;
    private TextView tvContent;

    public Item_BlogExt(Context context) {
        super(context);
        init();
    }

    public Item_BlogExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_blog_ext, this);
        ivImage = (ImageView) findViewById(R.id.extImage);
        tvTitle = (TextView) findViewById(R.id.extTitle);
        tvContent = (TextView) findViewById(R.id.extContent);
    }

    public void updateUI(Ext ext) {
        // A blank image URL hides the picture, so a recycled box shows no old image.
        if (StringUtil.isDoBlank(ext.getImageUrl())) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            ImageDisplayUtil.displaySquareSmall(ivImage, ext.getImageUrl());
        }
        tvTitle.setText(ext.getTitle());
        tvTitle.setVisibility(StringUtil.isDoBlank(ext.getTitle()) ? View.GONE : View.VISIBLE);
        // Content goes through getRealContent and then removeTextTag before display; unlike the
        // title, it is never hidden.
        tvContent.setText(StringUtil.removeTextTag(StringUtil.getRealContent(ext.getContent())));
    }
}
