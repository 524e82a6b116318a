/*
 * Row view for one user: it inflates user_item, shows the user's head image as a circle with the
 * display name, and opens that user's home page on click.
 */
package com.mibevio.ajd.act.activity.user.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.ListenerFactory_Person;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.util.ImageDisplayUtil;

public class UserItem extends RelativeLayout {

    private TextView tvName;
    private ImageView ivHead;

    public UserItem(Context context) {
        super(context);
        initUI();
    }

    public UserItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initUI();
    }

    public void initUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.user_item, this);

        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
    }

    /**
     * The user must have a head image, because its URL is read without a check. The click listener
     * is replaced on each call, so the row opens the page of the user last bound.
     */
    public void updateUI(final User user) {
        Log.i("imageUrlaaaa2", user.getHeadImage().getImageUrl());
        ImageDisplayUtil.displayCircle(ivHead, user.getHeadImage().getImageUrl());
        tvName.setText(user.getShowName());
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerFactory_Person.gotoHomePage(getContext(), user.getUserId());
            }
        });
    }

}
