/*
 * Callbacks used to show a version list and to start or stop the refresh animation.
 */
package com.mibevio.ajd.act.activity.assist.update;

import com.mibevio.ajd.act.base.IViewBase;
import com.mibevio.ajd.dao.dominother.VersionFeature;

import java.util.List;

public interface IView extends IViewBase{
	void updateUI(List<VersionFeature> vfList);
	void startRefresh();
	void endRefresh();
}
