/*
 * Holds a tappable span's text, color and action URL and renders them as a magic tag: a JSON
 * attribute of URL and color wrapped around the text.
 */
package com.mibevio.ajd.component.linkbuilder;

import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.model.DoObject;
import com.mibevio.ajd.model.DoUrl;

public class MagicLink extends DoObject {

	String text;
	String color;
	DoUrl doUrl;

	/**
	 * An unset URL yields a new empty DoUrl, which is not stored, so toTag never writes null under
	 * dourl.
	 */
	public DoUrl getDoUrl() {
		return doUrl==null?new DoUrl():doUrl;
	}

	public String getText() {
		return tokay(text);
	}


	public void setText(String text) {
		this.text = text;
	}

	
	public void setDoUrl(DoUrl doUrl) {
		this.doUrl = doUrl;
	}

	public String getColor() {
		return tokay(color);
	}

	public void setColor(String color) {
		this.color = color;
	}

	

	public String toTag() {
		JSONObject jo = new JSONObject();
		jo.put("dourl", getDoUrl());
		jo.put("color", getColor());
		return "<magic=" + jo.toString() + ">" + getText() + "</magic>";
	}

}
