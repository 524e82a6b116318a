/*
 * Handles network replies on the thread that created the handler and routes them to a presenter's
 * view. handleMessage reads the "response" string from the message data and parses it into a
 * ReponseDo. Any parsing exception is replaced with a default ReponseDo, so dispatch always
 * proceeds. The overload then shows the reply's tip and calls handleSucc or handleError depending
 * on isSucc.
 */
package com.mibevio.ajd.act.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.network.ReponseDo;

import org.apach.mjson.MJSONObject;

/**基类Handler
 * */
public abstract class BaseHandler<P extends PresentertBase> extends Handler {

	/**
	 * 负责回调到view的presenter
	 */
	P presenter;

	/**
	 * 构造方法
	 * 
	 * @param presenter
	 */
    public BaseHandler(P presenter) {
		// Binding to the current thread's looper means handleMessage runs on the thread that
		// constructed this handler.
		super(Looper.myLooper());
		this.presenter = presenter;
	}


	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ReponseDo repsonseDo;
	    try {
			//使用mjson解析返回的json
			MJSONObject jobj = new MJSONObject(msg.getData().getString("response"));

	         // Parsing goes through MJSONObject, and its string form is then mapped to ReponseDo;
	         // a failure at either step lands in the catch.
	         repsonseDo = JsonUtil.Json2T(jobj.toString(), ReponseDo.class);
	    } catch (Exception e) {
	        repsonseDo = new ReponseDo();
	    }

		handleMessage(repsonseDo, msg);
	}

	/***
	 * 处理消息分发的方法,指定两个方法 成功、失败
	 *
	 * @param repsonse
	 * @param msg
	 */
	public void handleMessage(ReponseDo repsonse, Message msg) {
		// The common step runs for every reply, before either outcome branch.
		handleCommon( repsonse , msg);
		if (repsonse.isSucc()) {
			handleSucc( repsonse , msg);
		} else {
			handleError( repsonse , msg);
		}
	}

	/** 处理通用的
	 *
	 * @param repsonse
	 * @param msg
	 */
	protected void handleCommon( ReponseDo repsonse, Message msg) {
		getPresenter().getView().showToast(repsonse.getTip());
	}

	protected abstract void handleSucc( ReponseDo repsonse, Message msg);

	protected abstract void handleError( ReponseDo repsonse, Message msg);

	public P getPresenter() {
		return presenter;
	}

	public IViewBase getView() {
		return presenter.getView();
	}
}
