/*
 * Binds version entries to history rows, each showing the name and release time. Tapping a row
 * opens a dialog with the date, the rating and the feature bullets.
 */
package com.mibevio.ajd.act.activity.assist.updatelist;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.dao.dominother.VersionFeature;
import com.mibevio.ajd.util.TimeUtil;

import java.util.List;

/**
 * xx ListView数据适配器类继承与ParentAdapter
 *
 */
public class Adapter extends ParentAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	private List<VersionFeature> mData;

	public Adapter(Context context, List<VersionFeature> data) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mData = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled. A new row inflates the layout and caches its two text views in a
		// ViewHolder tag, and a reused row takes them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_update_list, null);
			holder.tvTittle = (TextView) convertView.findViewById(R.id.tvTittle);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final VersionFeature vf = mData.get(position);
		holder.tvTittle.setText(vf.getShowName() + "更新内容");
		holder.tvDate.setText(TimeUtil.longToyyyyMMddHHmm2(vf.getReleaseTime()));
		// The listener is set on every bind, so a recycled row opens the dialog for the entry it
		// now shows, not the one it first held.
		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String baseInfo = "更新日期：" + TimeUtil.longToyyyyMMdd(vf.getReleaseTime())
						+ "\n推荐指数：" + vf.getRankStar();
				for (String s : vf.getFeatureList())
					baseInfo += "\n·  " + s;
				// The neutral button has no listener, so it only dismisses the dialog.
				new AlertDialog.Builder(mContext).setTitle(vf.getShowName())
						.setMessage(baseInfo)
						.setNeutralButton("我知道了", null).create().show();
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView tvTittle;
		public TextView tvDate;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public VersionFeature getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids.
		return position;
	}
}
