package com.mibevio.ajd.network;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON helpers of the old generation (util.JsonUtil is the new one, with a fallback argument).
 */
public class JsonUtil {

	/** Parses json into clazz; null when json is empty or no such object. */
	public static <T> T Json2T(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Parses a JSON array into a list of clazz; null when json is empty or no such array. */
	public static <T> List<T> Json2List(String json, Class<T> clazz) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			return JSON.parseArray(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The list as JSON array text. */
	public static String list2JsonSerial(List<?> list) {
		return JSON.toJSONString(list);
	}
}
