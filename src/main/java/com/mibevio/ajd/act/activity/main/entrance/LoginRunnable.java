/*
 * Runs the login as a background task, executed through ThreadUtil, and reports the result to a
 * Handler. It logs in first. Only if that succeeds does it store the account and credentials and
 * fetch the complete profile, which is saved as a Person in the local database.
 */
package com.mibevio.ajd.act.activity.main.entrance;

import android.os.Handler;

import com.mibevio.ajd.act.base.RunnableBase;
import com.mibevio.ajd.dao.DbUser;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.network.NetworkUser;
import com.mibevio.ajd.network.ReponseDo;

public class LoginRunnable extends RunnableBase{
	private ReponseDo loginDo;
	private ReponseDo infoDo;
	private String funId,password;
	public LoginRunnable(Handler handler,String funId,String password) {
		super(handler);
		this.funId=funId;
		this.password=password;
	}
	@Override
	public void run() {
		loginDo=NetworkUser.UserLogin(funId, password);
		// The profile fetch below uses the uid that User holds after the account has been saved.
		if(loginDo.isSucc()){
		User.saveAccount(loginDo.getDataJobj().getString("account"));
		User.saveLoginInfo(funId, password);
		
		infoDo=NetworkUser.UserCompleteInfoGet(User.loadUid());
		if(infoDo.isSucc()){
			Person p=JsonUtil.Json2T(infoDo.getDataString(),Person.class);
			DbUser.getInstance().savePerson(p);
			User.updateSelf();
		}
		}
		// If login failed, infoDo is still null, so the login response is reported. Otherwise the
		// profile response is reported, whether or not it succeeded.
		if(infoDo==null)
		sendMessage(loginDo);
		else
		sendMessage(infoDo);
	}

}
