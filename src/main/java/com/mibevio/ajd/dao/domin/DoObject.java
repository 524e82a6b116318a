/*
 * Base class for entity objects whose getters pass stored values through tokay, turning null and
 * the two marker numbers into plain defaults.
 */
package com.mibevio.ajd.dao.domin;

import com.mibevio.ajd.util.StringUtil;

import java.io.Serializable;

/**
 * 数据库数据层的基础通用对象，对空值及未设置、未获取的标记值提供默认值处理
 */

public class DoObject implements Serializable {
	private static final long serialVersionUID = -5289351590691696391L;

	public static final int UNSET_VALUE = -65520;
	public static final String UNSET_STRING = "[UNSET]";
	public static final int UNGET_VALUE = -65535;
	public static final String UNGET_STRING = "[UNGET]";

	public static String getDefaultSmartString(String s) {
		// Unlike tokay, blank input as judged by StringUtil.isDoBlank becomes visible placeholder
		// text rather than an empty string.
		return StringUtil.isDoBlank(s) ? "未设置" : s;
	}

	protected Boolean tokay(Boolean target) {
		return target == null ? false : target;
	}

	/**
	 * Example: null, -65520 or -65535 yields 0, while 5 stays 5.
	 */
	protected Integer tokay(Integer target) {
		return target == null || target.equals(UNSET_VALUE)
				|| target.equals(UNGET_VALUE) ? 0 : target;
	}
	
	protected Long tokay(Long target) {
		return target == null || target.longValue() == UNSET_VALUE
				|| target.longValue() == UNGET_VALUE ? 0 : target;
	}

	protected String tokay(String target) {
		// Only null maps to the empty string here; any other string is returned as is.
		return target == null || target.equals(UNSET_VALUE)
				|| target.equals(UNGET_VALUE) ? "" : target;
	}

	protected Double tokay(Double target) {
		return target == null || target.doubleValue() == UNSET_VALUE
				|| target.doubleValue() == UNGET_VALUE ? 0.0 : target;
	}
}
