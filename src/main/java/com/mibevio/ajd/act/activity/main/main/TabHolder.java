/*
 * Holds one bottom tab's views, its Tab model and a fragment made for that tab's type, so the
 * activity can switch selection and red-dot state per tab. The constructor picks the child views
 * by position, so the tab layout must order them as icon, label, number badge, then dot.
 */
package com.mibevio.ajd.act.activity.main.main;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.act.activity.main.discover.DiscoverFragment;
import com.mibevio.ajd.act.activity.main.mine.MineFrament;
import com.mibevio.ajd.act.activity.main.square.SquareFragment;
import com.mibevio.ajd.model.Tab;
import com.mibevio.ajd.util.ImageDisplayUtil;

public class TabHolder{

	private ImageView btIcon;
	private TextView indicator;
	private ImageView redot;
	private TextView redotNumber;
	private Fragment fragment;
	private Tab tab;

	public TabHolder(RelativeLayout view , Tab tab) {
		this.btIcon = (ImageView) view.getChildAt(0);
		this.indicator = (TextView) view.getChildAt(1);
		this.redotNumber = (TextView) view.getChildAt(2);
		this.redot = (ImageView) view.getChildAt(3);

		this.tab = tab;
		this.fragment = createFragmentByType(tab.getType());
	}

	/**
	 * A count above 0 with displayCount shows the number and hides the dot (5 shows "5"); without
	 * displayCount it shows only the dot. A count of 0 or less hides both, and INVISIBLE keeps
	 * their space in the layout.
	 */
	public void updateUnreadCount(int count, boolean displayCount){
		if (count>0){
			if (displayCount){
				redotNumber.setVisibility(View.VISIBLE);
				redotNumber.setText(count+"");
				redot.setVisibility(View.INVISIBLE);
			}else{
				redotNumber.setVisibility(View.INVISIBLE);
				redot.setVisibility(View.VISIBLE);
			}
		}else{
			redotNumber.setVisibility(View.INVISIBLE);
			redot.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Sets the label again on each call and loads the selected or unselected icon URL for the new
	 * state.
	 */
	public void updateSelected(boolean isSelected){
		indicator.setText(tab.getName());
		indicator.setSelected(isSelected);
		if(isSelected)
			ImageDisplayUtil.displaySquareSmall(btIcon, tab.getIconSelectedUrl());
		else
			ImageDisplayUtil.displaySquareSmall(btIcon, tab.getIconUnselectedUrl());
	}

	public Fragment getFragment(){
		return fragment;
	}
	
	public Tab getTab(){
		return tab;
	}

	/**
	 * Types 1 to 4 map to the square, com, discover and mine fragments; any other type gets a
	 * plain empty Fragment.
	 */
	private Fragment createFragmentByType(int type){
		Fragment fragment = new Fragment();
		switch (type){
			case 3:
				fragment = new DiscoverFragment();
				break;
			case 1:
				fragment = new SquareFragment();
				break;
			case 2:
				fragment = new ComFragment();
				break;
			case 4:
				fragment = new MineFrament();
				break;
		}
		return fragment;
	}
}
