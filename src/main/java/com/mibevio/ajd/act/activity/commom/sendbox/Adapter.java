/*
 * Turns the send-task list into rows: a null or empty list gives one placeholder row, otherwise
 * one Task_Item per task. Tapping a task row asks for confirmation. On confirm the task gets state
 * -3, is deleted from DbTask by id, and PostLaterUpdateEvent is posted so the send box re-reads
 * the shared list.
 */
package com.mibevio.ajd.act.activity.commom.sendbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.act.adapter.ParentAdapter;
import com.mibevio.ajd.act.event.PostLaterUpdateEvent;
import com.mibevio.ajd.act.item.Task_Item;
import com.mibevio.ajd.act.widget.Item_Empty;
import com.mibevio.ajd.model.db.DbTask;
import com.mibevio.ajd.model.dbmodel.Task;

import java.util.List;

public class Adapter extends ParentAdapter {

	private Context context;
	private List<Task> taskList;

	public Adapter(Context context, List<Task> taskList) {
		this.context = context;
		this.taskList = taskList;
	}

	/**
	 * Only replaces the reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(List<Task> taskList) {
		this.taskList = taskList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// getItem returns null only for the empty list, so this branch draws the single
		// placeholder at position 0.
		if (getItem(position) == null) {
			if (convertView == null
					|| !(convertView instanceof Item_Empty)) {
				convertView = new Item_Empty(context);
			}
			((Item_Empty) convertView).updateUI("暂时没有发送任务");
		} else {
			// Task rows always get a new view rather than reusing convertView, so the click
			// listener set below is never carried over from another task.
			convertView = new Task_Item(context);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(context)
							.setMessage("你要删除这条发送任务吗？")
							.setPositiveButton("删除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
									// The in-memory task object is marked before its database row
									// goes, so holders of the list can see the new state; the
									// entry stays in the list here.
									getItem(position).state=-3;
									DbTask.getInstance().delete(getItem(position).getId());
									MibevioApp.getOtto().post(new PostLaterUpdateEvent());
								}
							}).setNegativeButton("取消", null).create().show();

				}
			});
			((Task_Item) convertView).updateUI(getItem(position));
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// Counts one row even when empty, so the placeholder shows: 0 tasks give 1 row, 3 tasks
		// give 3.
		return taskList == null || taskList.size() == 0 ? 1 : taskList.size();
	}

	@Override
	public Task getItem(int position) {
		return taskList == null || taskList.size() == 0 ? null : taskList
				.get(position);
	}
}
