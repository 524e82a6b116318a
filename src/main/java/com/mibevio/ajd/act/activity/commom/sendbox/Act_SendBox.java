/*
 * Shows the shared list of pending send tasks in a plain ListView and keeps it current through the
 * Otto bus. initData builds the presenter and an adapter over Presenter's static task list.
 * onCreate attaches the list view to that adapter, so initData must have run first. Either update
 * event makes the adapter re-read the list and redraw.
 */
package com.mibevio.ajd.act.activity.commom.sendbox;

import android.os.Bundle;
import android.widget.ListView;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.act.event.BlogPostLaterUpdateEvent;
import com.mibevio.ajd.act.event.PostLaterUpdateEvent;
import com.squareup.otto.Subscribe;

public class Act_SendBox extends Act_Common_Linear implements IView {

	private Adapter adpter;
	private Presenter presenter;
	ListView mListView;

	@Override
	public void initData() {
		presenter = new Presenter(this);
		adpter = new Adapter(this, Presenter.getTaskList());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBarM().setHomeBtnAsBack(this);
		getActionBarM().setTittle("发送箱");
		// Registered here and unregistered in onDestroy, so update events reach this screen only
		// while it exists.
		MibevioApp.getOtto().register(this);
		mListView = new ListView(this);
		mListView.setDivider(null);
		mListView.setCacheColorHint(getResources().getColor(R.color.bg_yellow));
		// -1 is MATCH_PARENT, so the list fills the parent in both directions.
		mParent.addView(mListView, -1, -1);
		mListView.setAdapter(adpter);
	}

	public void notifyDataChanged() {
		// setData only swaps the reference, so the redraw that follows is what makes the rows
		// change.
		adpter.setData(Presenter.getTaskList());
		adpter.notifyDataSetChanged();
	}

	@Subscribe
	public void postLaterUpdate(PostLaterUpdateEvent e) {
		notifyDataChanged();
	}

	/**
	 * Posted by PostBlogLaterSevice as it works through the shared task list.
	 */
	@Subscribe
	public void blogPostLaterUpdate(BlogPostLaterUpdateEvent e) {
		notifyDataChanged();
	}

	@Override
	protected void onDestroy() {
		MibevioApp.getOtto().unregister(this);
		super.onDestroy();
	}
}
