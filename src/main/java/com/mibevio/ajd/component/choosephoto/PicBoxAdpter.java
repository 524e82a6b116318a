/*
 * Grid adapter that shows picture thumbnails followed by one add tile. The constructor copies the
 * given paths and appends the sentinel "ADD", so the last position is the add tile. Tapping the
 * add tile opens ImgChooseActivity with the current paths and a limit of 9; tapping a thumbnail
 * opens ChoosedPicActivity at that index. Both launches cast the context to Activity and use
 * request code 1, so the context must be an Activity. Every tile is the same square size.
 */
package com.mibevio.ajd.component.choosephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.choosephoto.ChoosedPicActivity;
import com.mibevio.ajd.act.activity.commom.imgchoose.ImgChooseActivity;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class PicBoxAdpter extends BaseAdapter {
	Context mContext;
	protected int mScrnWidth = DensityUtil.getWidth();
	/**
	 * Holds the caller's paths plus a trailing "ADD" entry, so n pictures give n+1 entries.
	 */
	private List<String> pathList = new ArrayList<String>();

	/**
	 * The input list is copied, not kept; an empty list yields only the add tile.
	 */
	public PicBoxAdpter(Context c, List<String> p) {
		for (String pp : p) {
			pathList.add(pp);
		}
		pathList.add("ADD");
		Log.v("pathsize=" + pathList.size(), "ooooooooo");
		mContext = c;
	}

	public int dp2px(int dp) {
		return DensityUtil.dip2px(dp);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LinearLayout ll = new LinearLayout(mContext);
		final ImageView iv = new ImageView(mContext);
		// Only the final position is the "ADD" sentinel, so it shows the add button instead of
		// loading an image.
		if (position == pathList.size() - 1) {
			iv.setTag(position);
			iv.setImageResource(R.drawable.btn_addpic);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The "ADD" entry is dropped so the launched screen gets only picture paths.
					// A copy is passed so the adapter's own list keeps its "ADD" entry.
					ArrayList<String> paths = new ArrayList<String>(pathList.subList(0, pathList.size() - 1));
					Intent it = new Intent(mContext, ImgChooseActivity.class);
					it.putExtra("maxCount", 9);
					it.putExtra("autoFinish", false);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("pathList",
							paths);
					it.putExtra("bundle", bundle);
					((Activity) mContext).startActivityForResult(it, 1);
				}
			});

		} else {
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> paths = new ArrayList<String>(pathList.subList(0, pathList.size() - 1));
					Intent it = new Intent(mContext, ChoosedPicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("pathList",
							paths);
					it.putExtra("bundle", bundle);
					// Thumbnail positions equal their indexes in paths, because "ADD" sits after
					// all of them.
					it.putExtra("order", position);
					((Activity) mContext).startActivityForResult(it, 1);
				}
			});
			ImageLoaderUtil.getImageLoader(mContext).displayImage(
					pathList.get(position), iv,
					ImageLoaderUtil.getDioSquareSmall());
			iv.setTag(position);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
		}

		// Tile side is (screen width - 52dp) / 5; e.g. 1080px at density 3 gives (1080 - 96 - 60)
		// / 5 = 184px.
		ll.addView(
				iv,
				(mScrnWidth - dp2px(32) - dp2px(20)) / 5,
				(mScrnWidth - dp2px(32) - dp2px(20)) / 5);
		return ll;
	}

	@Override
	public int getCount() {
		return pathList.size();
	}

	@Override
	public Object getItem(int position) {
		return pathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
