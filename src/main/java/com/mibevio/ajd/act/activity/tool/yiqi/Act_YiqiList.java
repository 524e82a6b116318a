/*
 * Shows yiqi items in three tabs: personal, organization and mine. Each tab owns a pull-to-refresh
 * list, an Adp_Yiqi adapter and a data list, held in three parallel lists indexed by tab. The data
 * lists live in MySession under "yiqiDataList", so they are reused when the screen is created
 * again during the session. A pull runs RefreshYiqiTask on the current tab with a type from
 * pageIndex2Type. An empty tab refreshes itself on page change and on resume, and resume also
 * removes yiqi items that were marked deleted. The add button opens creation unless the user is a
 * guest.
 */
package com.mibevio.ajd.act.activity.tool.yiqi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mibevio.ajd.MySession;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.asynctask.RefreshYiqiTask;
import com.mibevio.ajd.act.base.Act_Common_TabPager;
import com.mibevio.ajd.component.sliding.TabPagerSpec;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.dao.dominother.YiqiBean;
import com.mibevio.ajd.util.DialogUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.FlagUtil;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Act_YiqiList extends Act_Common_TabPager {

	/**
	 * These three lists are filled in tab order by giveTabPagerSpec, so index i means the same tab
	 * in each list.
	 */
	private ArrayList<PullToRefreshListView> listViewList;
	private ArrayList<ArrayList<YiqiBean>> dataList;
	private ArrayList<Adp_Yiqi> adapterList;

	private boolean doCreateYiqi = false;

	@Override
	protected void initData() {
		// Missing extras throw here and are only logged, which leaves doCreateYiqi false.
		try {
			doCreateYiqi = getIntent().getExtras().getBoolean("doCreateYiqi");
		} catch (Exception e) {
			e.printStackTrace();
		}

		adapterList = new ArrayList<Adp_Yiqi>();
		listViewList = new ArrayList<PullToRefreshListView>();

		// The adapters are built on these same lists, so a task that fills a data list changes
		// what its adapter shows.
		dataList = (ArrayList<ArrayList<YiqiBean>>) MySession.getSession()
				.get("yiqiDataList");
		// One list per tab. The count must match indicateList, because giveTabPagerSpec calls
		// dataList.get for each tab index.
		if (dataList == null) {
			dataList = new ArrayList<ArrayList<YiqiBean>>();
			dataList.add(new ArrayList<YiqiBean>());
			dataList.add(new ArrayList<YiqiBean>());
			dataList.add(new ArrayList<YiqiBean>());
			MySession.getSession().put("yiqiDataList", dataList);
		}

		// This order fixes both the tab order and, through pageIndex2Type, the data type each tab
		// asks for.
		indicateList = new String[] { "个人", "组织", "我的" };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBarM().setHomeBtnAsBack(this);
		getActionBarM().setTittle("一起");
		getActionBarM().addOperateButton(R.drawable.sab_add,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (User.getSelf().isGUEST()) {
							DialogUtil.popURGuest(Act_YiqiList.this);
						} else {
							MobclickAgent.onEvent(Act_YiqiList.this,
									"yiqi_create");
							Intent it = new Intent(Act_YiqiList.this,
									Act_YiqiCreate.class);
							DoUtil.startActivityNiuB(Act_YiqiList.this, it);
						}
					}
				});

		// The prompt appears only when the launch extra asked for it; confirming opens the
		// creation screen.
		if (doCreateYiqi) {
			new AlertDialog.Builder(this)
					.setMessage("创建一起？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									Intent it = new Intent(Act_YiqiList.this,
											Act_YiqiCreate.class);
									DoUtil.startActivityNiuB(Act_YiqiList.this,
											it);
								}
							}).create().show();
		}
	}

	@Override
	public TabPagerSpec[] giveTabPagerSpec() {

		for (int tempI = 0; tempI < indicateList.length; tempI++) {
			PullToRefreshListView listview = WidgetFactory
					.createPullToRefreshListView(this, true);
			listViewList.add(listview);
			adapterList.add(new Adp_Yiqi(this, dataList.get(tempI)));
			listview.getRefreshableView().setAdapter(adapterList.get(tempI));
			listview.setOnScrollListener(new PauseOnScrollListener(
					ImageLoaderUtil.getImageLoader(this), true, true));
			// The listener reads currentPageIndex when a pull happens, not the loop index, so it
			// always refreshes the tab being viewed.
			listViewList.get(tempI).setOnRefreshListener(
					new PullToRefreshBase.OnRefreshListener<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {

							// Pull-down and pull-up start the same task and differ only in the
							// final boolean: false here, true for pull-up.
							new RefreshYiqiTask(
									listViewList.get(currentPageIndex),
									adapterList.get(currentPageIndex),
									dataList.get(currentPageIndex),
									pageIndex2Type(currentPageIndex), false)
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new Void[] {});

						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							new RefreshYiqiTask(
									listViewList.get(currentPageIndex),
									adapterList.get(currentPageIndex),
									dataList.get(currentPageIndex),
									pageIndex2Type(currentPageIndex), true)
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new Void[] {});
						}
					});
		}

		TabPagerSpec[] specList = new TabPagerSpec[indicateList.length];
		for (int tempI = 0; tempI < indicateList.length; tempI++) {
			TabPagerSpec spec = new TabPagerSpec(listViewList.get(tempI),
					indicateList[tempI]);
			specList[tempI] = spec;
		}

		return specList;
	}

	@Override
	public void onPageChanged(int newIndex) {

		// Only an empty tab starts its own pull refresh, so switching back to a filled tab keeps
		// its items.
		if (dataList.get(newIndex).size() == 0) {
			listViewList.get(newIndex).doPullRefreshing(true, 500);
		}
	}

	@Override
	public void onResume() {

		if (dataList.get(currentPageIndex).size() == 0) {
			listViewList.get(currentPageIndex).doPullRefreshing(true, 500);
		}

		// Another screen sets the flag and sets the deleted item's id to -1. Here those items are
		// dropped from all three tabs, and the flag is reset so the sweep runs once per deletion.
		if (FlagUtil.deleteOneYiqi) {
			for (int i = 0; i < dataList.size(); i++) {
				ArrayList<YiqiBean> beanList = dataList.get(i);
				// Matches are collected first and removed afterwards, because removing while the
				// for-each loop runs would throw ConcurrentModificationException.
				List<YiqiBean> delList = new ArrayList<YiqiBean>();
				for (YiqiBean yiqi : beanList) {
					if (yiqi.getType() == YiqiBean.Type.yiqi
							&& yiqi.getYiqiData().getId() == -1) {
						delList.add(yiqi);
					}
				}
				beanList.removeAll(delList);
				adapterList.get(i).notifyDataSetChanged();
			}
			FlagUtil.deleteOneYiqi = false;
		}

		super.onResume();
	}

	/**
	 * 根据当先界面索引获取数据类型
	 * 
	 * @param page
	 */
	private int pageIndex2Type(int page) {
		// Maps page 0 to type 2, page 1 to type 1 and page 2 to type 3. Any other index keeps the
		// default of 1.
		int type = 1;
		switch (page) {
		case 0:
			type = 2;
			break;
		case 1:
			type = 1;
			break;
		case 2:
			type = 3;
			break;
		}
		return type;
	}

}
