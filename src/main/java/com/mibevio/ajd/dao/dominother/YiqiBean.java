package com.mibevio.ajd.dao.dominother;

import com.mibevio.ajd.dao.domin.Yiqi;

/**
 * One row of a yiqi list: an activity, or a tip text shown when the list is empty.
 */
public class YiqiBean {

	public static enum Type {
		empty, yiqi
	}

	private Type type;
	private Yiqi yiqiData;
	private String emptyString;

	public static YiqiBean createYiqiBean(Yiqi yiqi) {
		YiqiBean bean = new YiqiBean();
		bean.type = Type.yiqi;
		bean.yiqiData = yiqi;
		return bean;
	}

	public static YiqiBean createEmptyBean(String text) {
		YiqiBean bean = new YiqiBean();
		bean.type = Type.empty;
		bean.emptyString = text;
		return bean;
	}

	public Type getType() {
		return type;
	}

	/**
	 * Set only for yiqi rows.
	 */
	public Yiqi getYiqiData() {
		return yiqiData;
	}

	/**
	 * Set only for empty rows.
	 */
	public String getEmptyString() {
		return emptyString;
	}
}
