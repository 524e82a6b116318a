// Backend replacement (the real server can't be had): one request as a handler sees it.
package com.mibevio.ajd.server;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: the path, the form parameters (query string and form or multipart body), the
 * uploaded files, and the session user resolved from the {@code uid}/{@code token} parameters.
 */
public class Call {
    /** Code for a request that needs a session and carries none or a stale one. */
    public static final int CODE_NO_SESSION = 4;
    /** Code for an action a guest account may not do. */
    public static final int CODE_GUEST = 6;

    public static class Upload {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        public Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final BackendServer server;
    private final String path;
    private final Map<String, String> params;
    private final Map<String, Upload> files;
    private final String rawBody;

    Call(BackendServer server, String path, Map<String, String> params, Map<String, Upload> files, String rawBody) {
        this.server = server;
        this.path = path;
        this.params = params == null ? new LinkedHashMap<String, String>() : params;
        this.files = files == null ? new LinkedHashMap<String, Upload>() : files;
        this.rawBody = rawBody == null ? "" : rawBody;
    }

    public BackendServer server() {
        return server;
    }

    public Store store() {
        return server.store();
    }

    public String path() {
        return path;
    }

    public Map<String, String> params() {
        return params;
    }

    public String rawBody() {
        return rawBody;
    }

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && v.length() > 0 && !"null".equals(v);
    }

    /** The parameter's text, or null when it was not sent (a sent "null" stays "null"). */
    public String p(String name) {
        return params.get(name);
    }

    /** The parameter's text, or def when it was not sent, empty or the text "null". */
    public String p(String name, String def) {
        return has(name) ? params.get(name) : def;
    }

    public long pLong(String name) {
        return pLong(name, 0L);
    }

    public long pLong(String name, long def) {
        if (!has(name)) return def;
        String v = params.get(name).trim();
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public int pInt(String name) {
        return (int) pLong(name, 0L);
    }

    public int pInt(String name, int def) {
        return (int) pLong(name, def);
    }

    public double pDouble(String name, double def) {
        if (!has(name)) return def;
        try {
            return Double.parseDouble(params.get(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A required parameter: missing or empty is refused with code 1. */
    public String need(String name, String tip) throws ApiException {
        if (!has(name) || params.get(name).trim().length() == 0) throw new ApiException(1, tip);
        return params.get(name);
    }

    public Upload file(String field) {
        Upload u = files.get(field);
        if (u == null && !files.isEmpty()) u = files.values().iterator().next();
        return u;
    }

    /** The session user (a copy-free store record), or null without a valid uid/token pair. */
    public JSONObject user() {
        return store().sessionUser(p("uid"), p("token"));
    }

    public JSONObject requireUser() throws ApiException {
        JSONObject u = user();
        if (u == null) throw new ApiException(CODE_NO_SESSION, "登录已失效，请重新登录");
        return u;
    }

    /** The session user, refused when it is the guest account. */
    public JSONObject requireMember() throws ApiException {
        JSONObject u = requireUser();
        if (store().isGuest(u)) throw new ApiException(CODE_GUEST, "您现在是游客模式，无法进行该操作");
        return u;
    }

    public long uid() throws ApiException {
        return requireUser().getLongValue("userId");
    }

    public Reply ok(Object data) {
        return new Reply(0, "", data);
    }

    public Reply ok(Object data, String tip) {
        return new Reply(0, tip, data);
    }

    public Reply fail(int code, String tip) {
        return new Reply(code, tip, null);
    }

    public Reply fail(int code, String tip, Object data) {
        return new Reply(code, tip, data);
    }

    /** Absolute URL for a path the server serves ("img/x.png", "files/y.jpg"). */
    public String url(String rel) {
        return store().url(rel);
    }
}
