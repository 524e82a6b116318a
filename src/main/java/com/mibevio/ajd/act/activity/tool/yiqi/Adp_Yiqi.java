/*
 * Adapter over a list of YiqiBean rows of two kinds: empty placeholders drawn by Item_Empty with
 * the bean's empty text, and yiqi rows drawn by Item_Yiqi with the bean's yiqi data.
 */
package com.mibevio.ajd.act.activity.tool.yiqi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.act.widget.Item_Empty;
import com.mibevio.ajd.dao.dominother.YiqiBean;

import java.util.ArrayList;

/**
 * @description 适配器
 */
public class Adp_Yiqi extends ParentAdapter {

	private ArrayList<YiqiBean> mData;
	private Context mContext;

	public Adp_Yiqi(Context context, ArrayList<YiqiBean> data) {
		this.mContext = context;
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public YiqiBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		

		// A recycled view is reused only if it already has the right class; otherwise a new one is
		// built, because the list can hand back a view made for the other row type.
		if (getItem(position).getType() == YiqiBean.Type.empty) {
			if (convertView == null || !(convertView instanceof Item_Empty)) 
			{
				convertView = new Item_Empty(mContext);
			}
			((Item_Empty) convertView)
					.updateUI(getItem(position).getEmptyString());
		} else if (getItem(position).getType() == YiqiBean.Type.yiqi) {
			if (convertView == null || !(convertView instanceof Item_Yiqi)) 
			{
				convertView = new Item_Yiqi(mContext);
			}
			((Item_Yiqi) convertView).updateUI(getItem(position).getYiqiData());
		}

		return convertView;

		
	}

}
