/*
 * Coalesces concurrent lookups of one user so that at most one registered PersonGetThread per user
 * id runs at a time. callTask either attaches the caller's UI listener to a thread already in the
 * shared static list, or builds a new thread whose coordinator callbacks take it back out of the
 * list on success, failure or interruption. The list is only read or changed while holding the
 * static lock.
 */
package com.mibevio.ajd.service;

import android.util.Log;

import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Response;

import java.util.Iterator;
import java.util.LinkedList;

public class PersonGetMagic {

	private static final String TAG = "PersonGetMagic";
	
	private static Object lock = new Object();
	private static LinkedList<PersonGetThread> list = new LinkedList<PersonGetThread>();
	
	public static void callTask(long uid,PersonGetThread.UpdateUIListener uiListener){
		// A null listener returns before any lookup, so no thread is created for it.
		if(uiListener==null) return;
		Log.v(TAG, "callTask_uid=="+uid);
		PersonGetThread getPersonInfoThread = null;
		synchronized (lock) {
			for(PersonGetThread tmpThread:list){
				if(tmpThread.getObjId()==uid){
					getPersonInfoThread = tmpThread;
				}
			}
		}
		if(getPersonInfoThread!=null){
			Log.v(TAG, "callTask_thread_already_exits_"+uid);
			getPersonInfoThread.addUIListener(uiListener);
			return;
		}else{
			Log.v(TAG, "callTask_open_new_thread_"+uid);
			//判断未运行
			getPersonInfoThread = new PersonGetThread(uid, new PersonGetThread.ThreadGetListener() {
				@Override
				public void onSuccess(User person) {
					
					try {

						synchronized (lock) {
							Iterator<PersonGetThread> iter = list.iterator();
							while (iter.hasNext()) {
								PersonGetThread personGetThread = iter.next();
								if(personGetThread.getObjId()==person.getUserId().longValue()){
									iter.remove();
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(long uid, Response response) {
					try {

						synchronized (lock) {
							Iterator<PersonGetThread> iter = list.iterator();
							while (iter.hasNext()) {
								PersonGetThread personGetThread = iter.next();
								
								if(personGetThread.getObjId()==uid){
									
									iter.remove();
								}
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onInterrupted(long uid) {

					try {
						synchronized (lock) {
							Iterator<PersonGetThread> iter = list.iterator();
							while (iter.hasNext()) {
								PersonGetThread personGetThread = iter.next();
								if(personGetThread.getObjId()==uid){
								
									iter.remove();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			getPersonInfoThread.addUIListener(uiListener);
			// The list is scanned again under the lock because another caller may have registered
			// a thread for this uid since the first scan. Only the first one added is started, and
			// the loser's listener is moved to it.
			PersonGetThread existing = null;
			synchronized (lock) {
				for(PersonGetThread tmpThread:list){
					if(tmpThread.getObjId()==uid){
						existing = tmpThread;
					}
				}
				if(existing==null){
					list.add(getPersonInfoThread);
				}
			}
			if(existing!=null){
				existing.addUIListener(uiListener);
				return;
			}
			// Started after leaving the lock; the thread is already listed, so concurrent callers
			// attach to it rather than making another.
			getPersonInfoThread.start();
		}
	}
	
}
