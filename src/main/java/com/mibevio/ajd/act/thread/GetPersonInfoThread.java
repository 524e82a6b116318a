/*
 * Fetches one user's complete profile on its own thread, trying up to three times, and turns the
 * response data into a Person through JsonUtil. Results go to two kinds of listener. The single
 * thread listener must be set before start, because it is called without a null check. Any number
 * of UI listeners may be added, and each is called inside its own try, so one that throws does not
 * stop the rest.
 */
package com.mibevio.ajd.act.thread;

import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.network.NetworkUser;
import com.mibevio.ajd.network.ReponseDo;

import java.util.ArrayList;
import java.util.List;

/**
 *  线程，用来执行获取联系人信息的一次过程
 *
 */
public class GetPersonInfoThread extends Thread{
	long myid;
	long uid;
	List<OnUpUIListener> uiLisList = new ArrayList<OnUpUIListener>();
	public GetPersonInfoThread(long myid ,long uid){
		this.myid = myid;
		this.uid = uid;
	}
	OnGetThreadListener runlistener;
	
	public void setThreadListener(OnGetThreadListener l){
		this.runlistener = l;
	}
	
	public void addUIListener(OnUpUIListener l){
		uiLisList.add(l);
	}
	
	public long getUid(){
		return uid;
	}
	
	@Override
	public void run() {

		int tryNum = 3;
		while (tryNum!=0) {
			tryNum--;
			try {
				ReponseDo result = NetworkUser.UserCompleteInfoGet(uid);
				if (result.isSucc()) {

					Person p = JsonUtil.Json2T(result.getDataString(),
							Person.class);
					// 执行线程回调
					runlistener.onSuccess(p);
					for (OnUpUIListener l : uiLisList) {
						try {
							// 执行UI回调
							l.onSuccUpdateUI(p);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				} else {
					// onFailed fires on every failed attempt, so up to three times. The UI
					// listeners hear of the failure only after the last attempt.
					runlistener.onFailed(myid, uid , result.getCode());
					if (tryNum == 0) {
						for (OnUpUIListener l : uiLisList) {
							try {
								// 执行UI回调
								l.onFailedUpdateUI(result.getCode());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				// Any exception, including one thrown by the parse or by onSuccess, ends the loop
				// at once with no retry and reports code -1 to the UI.
				runlistener.onInterrupted(myid, uid);
				for (OnUpUIListener l : uiLisList) {
					try {
						// 执行UI回调
						l.onFailedUpdateUI(-1);
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
				
				break;
			}
		
		
		}
	}
	
	
	
	/**
	 *  界面监听
	 *
	 */
	public interface OnUpUIListener{
		public void	onFailedUpdateUI(int code);
		public void	onSuccUpdateUI(Person p);
	}
	
	
	
	
	/**
	 *  线程监听
	 *
	 */
	public interface OnGetThreadListener{
		
		public void onSuccess(Person p);
		public void onInterrupted(long myid ,long uid);
		public void onFailed(long myid ,long uid , int code);
	}

}
