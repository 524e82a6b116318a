/*
 * The calls the update screen makes: start a refresh and read the shared version list.
 */
package com.mibevio.ajd.act.activity.assist.update;

import com.mibevio.ajd.act.base.IPresenterBase;
import com.mibevio.ajd.dao.dominother.VersionFeature;

import java.util.List;

public interface IPresenter extends IPresenterBase{
	void runRefresh();
	List<VersionFeature> getVersionList();
}
