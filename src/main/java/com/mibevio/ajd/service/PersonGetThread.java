/*
 * A lookup runs on its own thread and reports to two kinds of listener: one coordinator listener
 * told of every outcome, and any number of UI listeners. The UI listener list, the finished flag
 * and the stored result are all guarded by the list's monitor. finish records the outcome and
 * returns a copy of the listeners, so their callbacks run outside the lock. Meanwhile
 * addUIListener either queues a listener or replays the stored outcome. run makes up to three
 * attempts and retries only after an unsuccessful network response.
 */
package com.mibevio.ajd.service;

import android.util.Log;

import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads one user from the local database first, and from the network when the stored nickname is
 * empty. It then notifies the coordinator and every attached UI listener. A listener added after the
 * result is known is called at once on the thread that adds it.
 */
public class PersonGetThread extends Thread {
	private static final String TAG = "PersonGetThread";

	long objId;
	ThreadGetListener threadListener;
	List<UpdateUIListener> uiListenerList = new ArrayList<UpdateUIListener>();
	/**
	 * Set once by finish; afterwards addUIListener replays resultUser, or resultResp when the user
	 * is null.
	 */
	private boolean finished;
	private User resultUser;
	private Response resultResp;
	
	public PersonGetThread(long id,ThreadGetListener threadListener){
		this.objId = id;
		this.threadListener = threadListener;
	}
	
	public void addUIListener(UpdateUIListener uiListener){
		User user;
		Response resp;
		synchronized (uiListenerList) {
			if (!finished) {
				uiListenerList.add(uiListener);
				return;
			}
			user = resultUser;
			resp = resultResp;
		}
		if (user != null) {
			uiListener.onSucc(user);
		} else {
			uiListener.onFail(resp);
		}
	}

	private List<UpdateUIListener> finish(User user, Response resp) {
		synchronized (uiListenerList) {
			finished = true;
			resultUser = user;
			resultResp = resp;
			// The copy lets callbacks run without holding the monitor, and later adds see finished
			// as true, so none are both queued and missed.
			return new ArrayList<UpdateUIListener>(uiListenerList);
		}
	}
	
	public long getObjId(){
		return objId;
	}
	
	@Override
	public void run() {
		Log.v(TAG, "run");
		// The condition tests before decrementing, so the body sees tryNum as 2, 1 and then 0,
		// giving three attempts; UI failure is reported only when it is 0.
		int tryNum = 3;
		while(tryNum-->0){

			try {
				Log.v(TAG, "run_先查数据库_" + objId);
				User person = DbUser.getInstance().loadUser(objId);
				// A stored user whose nickname is empty counts as incomplete and is fetched again
				// from the network.
				if(person != null && person.getNickName().length()>0){
					Log.v(TAG, "run_先查数据库_查到了_" + objId);
					threadListener.onSuccess(person);
					for (UpdateUIListener uiListener : finish(person, null)) {
						Log.v(TAG, "run_先查数据库_查到了_更新_" + objId);
						uiListener.onSucc(person);
					}
				}else{
					Log.v(TAG, "run_再去网上拉_" + objId);
					Response resp = Network.post(RequestFactoryUser.DetailInfoGet(objId));
					if (resp.isSucc()) {
						User cy = JsonUtil.Json2T(resp.getDataString(),User.class , new User());
						DbUser.getInstance().saveUser(cy);
						threadListener.onSuccess(cy);
						for (UpdateUIListener uiListener : finish(cy, null)) {
							uiListener.onSucc(cy);
						}
					} else {
						// The coordinator hears of each failed attempt, while UI listeners hear
						// only of the last.
						threadListener.onFailed(objId, resp);
						if (tryNum == 0) {
							for (UpdateUIListener uiListener : finish(null, resp)) {
								uiListener.onFail(resp);
							}
						}
						// retry while attempts remain
						continue;
					}
				}
			} catch (Exception e) {
				threadListener.onInterrupted(objId);
				Response none = new Response();
				for (UpdateUIListener uiListener : finish(null, none)) {
					uiListener.onFail(none);
				}
			}
			// Reached after success or an exception; only the network-failure branch loops again.
			return;
		}
	}
	
	public interface ThreadGetListener {
		public void onSuccess(User user);
		public void onFailed(long id,Response resp);
		public void onInterrupted(long id);
	}
	
	public interface UpdateUIListener {
		public void onSucc(User user);
		public void onFail(Response resp);
	}
	
	
}
