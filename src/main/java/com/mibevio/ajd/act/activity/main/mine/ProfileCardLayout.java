/*
 * Builds the profile card at the top of the mine screen. It inflates its own layout, wires the
 * counters to the follow, fan and lollipop screens, and fills in a User's avatar, identity icon,
 * name, intro and counts. initUI runs from both constructors, so every view field is set before
 * updateUI can be called. updateUI may run repeatedly and resets each view from the given user. A
 * shared-preferences flag decides whether the new marker on the lollipop counter is shown, and
 * clicking that counter sets the flag.
 */
package com.mibevio.ajd.act.activity.main.mine;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.main.newfriend.Act_NewFriend;
import com.mibevio.ajd.act.activity.user.follow.FoucsActivity;
import com.mibevio.ajd.act.listener.ListenerFactory_Person;
import com.mibevio.ajd.component.x5web.WebAcitivity;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.AppConfig;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.mibevio.ajd.util.SpUtil;

public class ProfileCardLayout extends RelativeLayout {

    public ProfileCardLayout(Context context) {
        super(context);
        initUI();
    }

    public ProfileCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    private ImageView ivHead;
    private ImageView ivSex;
    private TextView tvName;
    private TextView tvSign;
    //关注
    private TextView tvFocusNum;
    private ViewGroup rlguanzhu;
    //被关注
    private ViewGroup rlfans;
    private TextView tvBeingFoucs;
    //微博
    private TextView tvBlogNum;
    private ViewGroup rlweibo;
    private RelativeLayout rl1;
    private TextView tvNew;

    public void initUI() {
        // Inflates into this view itself, so the children found below live inside the card.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_mine_profile, this);

        rl1 = (RelativeLayout) findViewById(R.id.rl1);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        tvName = (TextView) findViewById(R.id.tvName);


        rlweibo = (ViewGroup) findViewById(R.id.rlweibo);
        // These casts need rlguanzhu and rlfans to be LinearLayouts in layout_mine_profile, or
        // initUI throws ClassCastException.
        rlguanzhu = (LinearLayout) findViewById(R.id.rlguanzhu);
        rlfans = (LinearLayout) findViewById(R.id.rlfans);
        tvNew = (TextView) findViewById(R.id.tvNew);

        //关注
        tvFocusNum = (TextView) findViewById(R.id.tvFocusNum);
        rlguanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到 -- 新的朋友页面

                getContext().startActivity(new Intent(getContext(), Act_NewFriend.class));
            }
        });
        //粉丝
        tvBeingFoucs = (TextView) findViewById(R.id.tvBeingFocus);
        rlfans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到 -- 粉丝
                Intent intent = FoucsActivity.createIntent(getContext(), 2, UserManager.loadUid());
                getContext().startActivity(intent);

            }
        });
        //棒棒糖（微博）
        tvBlogNum = (TextView) findViewById(R.id.tvBlogNum);
        rlweibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the marker at once and stores the flag, so later updateUI calls keep it
                // hidden.
                tvNew.setVisibility(View.GONE);
                SpUtil.saveBoolean(SpKey.MINE_LOLLIPOP_CLICKED, true);

                Intent intent = WebAcitivity.createIntent(getContext(), AppConfig.getInstance().getLollipopHistoryUrl());
                getContext().startActivity(intent);
            }
        });

        tvSign = (TextView) findViewById(R.id.tvSign);
    }

    public void updateUI(final User user) {
        // Replaced on every call, so a click always opens the home page of the user last passed
        // in.
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenerFactory_Person.gotoHomePage(getContext(),user.getUserId());
            }
        });

        ImageDisplayUtil.displayCircle(ivHead, user.getHeadImage().getImageUrl());
        {
            // Organisation accounts get the org icon whatever their sex; otherwise only the exact
            // value 男 gives the boy icon and any other value the girl icon.
            if (user.isORG())
                ivSex.setImageResource(R.drawable.icon_identity_org);
            else {
                if (user.getSex().equals("男"))
                    ivSex.setImageResource(R.drawable.icon_identity_boy);
                else
                    ivSex.setImageResource(R.drawable.icon_identity_girl);
            }
        }
        {
            String NickName = user.getNickName();
            // Falls back to the real name only when the nickname is null; an empty nickname is
            // still shown.
            if (NickName != null)
                tvName.setText(NickName);
            else
                tvName.setText(user.getRealName());
        }
        tvSign.setText(user.getIntro());


        // Any count below zero is shown as 0: -1 gives "0", while 0 and 5 print as themselves.
        if (user.getLollipopCount() > -1) {
            tvBlogNum.setText(user.getLollipopCount() + "");
        } else
            tvBlogNum.setText("0");
        if (user.getFollowingCount() > -1) { //关注
            tvFocusNum.setText(user.getFollowingCount() + "");
        } else
            tvFocusNum.setText("0");
        if (user.getFollowersCount() > -1) {// 被关注
            tvBeingFoucs.setText(user.getFollowersCount() + "");
        } else
            tvBeingFoucs.setText("0");

        // The marker shows until the lollipop click handler in initUI has stored the flag.
        boolean clickedLolipop = SpUtil.loadBoolean(SpKey.MINE_LOLLIPOP_CLICKED, false);
        if (!clickedLolipop)
            tvNew.setVisibility(View.VISIBLE);
        else
            tvNew.setVisibility(View.GONE);
    }
}
