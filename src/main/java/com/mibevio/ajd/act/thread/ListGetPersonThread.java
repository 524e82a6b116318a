package com.mibevio.ajd.act.thread;

import com.mibevio.ajd.dao.DbUser;
import com.mibevio.ajd.dao.domin.Person;

import java.util.Iterator;
import java.util.LinkedList;

/**
 *  用来维护所有用于获取人员信息的线程
 *
 */
public class ListGetPersonThread<T extends GetPersonInfoThread> extends
		LinkedList<T> {
	Object lock = new Object();

	/**
	 * 唯一的方法，用来调度任务
	 */
	public void callTask(long myid, long uid,
			GetPersonInfoThread.OnUpUIListener l) {
		// Null listeners are rejected up front, since results reach callers only through them.
		if (l == null) {
			throw new NullPointerException();
		}
		GetPersonInfoThread t = null;
		synchronized (lock) {
			// A request already listed for the same uid is reused, so one fetch serves several
			// listeners. The last match wins.
			for (T tt : this) {
				if (tt.getUid() == uid)
					t = tt;
			}
		}
		// 如果没有则新建
		if (t == null) {
			t = new GetPersonInfoThread(myid, uid);

			t.setThreadListener(new GetPersonInfoThread.OnGetThreadListener() {

				@Override
				public void onSuccess(Person p) {
					// The map and database are updated before the UI listeners run, so those
					// listeners can read the saved person.
					Person.personMap.put(p.getId(), p);
					DbUser.getInstance().savePerson(p);
					removeTask(p.getId());
				}

				@Override
				public void onInterrupted(long myid1, long uid) {

					// 移除
					removeTask(uid);
				}

				@Override
				public void onFailed(long myid1, long uid, int code) {

					// 移除
					removeTask(uid);
				}
			});
			synchronized (lock) {
				add((T) t);
			}
			// The listener goes on before the start, so a quick answer still reaches it.
			t.addUIListener(l);
			t.start();
			return;
		}
		// 设置回调监听
		t.addUIListener(l);
	}

	/** Drops the finished or failed request for uid from the list. */
	private void removeTask(long uid) {
		synchronized (lock) {
			for (Iterator<T> it = iterator(); it.hasNext();) {
				if (it.next().getUid() == uid)
					it.remove();
			}
		}
	}
	
}
