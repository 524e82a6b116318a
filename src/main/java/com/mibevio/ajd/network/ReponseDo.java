/*
 * Holds the outcome of a network call: a status code, a raw data string and a user-facing tip.
 * Factory methods build the offline, host-error and success results. Callers filling in a server
 * reply use setCode and setData, then read the data back as a string, an int, or a parsed JSON
 * array or object.
 */
package com.mibevio.ajd.network;

import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.dao.domin.DoObject;

import org.apach.mjson.MJSONArray;
import org.apach.mjson.MJSONObject;

public class ReponseDo extends DoObject {

	private static final long serialVersionUID = 1L;

	protected static final int CODE_NOT_YET = -9;
	protected static final int CODE_SUCCESS = 0;
	protected static final int CODE_OFFLINE_ERROR = -1;
	protected static final int CODE_HOSTERROR_ERROR = -2;

	/**
	 * Starts at CODE_NOT_YET, so an object built without a factory or setCode reports isSucc as
	 * false.
	 */
	private int code = CODE_NOT_YET;
	private String data;
	private String tip;

	public boolean isSucc() {
		return this.code == CODE_SUCCESS;
	}

	public static ReponseDo createOfflineError() {
		ReponseDo resultDo = new ReponseDo();
		resultDo.code = CODE_OFFLINE_ERROR;
		resultDo.tip = "您可能处于离线，请连接网络";
		return resultDo;
	}

	public static ReponseDo createHostError() {
		ReponseDo resultDo = new ReponseDo();
		resultDo.code = CODE_HOSTERROR_ERROR;
		resultDo.tip = "网络状况不好，请重试";
		return resultDo;
	}

	public static ReponseDo createSucc() {
		ReponseDo resultDo = new ReponseDo();
		resultDo.code = CODE_SUCCESS;
		return resultDo;
	}

	public String getDataString() {
		return tokay(data);
	}

	public int getDataInt() {
		// Unboxes the parsed Integer, so null or non-numeric data makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(data);
	}

	public MJSONArray getDataJarray() {
		MJSONArray array;
		// Any exception while parsing yields an empty array instead, so malformed data never
		// reaches the caller as an error.
		try {
			array = new MJSONArray(data);
		} catch (Exception e) {
			array = new MJSONArray();
		}
		return array;
	}

	public MJSONObject getDataJobj() {
		MJSONObject object;
		// Uses the same fallback as getDataJarray: unparsable data gives an empty object.
		try {
			object = new MJSONObject(data);
		} catch (Exception e) {
			object = new MJSONObject();
		}
		return object;
	}


	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTip() {
		return tokay(tip);
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String toJsonString() {
		// Builds through the getters, so data and tip pass through tokay rather than being written
		// raw.
		JSONObject jobj = new JSONObject();
		jobj.put("code", getCode());
		jobj.put("data", getDataString());
		jobj.put("tip", getTip());
		return jobj.toJSONString();
	}
}
