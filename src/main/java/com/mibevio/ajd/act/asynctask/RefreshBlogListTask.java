/*
 * Loads a page of blogs in the background and merges it into the shared list on the UI thread. A
 * pull-down refresh replaces the list, and a load-more appends after the last blog. Every parsed
 * blog is also saved to DbBlog, and the result code decides whether the unread count is reset or a
 * toast is shown.
 */
package com.mibevio.ajd.act.asynctask;

import android.os.AsyncTask;

import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.dao.DbBlog;
import com.mibevio.ajd.dao.domin.Blog;
import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.network.NetworkBlog;
import com.mibevio.ajd.network.ReponseDo;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.SpUtil;

import java.util.ArrayList;

import org.apach.mjson.MJSONArray;

public class RefreshBlogListTask extends AsyncTask<Void, Void, Void> {
	private PullToRefreshListView listview;
	private ArrayList<Blog> data;
	private ParentAdapter adapter;
	private ReponseDo jResult;
	private boolean isMore;
	private int contentType;
	private String topic;
	private long objId;
	private ArrayList<Blog> fetched;

	public RefreshBlogListTask(PullToRefreshListView refreshedView, ParentAdapter adapter, ArrayList<Blog> originData, int contentType, int objId, String topic, boolean more) {
		this.listview = refreshedView;
		this.data = originData;
		this.adapter = adapter;
		this.isMore = more;
		this.contentType = contentType;
		this.topic = topic;
		this.objId = objId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		long lastBID = 0;
		// A refresh, or an empty list, sends 0. Load-more sends the id of the last blog as the
		// paging cursor.
		if (isMore && data.size() > 0) {
			lastBID = data.get(data.size() - 1).getId();
		}
		// Asks for at most 15 blogs per page.
		jResult = NetworkBlog.MicroblogListGet(objId, contentType, lastBID, 15L, topic);
		if (jResult.isSucc()) {
			MJSONArray jarrayData = jResult.getDataJarray();
			// fetched is only created on success, so after a failure it stays null and the list is
			// left unchanged.
			fetched = new ArrayList<Blog>();
			for (int i = 0; i < jarrayData.length(); i++) {
				Blog mb = JsonUtil.Json2T(jarrayData.getMJSONObject(i).toString(), Blog.class);
				// Entries that fail to parse are skipped without saving them or ending the loop.
				if (mb != null) {
					DbBlog.getInstance().saveOne(mb);
					fetched.add(mb);
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		final int code = jResult.getCode();
		final String data = jResult.getDataString();
		// Code 0 resets the unread blog count to 0. Any other code shows the reply's data string
		// as a toast.
		if (code == 0) {
			SpUtil.saveInt(SpKey.BLOGMSG_UNREAD_COUNT_INT, 0);
		} else {
			DoUtil.showToast(listview.getContext(), data);
		}
		if (fetched != null) {
			// Refresh clears the old items first. Load-more keeps them and appends the new page.
			if (!isMore) {
				this.data.clear();
			}
			this.data.addAll(fetched);
		}
		adapter.notifyDataSetChanged();
		// Only the pull direction that started the task is marked complete.
		if (isMore) {
			listview.onPullUpRefreshComplete();
		} else {
			listview.onPullDownRefreshComplete();
		}
		super.onPostExecute(result);
	}
}
