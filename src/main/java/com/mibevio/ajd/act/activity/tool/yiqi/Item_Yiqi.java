/*
 * A list row for one Yiqi. The constructor inflates the row layout and caches its views, and
 * updateUI rebinds every field and the click handler on each call, so a recycled row never keeps
 * the values of the previous item. The cover, time, member count and sign-up label each fall back
 * to a default when their data is absent.
 */
package com.mibevio.ajd.act.activity.tool.yiqi;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.ListenerFactory_Yiqi;
import com.mibevio.ajd.dao.domin.Yiqi;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.mibevio.ajd.util.TimeUtil;

/**
 * One row of the yiqi list: cover, theme, time and place, creator, members and the sign-up
 * countdown. A tap opens the detail screen with this very Yiqi, so a deletion there (id -1) is
 * seen by the list.
 */
public class Item_Yiqi extends LinearLayout {

	ImageView ivCover;
	TextView tvTheme, tvTime, tvPlace, tvCreator, tvCount, tvSignDays;

	public Item_Yiqi(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.item_yiqi, this);
		ivCover = (ImageView) findViewById(R.id.ivCover);
		tvTheme = (TextView) findViewById(R.id.tvTheme);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvPlace = (TextView) findViewById(R.id.tvPlace);
		tvCreator = (TextView) findViewById(R.id.tvCreator);
		tvCount = (TextView) findViewById(R.id.tvCount);
		tvSignDays = (TextView) findViewById(R.id.tvSignDays);
	}

	public void updateUI(Yiqi yiqi) {
		String cover = yiqi.getImageUrlList().isEmpty() ? "drawable://" + R.drawable.yiqi_detail_cover_default
				: yiqi.getImageUrlList().get(0);
		ImageLoaderUtil.getImageLoader(getContext()).displayImage(cover, ivCover,
				ImageLoaderUtil.getDioYiqiItemCover());
		tvTheme.setText(yiqi.getTheme());
		// A time of 0 or less shows blank text rather than a formatted date.
		tvTime.setText(yiqi.getYiqiTime() > 0 ? TimeUtil.longToyyyyMMddHHmm(yiqi.getYiqiTime()) : "");
		tvPlace.setText(yiqi.getYiqiPlace());
		tvCreator.setText(yiqi.getPerson().getShowName());
		// With a maximum set, the row shows joined out of the maximum; otherwise it shows only the
		// number of people taking part.
		if (yiqi.getMaxMember() > 0)
			tvCount.setText(yiqi.getMemberCount() + "/" + yiqi.getMaxMember() + "人");
		else
			tvCount.setText(yiqi.getMemberCount() + "人参与");
		// A negative sign-up time gives an empty string, and so does an empty countdown; both show
		// the closed label.
		String cooldown = yiqi.getSignTime() < 0 ? "" : TimeUtil.coolDownString(yiqi.getSignTime());
		tvSignDays.setText(cooldown.length() == 0 ? "已截止" : cooldown);
		// The listener is replaced on each bind and carries this Yiqi object together with a fixed
		// source tag.
		setOnClickListener(ListenerFactory_Yiqi.jumpYiqiOneListener(getContext(), yiqi, "yiqi_enter_bylist"));
	}
}
