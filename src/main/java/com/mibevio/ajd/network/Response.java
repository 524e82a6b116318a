package com.mibevio.ajd.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * Reply of a new-generation request: {"code":int,"tip":string,"data":any JSON}. data is kept as
 * text: a JSON string as its value, anything else as its JSON text. Local failures use the
 * negative codes of ReponseDo (-1 offline, -2 host error).
 */
public class Response {

    static final int CODE_NOT_YET = -9;
    static final int CODE_SUCCESS = 0;
    static final int CODE_OFFLINE_ERROR = -1;
    static final int CODE_HOSTERROR_ERROR = -2;

    private int code = CODE_NOT_YET;
    private String tip;
    private String data;

    public Response() {
    }

    public static Response createSucc() {
        Response response = new Response();
        response.code = CODE_SUCCESS;
        return response;
    }

    static Response createOfflineError() {
        Response response = new Response();
        response.code = CODE_OFFLINE_ERROR;
        response.tip = "您可能处于离线，请连接网络";
        return response;
    }

    static Response createHostError() {
        Response response = new Response();
        response.code = CODE_HOSTERROR_ERROR;
        response.tip = "网络状况不好，请重试";
        return response;
    }

    /** Reads a reply body; a body that is no JSON object with a code counts as a host error. */
    static Response parse(String body) {
        JSONObject jobj;
        try {
            jobj = JSON.parseObject(body, Feature.OrderedField);
        } catch (Exception e) {
            jobj = null;
        }
        if (jobj == null || !(jobj.get("code") instanceof Number)) {
            return createHostError();
        }
        Response response = new Response();
        response.code = jobj.getIntValue("code");
        response.tip = jobj.getString("tip");
        response.data = dataText(jobj.get("data"));
        return response;
    }

    static String dataText(Object data) {
        if (data == null) {
            return null;
        }
        if (data instanceof String) {
            return (String) data;
        }
        return JSON.toJSONString(data);
    }

    public boolean isSucc() {
        return code == CODE_SUCCESS;
    }

    public boolean isFail() {
        return !isSucc();
    }

    public int getCode() {
        return code;
    }

    public String getTip() {
        return tip == null ? "" : tip;
    }

    public String getDataString() {
        return data == null ? "" : data;
    }

    /** data as a number (e.g. the id of a new comment); 0 when data holds no number. */
    public long getDataLong() {
        try {
            return Long.parseLong(getDataString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** data as a JSON object; an empty one when data is no object. */
    public JSONObject getDataJobj() {
        try {
            JSONObject jobj = JSON.parseObject(getDataString(), Feature.OrderedField);
            if (jobj != null) {
                return jobj;
            }
        } catch (Exception e) {
            // not an object
        }
        return new JSONObject();
    }

    /** data as a JSON array; an empty one when data is no array. */
    public JSONArray getDataJarray() {
        try {
            JSONArray jarray = JSON.parseArray(getDataString());
            if (jarray != null) {
                return jarray;
            }
        } catch (Exception e) {
            // not an array
        }
        return new JSONArray();
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", tip=" + getTip() + ", data=" + getDataString() + "}";
    }
}
