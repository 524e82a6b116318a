/*
 * Calls the communication fragment makes on its presenter: refresh and rebuild relation rows, read
 * them, remove a conversation, and react to tab changes.
 */
package com.mibevio.ajd.act.activity.main.contact;

import com.mibevio.ajd.act.base.IPresenterBase;
import com.mibevio.ajd.dao.dominother.RelationBean;

import java.util.ArrayList;

public interface IPresenter extends IPresenterBase {
	
	public void onRefreshRelation();

	public void updateRelationBean();

	public ArrayList<RelationBean> getRelationBeanList();

	public void removeConvasation(int position);

	public void onPageChanged(int newIndex);
}
