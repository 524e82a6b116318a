/*
 * Background job that fetches department and major info through NetworkUser and passes the
 * response to the handler given in the constructor.
 */
package com.mibevio.ajd.act.activity.user.register;

import android.os.Handler;

import com.mibevio.ajd.act.base.RunnableBase;
import com.mibevio.ajd.network.NetworkUser;
import com.mibevio.ajd.network.ReponseDo;

public class GetDepartMajorRunnable extends RunnableBase {

	public GetDepartMajorRunnable(Handler handler) {
		super(handler);
	}

	@Override
	public void run() {
		ReponseDo response = NetworkUser.UserDepInfoGet4Aes();
		sendMessage(response);
	}
}
