package com.mibevio.ajd.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON conversion of the current generation (fastjson). Bad or empty input never throws: each
 * reader returns its fallback or an empty value.
 */
public class JsonUtil {

    /**
     * The object in json, or fallback when json is blank or doesn't parse.
     */
    public static <T> T Json2T(String json, Class<T> cls, T fallback) {
        if (StringUtil.isBlank(json)) {
            return fallback;
        }
        try {
            T t = JSON.parseObject(json, cls);
            return t == null ? fallback : t;
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * The array in json as a list; an empty list when json is blank or doesn't parse.
     */
    public static <T> List<T> string2List(String json, Class<T> cls) {
        if (StringUtil.isBlank(json)) {
            return new ArrayList<T>();
        }
        try {
            List<T> list = JSON.parseArray(json, cls);
            return list == null ? new ArrayList<T>() : list;
        } catch (Exception e) {
            return new ArrayList<T>();
        }
    }

    public static String Object2Json(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * A list as JSON array text.
     */
    public static String list2JsonSerial(List<?> list) {
        return JSON.toJSONString(list == null ? new ArrayList<Object>() : list);
    }

    public static JSONArray string2JArray(String json) {
        if (StringUtil.isBlank(json)) {
            return new JSONArray();
        }
        try {
            JSONArray array = JSON.parseArray(json);
            return array == null ? new JSONArray() : array;
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static JSONObject string2JsonObject(String json) {
        if (StringUtil.isBlank(json)) {
            return new JSONObject();
        }
        try {
            JSONObject object = JSON.parseObject(json);
            return object == null ? new JSONObject() : object;
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
