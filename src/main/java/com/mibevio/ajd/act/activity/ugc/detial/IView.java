/*
 * Screen calls Presenter relies on beyond the fast-comment ones: refresh indicators, list updates,
 * finish and scrolling to the end.
 */
package com.mibevio.ajd.act.activity.ugc.detial;

import com.mibevio.ajd.act.activity.commom.IViewFastComment;

public interface IView extends IViewFastComment {
	
	public void doRefreshing();
	public void notifyDataChanged();
	public void onPullDownRefreshComplete();
	public void onPullUpRefreshComplete();
	@Override
	public void finish();
	public void scrollToEnd();
}
