package com.mibevio.ajd.act.thread;

import com.mibevio.ajd.dao.DbUser;
import com.mibevio.ajd.dao.domin.Person;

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
				}

				@Override
				public void onInterrupted(long myid1, long uid) {

					// 移除
					synchronized (lock) {
						for (T tt : ListGetPersonThread.this) {
							if (tt.getUid() == uid)
								remove(tt);
						}
					}
				}

				@Override
				public void onFailed(long myid1, long uid, int code) {

					// 移除
					synchronized (lock) {
						for (T tt : ListGetPersonThread.this) {
							if (tt.getUid() == uid)
								remove(tt);
						}
					}
				}
			});
			t.start();
		}
		// 设置回调监听
		t.addUIListener(l);
	}
	
}
