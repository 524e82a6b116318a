/*
 * Callbacks the presenter uses on the fragment: start or end the relation refresh, redraw a list,
 * open a chat, or show a delete prompt.
 */
package com.mibevio.ajd.act.activity.main.contact;

import com.mibevio.ajd.act.base.IViewBase;

public interface IView extends IViewBase {

	public void doRefreshRelation(boolean isWithBar);

	public void gotoSingleChat(int postion);

	public void popRemoveConHistoryDialog(final int position);
	
	public void relationRefreshComplete();
	
	public void relationAdapterNotify();

	public void convasationAdapterNotify();
}
