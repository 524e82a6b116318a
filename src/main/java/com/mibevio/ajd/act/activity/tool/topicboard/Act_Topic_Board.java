/*
 * Shows a board of topics that comes from the network and is cached as a JSON string in shared
 * preferences. RefreshTask first parses the cached string and hands it to the UI thread to fill a
 * still-empty board. It then fetches from the network when the cache gave nothing or the task is
 * forced, saves the raw response, and swaps in the parsed list when it finishes. updateUI rebuilds
 * the screen from topicList. Topics with recRank 0 go into a two-column grid, and all others are
 * stacked in a top strip. onResume starts an unforced task, while a pull or the "换一批" button
 * starts a forced one.
 */
package com.mibevio.ajd.act.activity.tool.topicboard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.dao.domin.Topic;
import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.network.NetworkBlog;
import com.mibevio.ajd.network.ReponseDo;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.SpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Act_Topic_Board extends Act_Common_Linear implements View.OnClickListener {

	/**
	 * Sits below the action bar inside mParent; each RefreshTask calls onRefreshComplete on it
	 * when done, whichever way the task was started.
	 */
	private PullToRefreshScrollView mScrollView;
	RelativeLayout normalLayout;
	LinearLayout topLayout;
	/**
	 * The list currently drawn. It is replaced, never edited in place, by the cache list or the
	 * network list, and stays empty until one of them is drawn.
	 */
	ArrayList<Topic> topicList;
	
	/**
	 * Counts successful network fetches during this screen's life, including an unforced one from
	 * onResume when the cache was empty; it is reported once, in onDestroy.
	 */
	private int huanyipiCount = 0;

	@Override
	protected void initData() {
		topicList = new ArrayList<Topic>();

	}

	@Override
	public void onClick(View v) {

	}
	
	@Override
	public void onDestroy() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The event map holds strings only, so the count is turned into text.
		map.put("count", huanyipiCount+"");
		MobclickAgent.onEvent(this, "topic_board_change", map);
		
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBarM().setTittle("话题板");
		getActionBarM().setHomeBtnAsBack(this);
		getActionBarM().addTextButton("换一批", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setRefreshing only shows the spinner (it calls no OnRefreshListener), so the
				// button starts the same forced network fetch as a pull.
				mScrollView.setRefreshing(true);
				new RefreshTask(true).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			}
		});

		mScrollView = new PullToRefreshScrollView(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				mScrnWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The top margin of TOPBAR_HEIGHT keeps the scroll view clear of the action bar drawn over
		// mParent.
		lp.setMargins(0, ActionBarLayout.TOPBAR_HEIGHT, 0, 0);

		mParent.addView(mScrollView, lp);

		LinearLayout layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.act_topicboard, null);
		mScrollView.getRefreshableView().addView(layout);
		
		topLayout = (LinearLayout)layout.findViewById(R.id.topLayout);
		normalLayout = (RelativeLayout)layout.findViewById(R.id.normalLayout);

		mScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						
						new RefreshTask(true).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new Void[] {});
					}
				});
	}
	
	/**
	 * Clears both containers and rebuilds every item view from topicList, so calling it twice
	 * never duplicates items; RefreshTask calls it only from its UI-thread callbacks.
	 */
	public void updateUI(){
		topLayout.removeAllViews();
		normalLayout.removeAllViews();
		
		// Each grid cell is half of the screen width less 32dp, and the 12dp padding is the gap
		// between cells and rows.
		final int childWidth = (mScrnWidth - dp2px(32))/2;
		final int childHeight = dp2px(164);
		final int pading = dp2px(12);
		
		for (Topic topic : topicList) {
			
			if(topic.getRecRank() == 0){
				Item_Topic_Board item = new Item_Topic_Board(this);
				item.updateUI(topic);
				int line = normalLayout.getChildCount()%2;
				int row = normalLayout.getChildCount()/2;
				
				int x = line*(childWidth+pading);
				int y = row*(childHeight+pading);
				
				RelativeLayout.LayoutParams lpSmall = new RelativeLayout.LayoutParams(childWidth, childHeight);
				lpSmall.setMargins(x, y, 0, 0);
				normalLayout.addView(item, lpSmall);
			}else{
				// Any nonzero recRank goes here, in list order, as a full-width item with no
				// computed position.
				Item_Topic_Board_Rec item = new Item_Topic_Board_Rec(this);
				item.updateUI(topic);
				topLayout.addView(item);
			}
			
		}
		
	}
	
	@Override
	public void onResume() {
				
		// Unforced: the network is called only when the cache parses to nothing, so a resume with
		// a filled board and a filled cache changes nothing on screen.
		new RefreshTask(false).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
		
		super.onResume();
	}
	
	/**
	 * Does all shared-preference and network work off the UI thread, and touches views only in
	 * onProgressUpdate and onPostExecute.
	 */
	class RefreshTask extends AsyncTask<Void, Void, Void> {

		private ReponseDo jResult;
		private boolean ForceNet;
		private ArrayList<Topic> cacheList;
		private ArrayList<Topic> netList;

		public RefreshTask(boolean ForceNet) {
			this.ForceNet = ForceNet;
		}

		@Override
		protected Void doInBackground(Void... params) {

			ArrayList<Topic> cached = new ArrayList<Topic>();

			if (cached.size() == 0) {
				String spstr = SpUtil.loadString(SpKey.TOPIC_BOARD_STRING);
				List<Topic> list = JsonUtil.Json2List(spstr,
						Topic.class);
				if (list != null) {
					cached.clear();
					cached.addAll(list);
				}
				
				// Hands the cached topics to the UI thread before the network call. If the cache
				// is empty or unparsable, this draws an empty board.
				cacheList = cached;
				publishProgress();
			}
			
			// The network is used when the parsed cache is empty or the task is forced; otherwise
			// jResult stays null and onPostExecute shows no toast.
			if (cached.size() == 0 || ForceNet) {
				jResult = NetworkBlog.TopicBoardGet();

				// On a failed call nothing is saved and netList stays null, but onPostExecute
				// still shows the response tip.
				if (jResult.isSucc()) {
					
					huanyipiCount++;
					
					// Stores the raw data string before parsing it, so the next task's cache read
					// parses the same text.
					SpUtil.saveString(SpKey.TOPIC_BOARD_STRING,
							jResult.getDataString());

					List<Topic> list = JsonUtil.Json2List(
							jResult.getDataString(), Topic.class);
					// A new list: the UI thread may still be drawing the cached one.
					if (list != null) {
						netList = new ArrayList<Topic>(list);
					}
				}
			}
			return null;

		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// The cache never holds newer topics than those already shown, so it only fills an
			// empty board.
			if (topicList.isEmpty()) {
				topicList = cacheList;
				updateUI();
			}
			
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			mScrollView.onRefreshComplete();

			if (jResult != null) {
				if(jResult.isSucc()){
					// If the response parsed to null, the board is redrawn from the list already
					// shown.
					if (netList != null) {
						topicList = netList;
					}
					updateUI();
				}
				// Shown for every network answer, successful or not.
				DoUtil.showToast(Act_Topic_Board.this, jResult.getTip());
			}
			
			super.onPostExecute(result);
		}

	}

}
