/*
 * Builds the relation rows for the communication fragment from Relation's shared lists and starts
 * background refreshes. relationBeanList is one instance kept for the presenter's whole life and
 * cleared and refilled in place. The adapter reads it through getRelationBeanList, so it sees each
 * rebuild once notified.
 */
package com.mibevio.ajd.act.activity.main.contact;

import com.mibevio.ajd.Relation;
import com.mibevio.ajd.act.base.PresentertBase;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.dao.dominother.RelationBean;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.util.ThreadUtil;

import java.util.ArrayList;

public class Presenter extends PresentertBase<IView> implements IPresenter {

	public Presenter(IView viewer) {
		super(viewer);
	}

	private ArrayList<RelationBean> relationBeanList = new ArrayList<RelationBean>();

	/**
	 * Holds this presenter; each refresh runnable receives it to report results back.
	 */
	private RefreshRelationHandler handler = new RefreshRelationHandler(this);

	@Override
	public void onRefreshRelation() {
		ThreadUtil.execute(new RefreshRelationRunnable(handler));
	}

	@Override
	public void updateRelationBean() {
		// ORG users get a group row if they follow anyone, then one row per follower. STG users
		// get the group row, then one row per friend. Either type gets a single tip row when both
		// of its lists are empty. For example, an ORG following 2 with 3 followers gets 1 group
		// and 3 person rows. Users of neither type get no rows.
		relationBeanList.clear();

		if (User.getSelf().isORG()) {
			if (Relation.getIFollowList().size() > 0) {
				relationBeanList.add(RelationBean
						.createGroupBean(Relation.getIFollowList()));
			}

			for (Person person : Relation.getFollowMeList()) {
				relationBeanList.add(RelationBean.createNormalFB(person));
			}

			if (Relation.getIFollowList().size() == 0
					&& Relation.getFollowMeList().size() == 0) {
				relationBeanList
						.add(RelationBean.createEmptyTipBean("只有海内存知己，才能天涯若比邻"));
			}
		} else if (User.getSelf().isSTG()) {
			if (Relation.getIFollowList().size() > 0) {
				relationBeanList.add(RelationBean
						.createGroupBean(Relation.getIFollowList()));
			}

			for (Person person : Relation.getFriendList()) {
				relationBeanList.add(RelationBean.createNormalFB(person));
			}

			if (Relation.getIFollowList().size() == 0
					&& Relation.getFriendList().size() == 0) {
				relationBeanList
						.add(RelationBean.createEmptyTipBean("只有海内存知己，才能天涯若比邻"));
			}
		}
	}

	@Override
	public ArrayList<RelationBean> getRelationBeanList() {
		return relationBeanList;
	}

	@Override
	public void removeConvasation(int position) {

		// Removes by index from the shared contact list, then redraws the conversation tab.
		Relation.getConcactList().remove(position);
		getView().convasationAdapterNotify();

	}

	@Override
	public void onPageChanged(int newIndex) {
		// Starts a refresh without a progress bar only on index 0 while no beans exist yet, so
		// later visits do not reload.
		if (newIndex == 0 && relationBeanList.size() == 0) {
			getView().doRefreshRelation(false);
		}
	}
}
