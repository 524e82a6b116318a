/*
 * Handles the reply to the department and major request on the UI side. On success the raw data
 * string is parsed into DepartMajor objects, also kept unparsed in shared preferences, handed to
 * the presenter, and then the department dialog is requested. The loading indicator is stopped
 * from the common path, and errors get no extra handling here.
 */
package com.mibevio.ajd.act.activity.user.register;

import android.os.Message;

import com.mibevio.ajd.act.base.BaseHandler;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.dao.dominother.DepartMajor;
import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.network.ReponseDo;
import com.mibevio.ajd.util.SpUtil;

import java.util.List;

public class GetDepartMajorHandler extends BaseHandler<Presenter> {

	public GetDepartMajorHandler(Presenter presenterBase) {
		super(presenterBase);
	}

	@Override
	protected void handleCommon(ReponseDo repsonse, Message msg) {
		super.handleCommon(repsonse, msg);
		// Runs after the inherited common handling, so loading stops whatever the result of the
		// request.
		getPresenter().getView().stopLoading();
	}

	@Override
	protected void handleSucc(ReponseDo repsonse, Message msg) {
		List<DepartMajor> departMajorList = JsonUtil.Json2List(repsonse.getDataString(), DepartMajor.class);
		// Stores the unparsed string rather than the parsed list, under the department and major
		// key.
		SpUtil.saveString(SpKey.DEPART_MAJOR_LIST_STRING, repsonse.getDataString());
		// The list is set on the presenter before the dialog is requested, so the dialog step can
		// use it.
		getPresenter().setDepartMajorList(departMajorList);
		getPresenter().runShowDepartDialog();
	}

	@Override
	protected void handleError(ReponseDo repsonse, Message msg) {
	}

}
