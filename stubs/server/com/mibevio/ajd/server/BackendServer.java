// Backend replacement (the real server can't be had): the HTTP server the app and tests talk to.
package com.mibevio.ajd.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A small HTTP server on 127.0.0.1 (ephemeral port) that stands in for the app's backend.
 *
 * Wire protocol (see README): form-encoded POST (UTF-8) to {@code <base><path>}, reply JSON
 * {"code":int,"tip":string,"data":any}. Old service calls ({@link #serviceRoute}) reply
 * {"code","data","desc"}. Uploads are multipart/form-data (field "file"), stored and served back
 * under {@code <base>files/<name>}. Image URLs the server hands out ({@code <base>img/<name>.png})
 * are answered with small solid placeholder PNGs. The base is {@code http://127.0.0.1:PORT/dos/}.
 *
 * Every answer is computed from {@link Store}, which is seeded from the classpath resource
 * "seed.json" and changed by the requests.
 */
public class BackendServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/dos/";

    private static class Route {
        final Api api;
        final boolean service;

        Route(Api api, boolean service) {
            this.api = api;
            this.service = service;
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Map<String, String>> lastParams = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());
    private HttpServer http;
    private ExecutorService executor;
    private Store store;
    private String baseUrl;

    private BackendServer() {
    }

    /** Binds 127.0.0.1 on a free port, loads the seed and registers every endpoint. */
    public static BackendServer start() {
        BackendServer s = new BackendServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1", e);
        }
        s.baseUrl = "http://127.0.0.1:" + s.http.getAddress().getPort() + PREFIX;
        s.store = new Store(s.baseUrl);
        UserApi.register(s);
        SnsApi.register(s);
        UgcApi.register(s);
        GeneralApi.register(s);
        ServiceApi.register(s);
        CourseApi.register(s);
        FileApi.register(s);
        OldApi.register(s);
        ToolApi.register(s);
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                s.serve(ex);
            }
        });
        s.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-replacement");
                t.setDaemon(true);
                return t;
            }
        });
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public Store store() {
        return store;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** Registers a new- or old-generation endpoint ("user/Login", "user/UserLogin"). */
    public void route(String path, Api api) {
        routes.put(strip(path), new Route(api, false));
    }

    /** Registers an old service endpoint (callSevice): its reply carries "desc" for the tip. */
    public void serviceRoute(String path, Api api) {
        routes.put(strip(path), new Route(api, true));
    }

    /** The paths requested so far, in order (for tests and the console). */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<String>(requestLog);
        }
    }

    /** The parameters of the last request to path, or null if none came. */
    public Map<String, String> lastParams(String path) {
        return lastParams.get(strip(path));
    }

    private static String strip(String path) {
        while (path.startsWith("/")) path = path.substring(1);
        return path;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String uriPath = ex.getRequestURI().getPath();
            if (!uriPath.startsWith(PREFIX)) {
                send(ex, 404, "text/plain", "not found".getBytes(UTF8));
                return;
            }
            String path = uriPath.substring(PREFIX.length());
            byte[] body = readAll(ex.getRequestBody());

            byte[] media = null;
            String mediaType = null;
            synchronized (store) {
                if (path.startsWith("img/")) {
                    media = Png.placeholder(path.substring(4));
                    mediaType = "image/png";
                } else if (path.startsWith("captcha/")) {
                    String text = store.captchaText(baseName(path.substring(8)));
                    media = Png.text(text == null ? "----" : text);
                    mediaType = "image/png";
                } else if (path.startsWith("files/")) {
                    Store.StoredFile f = store.file(path.substring(6));
                    if (f != null) {
                        media = f.bytes;
                        mediaType = f.contentType;
                    }
                } else if (path.startsWith("web/")) {
                    String html = store.page(baseName(path.substring(4)));
                    if (html != null) {
                        media = html.getBytes(UTF8);
                        mediaType = "text/html; charset=utf-8";
                    }
                }
            }
            if (mediaType != null || path.startsWith("img/") || path.startsWith("files/") || path.startsWith("web/") || path.startsWith("captcha/")) {
                if (media == null) send(ex, 404, "text/plain", "not found".getBytes(UTF8));
                else send(ex, 200, mediaType, media);
                return;
            }

            Route route = routes.get(path);
            if (route == null) {
                requestLog.add(path);
                send(ex, 404, "application/json; charset=utf-8", reply(new Reply(404, "没有这个接口: " + path, null), false));
                return;
            }

            Map<String, String> params = new LinkedHashMap<String, String>();
            Map<String, Call.Upload> files = new LinkedHashMap<String, Call.Upload>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String raw = "";
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
                Multipart.parse(contentType, body, params, files);
            } else {
                raw = new String(body, UTF8);
                parseForm(raw, params);
            }
            requestLog.add(path);
            lastParams.put(path, params);

            Reply r;
            Call call = new Call(this, path, params, files, raw);
            synchronized (store) {
                try {
                    Object result = route.api.handle(call);
                    r = result instanceof Reply ? (Reply) result : new Reply(0, "", result);
                } catch (ApiException e) {
                    r = new Reply(e.code, e.getMessage(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                    r = new Reply(9, "服务君出问题了", null);
                }
            }
            send(ex, 200, "application/json; charset=utf-8", reply(r, route.service));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private static byte[] reply(Reply r, boolean service) {
        JSONObject o = new JSONObject(true);
        o.put("code", r.code);
        o.put(service ? "desc" : "tip", r.tip);
        o.put("data", r.data);
        return JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue).getBytes(UTF8);
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Parses "a=b&c=d" (URL-encoded UTF-8; a value that does not decode is kept as sent). */
    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.length() == 0) return;
        for (String pair : text.split("&")) {
            if (pair.length() == 0) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Runs the server standalone and prints its base URL. */
    public static void main(String[] args) throws Exception {
        BackendServer s = start();
        System.out.println(s.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }
}
