/*
 * Row view for choosing a person. It inflates item_at into itself and binds the avatar, nickname
 * and checkbox views. setData shows the person's rounded avatar and nickname, sets the check
 * state, and stores the span passed in. isChecked reads the live checkbox, so it reflects any taps
 * made after setData.
 */
package com.mibevio.ajd.act.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.component.atemotion.AtSpan;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class At_Item extends RelativeLayout {

    @ViewInject(R.id.ivHead)
    ImageView ivHead;

    @ViewInject(R.id.ivNick)
    TextView tvNick;

    @ViewInject(R.id.cbox)
    CheckBox cbox;

    /**
     * Public and overwritten by each setData call, so the row's current span can be read back.
     */
    public AtSpan span;

    public At_Item(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.item_at, this);
        // Injection must follow inflation, because the annotated ids only exist in the inflated
        // children; if it ran first, the fields would remain null.
        ViewUtils.inject(this);
    }


    public void setData(Person pInfo, boolean isCheck, AtSpan span) {
        this.span = span;
        // The avatar is loaded through the shared image loader with the round display options.
        ImageLoaderUtil.getImageLoader(getContext()).displayImage(pInfo.getHeadUrl(), ivHead, ImageLoaderUtil.getDioRound());

        tvNick.setText(pInfo.getNickName());
        cbox.setChecked(isCheck);
    }

    public boolean isChecked() {
        return cbox.isChecked();
    }
}
