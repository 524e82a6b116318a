/*
 * Loads a page of Yiqi items in the background and merges it into the adapter's list on the UI
 * thread. type picks the list and its analytics event. A refresh starts from id 0, and load-more
 * continues after the last item while also saving the highest id seen. An empty result gets a
 * placeholder row, and a failure code is shown as a toast.
 */
package com.mibevio.ajd.act.asynctask;

import android.os.AsyncTask;

import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.dao.domin.Yiqi;
import com.mibevio.ajd.dao.dominother.YiqiBean;
import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.network.NetworkYiqi;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.SpUtil;
import com.mibevio.ajd.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apach.mjson.MJSONArray;
import org.apach.mjson.MJSONObject;

public class RefreshYiqiTask extends AsyncTask<Void, Void, Void> {
	private PullToRefreshListView listview;
	private ArrayList<YiqiBean> orginData;
	/**
	 * Filled off the UI thread and copied into orginData only in onPostExecute.
	 */
	private ArrayList<YiqiBean> tempData = new ArrayList<>();
	private ParentAdapter adapter;

	private MJSONObject jResult;
	private MJSONArray jArray;
	private int type;
	private boolean isMore;
	private long lastId;

	public RefreshYiqiTask(PullToRefreshListView refreshedView, ParentAdapter adapter, ArrayList<YiqiBean> originData, int type, boolean more) {
		this.listview = refreshedView;
		this.orginData = originData;
		this.adapter = adapter;
		this.type = type;
		this.isMore = more;
		tempData = new ArrayList<>();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Logs one analytics event for types 1 to 3, and none for other types.
		switch (type) {
		case 1:
			MobclickAgent.onEvent(listview.getContext(), "yiqi_list_person");
			break;
		case 2:
			MobclickAgent.onEvent(listview.getContext(), "yiqi_list_org");
			break;
		case 3:
			MobclickAgent.onEvent(listview.getContext(), "yiqi_list_mine");
			break;
		}

		if (!isMore) {
			// Refresh asks for 15 items starting from id 0.
			jResult = NetworkYiqi.YiqiListGet(15, 0L, type);
			if (jResult.getInt("code") == 0) {
				jArray = jResult.getMJSONArray("data");
				for (int i = 0; i < jArray.length(); i++) {
					Yiqi yiqi = JsonUtil.Json2T(jArray.getMJSONObject(i).toString(), Yiqi.class);
					if (yiqi == null) {
						continue;
					}
					tempData.add(YiqiBean.createYiqiBean(yiqi));
				}
			}
		} else {
			// With an empty list the lookup throws, the exception is caught, and lastId keeps its
			// current value, which is 0 for a new task.
			try {
				lastId = orginData.get(orginData.size() - 1).getYiqiData().getId();
			} catch (Exception e) {
				e.printStackTrace();
			}
			jResult = NetworkYiqi.YiqiListGet(15, lastId, type);
			if (jResult.getInt("code") == 0) {
				// Only the load-more path updates the stored newest id. If the stored id is 100
				// and the page has ids 120 and 110, then 120 is saved.
				long local = SpUtil.loadLong(SpKey.LOCAL_NEWEST_YIQI_ID, 0);
				jArray = jResult.getMJSONArray("data");
				for (int i = 0; i < jArray.length(); i++) {
					Yiqi yiqi = JsonUtil.Json2T(jArray.getMJSONObject(i).toString(), Yiqi.class);
					if (yiqi == null) {
						continue;
					}
					if (yiqi.getId() > local) {
						local = yiqi.getId();
					}
					tempData.add(YiqiBean.createYiqiBean(yiqi));
				}
				SpUtil.saveLong(SpKey.LOCAL_NEWEST_YIQI_ID, local);
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The adapter's list changes here on the UI thread only.
		if (jResult != null && jResult.getInt("code") == 0) {
			if (!isMore) {
				orginData.clear();
			}
			orginData.addAll(tempData);
		}
		// Placeholder row for an empty list: types 1 and 2 share one message, type 3 has its own,
		// and other types get none.
		if (orginData.size() == 0) {
			switch (type) {
			case 1:
			case 2:
				orginData.add(YiqiBean.createEmptyBean("暂时没有活动"));
				break;
			case 3:
				orginData.add(YiqiBean.createEmptyBean("你还没有加入任何一起"));
				break;
			}
		}

		adapter.notifyDataSetChanged();
		// Both pull directions are marked complete, since the task does not track which one
		// started it.
		listview.onPullUpRefreshComplete();
		listview.onPullDownRefreshComplete();
		if (jResult != null) {
			int code = jResult.getInt("code");
			String data = jResult.getString("data");
			if (code != 0) {
				// A blank error message is replaced by fixed text for codes 1, 2 and 9. Other
				// codes keep the blank text.
				if (StringUtil.isDoBlank(data)) {
					if (code == 1) {
						data = "不存在此用户";
					} else if (code == 2) {
						data = "类型错误";
					} else if (code == 9) {
						data = "服务君出问题了";
					}
				}
				DoUtil.showToast(listview.getContext(), data);
			}
		}
		super.onPostExecute(result);

	}
}
