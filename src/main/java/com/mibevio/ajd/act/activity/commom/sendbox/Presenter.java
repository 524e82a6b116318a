/*
 * Keeps the send tasks in one static list shared by every Presenter and caller, loaded lazily from
 * DbTask.
 */
package com.mibevio.ajd.act.activity.commom.sendbox;

import com.mibevio.ajd.act.base.PresentertBase;
import com.mibevio.ajd.model.db.DbTask;
import com.mibevio.ajd.model.dbmodel.Task;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends PresentertBase<IView> implements IPresenter {

	public Presenter(IView viewer) {
		super(viewer);
	}

	private static List<Task> taskList;
	public static boolean redo = false;

	/**
	 * Clears and refills the same list object when it exists, so adapters that already hold it see
	 * the reload; a null loadAll result leaves it empty.
	 */
	public static void reloadTaskList() {
		if (taskList == null) {
			taskList = new ArrayList<Task>();
		} else {
			taskList.clear();
		}
		List<Task> temp = DbTask.getInstance().loadAll();
		if (temp != null) {
			taskList.addAll(temp);
		}
	}

	/**
	 * Reads the database only on first use; later calls return the cached list without reloading.
	 */
	public static List<Task> getTaskList() {
		if (taskList == null) {
			reloadTaskList();
		}

		if (taskList == null) {
			taskList = new ArrayList<Task>();
		}

		return taskList;
	}
}
