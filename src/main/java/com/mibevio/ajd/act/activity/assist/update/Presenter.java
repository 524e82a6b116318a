/*
 * Holds the one version list the screen reads and starts the refreshes that fill it.
 */
package com.mibevio.ajd.act.activity.assist.update;

import com.mibevio.ajd.act.base.PresentertBase;
import com.mibevio.ajd.dao.dominother.VersionFeature;
import com.mibevio.ajd.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends PresentertBase<IView> implements IPresenter{

	private RefreshHandler handler = new RefreshHandler(this);
	private ArrayList<VersionFeature> vfList = new ArrayList<VersionFeature>();

	public Presenter(IView loginView) {
		super(loginView);
	}

	@Override
	public void runRefresh() {
		getView().startRefresh();
		// The runnable gets this same list, not a copy, and rewrites it through the handler. Each
		// call starts another background run.
		ThreadUtil.execute(new RefreshRunnable(handler, vfList));
	}

	@Override
	public List<VersionFeature> getVersionList() {
		return vfList;
	}
}
