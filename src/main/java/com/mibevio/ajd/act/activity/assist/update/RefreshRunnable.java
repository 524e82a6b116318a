/*
 * Loads versions on a background thread and hands each result to the screen in two stages.
 */
package com.mibevio.ajd.act.activity.assist.update;

import android.os.Handler;
import android.util.Log;

import com.mibevio.ajd.act.base.RunnableBase;
import com.mibevio.ajd.dao.VersionManage;
import com.mibevio.ajd.dao.dominother.VersionFeature;
import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.network.NetworkApp;
import com.mibevio.ajd.network.ReponseDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地读取version列表 -> 网络读取version列表 -> 保存到本地
 *
 */
public class RefreshRunnable extends RunnableBase {
	public static final int MSG_UPDATE = 0x1;
	public static final int MSG_FINISH = 0x2;

	private List<VersionFeature> vfList = new ArrayList<VersionFeature>();
	/**
	 * Keeps the caller's reference, so the writes in publish reach the presenter's list.
	 */
	public RefreshRunnable(Handler handler, List<VersionFeature> vfList) {
		super(handler);
		this.vfList = vfList;
	}

	@Override
	public void run() {
		
		// Cached versions are shown first, so the screen has content while the network call runs.
		publish(VersionManage.getVersionList());
		
		ReponseDo jResult = NetworkApp.GetVersionInfo();
		if (jResult.isSucc()) {
			// The response is stored and read back through VersionManage, so the screen shows the
			// same parsed list the history page later reads.
			VersionManage.saveVersionList(jResult.getDataString());

			List<VersionFeature> fresh = VersionManage.getVersionList();
			
			Log.v("sss","sss_vf_runnable"+JsonUtil.list2JsonSerial(fresh));
			publish(fresh);
		}

		// Sent whether or not the network call succeeded, so the refresh animation always stops.
		sendMessage(MSG_FINISH);
	}

	/**
	 * The caller's list changes on the handler's thread only, where the screen reads it; MSG_UPDATE
	 * follows on the same thread.
	 */
	private void publish(final List<VersionFeature> fresh) {
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				vfList.clear();
				vfList.addAll(fresh);
			}
		});
		sendMessage(MSG_UPDATE);
	}
}
