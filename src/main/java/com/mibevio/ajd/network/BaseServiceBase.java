package com.mibevio.ajd.network;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import org.apach.mjson.MJSONObject;
import org.json.JSONException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Old-generation calls: a form post to base URL + path (the old paths start with "/", which is
 * dropped), reply {"code","data","tip"} read into a ReponseDo. executeAAA sends the stored session
 * (uid, token) with the fields, executeAES sends the fields alone; nothing is encrypted.
 */
public class BaseServiceBase {

	private static final String TAG = "BaseServiceBase";

	/** Posts params without the session (calls made before or while logging in). */
	protected static ReponseDo executeAES(String path, Map<String, String> params) {
		return execute(path, params, false);
	}

	/** Posts params with the stored session (uid, token). */
	protected static ReponseDo executeAAA(String path, Map<String, String> params) {
		return execute(path, params, true);
	}

	/** Uploads filePath (multipart, field "file", with the session) to base + type + "/" + name. */
	protected static ReponseDo executeFileNew(String type, String name, String filePath) {
		try {
			String body = HttpUtil.postMultipart(Network.url(type + "/" + name), sessionFields(), "file", filePath);
			return toReponseDo(body);
		} catch (Exception e) {
			Log.w(TAG, "upload " + type + "/" + name + " failed: " + e);
			return failure(e);
		}
	}

	/**
	 * As executeFileNew, returning the reply as it came ({"code","data",...}); a local failure gives
	 * {"code":-1|-2,"data":tip,"tip":tip}.
	 */
	protected static MJSONObject executeFile(String type, String name, String filePath) {
		String body = null;
		boolean offline = false;
		try {
			body = HttpUtil.postMultipart(Network.url(type + "/" + name), sessionFields(), "file", filePath);
		} catch (Exception e) {
			Log.w(TAG, "upload " + type + "/" + name + " failed: " + e);
			offline = Network.isOffline(e);
		}
		if (body != null) {
			try {
				MJSONObject reply = new MJSONObject(body);
				if (reply.has("code")) {
					return reply;
				}
			} catch (JSONException e) {
				Log.w(TAG, "upload " + type + "/" + name + " gave no JSON: " + e);
			}
		}
		ReponseDo error = offline ? ReponseDo.createOfflineError() : ReponseDo.createHostError();
		MJSONObject jobj = new MJSONObject();
		try {
			jobj.put("code", error.getCode());
			jobj.put("data", error.getTip());
			jobj.put("tip", error.getTip());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return jobj;
	}

	private static ReponseDo execute(String path, Map<String, String> params, boolean withSession) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		if (params != null) {
			form.putAll(params);
		}
		if (withSession) {
			Network.addSession(form);
		}
		try {
			String body = HttpUtil.postForm(Network.url(path), HttpUtil.formEncode(form));
			return toReponseDo(body);
		} catch (Exception e) {
			Log.w(TAG, "post " + path + " failed: " + e);
			return failure(e);
		}
	}

	private static Map<String, String> sessionFields() {
		Map<String, String> fields = new HashMap<String, String>();
		Network.addSession(fields);
		return fields;
	}

	private static ReponseDo failure(Exception e) {
		return Network.isOffline(e) ? ReponseDo.createOfflineError() : ReponseDo.createHostError();
	}

	/** Reads {"code","data","tip"}; data keeps its text (a JSON string as its value). */
	private static ReponseDo toReponseDo(String body) {
		JSONObject jobj;
		try {
			jobj = JSON.parseObject(body, Feature.OrderedField);
		} catch (Exception e) {
			jobj = null;
		}
		if (jobj == null || !(jobj.get("code") instanceof Number)) {
			return ReponseDo.createHostError();
		}
		ReponseDo reponseDo = new ReponseDo();
		reponseDo.setCode(jobj.getIntValue("code"));
		reponseDo.setData(Response.dataText(jobj.get("data")));
		reponseDo.setTip(jobj.getString("tip"));
		return reponseDo;
	}
}
