package com.mibevio.ajd.component.share;

import com.mibevio.ajd.model.DoUrl;

import org.apach.mjson.MJSONObject;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Something shared inside the app (to the square or to a friend's chat): a title text, a content
 * line, an image (URL, or inline base64 PNG until uploaded) and the action a tap runs.
 * JSON form: {"text","content","image","url":{"action","params":{"id","value"}}}.
 */
public class InnerShare {

	private String text = "";
	private String content = "";
	private String image = "";
	private String action = "";
	private long id;
	private String value = "";

	public InnerShare() {
	}

	public InnerShare(MJSONObject json) {
		text = json.optString("text", "");
		content = json.optString("content", "");
		image = json.optString("image", "");
		JSONObject url = json.optJSONObject("url");
		if (url != null) {
			action = url.optString("action", "");
			JSONObject params = url.optJSONObject("params");
			if (params != null) {
				id = params.optLong("id", 0);
				value = params.optString("value", "");
			}
		}
	}

	InnerShare(String text, String content, String image, String action, long id, String value) {
		this.text = text == null ? "" : text;
		this.content = content == null ? "" : content;
		this.image = image == null ? "" : image;
		this.action = action;
		this.id = id;
		this.value = value == null ? "" : value;
	}

	public String getText() {
		return text;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDoUrlAction() {
		return action;
	}

	/**
	 * The action as a DoUrl; its one parameter is the id, or the value when there is no id (a web
	 * link or a topic name).
	 */
	public DoUrl getDoUrl() {
		DoUrl doUrl = new DoUrl(action);
		if (id != 0) {
			doUrl.addParam(String.valueOf(id));
		} else if (value.length() > 0) {
			doUrl.addParam(value);
		}
		return doUrl;
	}

	public MJSONObject getShareJson() {
		MJSONObject json = new MJSONObject();
		try {
			json.put("text", text);
			json.put("content", content);
			json.put("image", image);
			JSONObject params = new JSONObject();
			params.put("id", id);
			params.put("value", value);
			JSONObject url = new JSONObject();
			url.put("action", action);
			url.put("params", params);
			json.put("url", url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
