// Backend replacement (the real server can't be had): "general/..." endpoints (config, school lists, captchas, share, versions).
package com.mibevio.ajd.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide settings and look-ups. Image and page paths from the seed are answered as absolute
 * URLs of this server.
 */
final class GeneralApi {
    private GeneralApi() {
    }

    static void register(BackendServer s) {
        registerSearch(s);
        registerUpdateCheck(s);
        // model.AppConfig: start picture, about-us page, lollipop history page.
        s.route("general/AppConfigGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject cfg = c.store().config;
                JSONObject o = new JSONObject(true);
                o.put("startPicUrl", c.url(cfg.getString("startPicUrl")));
                o.put("aboutUsUrl", c.url(cfg.getString("aboutUsUrl")));
                o.put("lollipopHistoryUrl", c.url(cfg.getString("lollipopHistoryUrl")));
                return o;
            }
        });

        s.route("general/SchoolSystemGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                int userType = c.pInt("userType", 1);
                JSONArray out = new JSONArray();
                for (Object o : c.store().seed.getJSONObject("school").getJSONArray("systems")) {
                    JSONObject sys = (JSONObject) o;
                    if (sys.getIntValue("userType") != userType) continue;
                    JSONObject v = Store.copy(sys);
                    v.remove("userType");
                    out.add(v);
                }
                return out;
            }
        });

        s.route("general/SchoolDeptGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                int userType = c.pInt("userType", 1);
                JSONArray out = new JSONArray();
                for (Object o : c.store().seed.getJSONObject("school").getJSONArray("depts")) {
                    JSONObject d = Store.copy((JSONObject) o);
                    JSONArray majors = new JSONArray();
                    for (Object m : d.getJSONArray("majorList")) {
                        // teachers (3) see every major; students only the teaching majors (type 1)
                        if (userType == 3 || ((JSONObject) m).getIntValue("type") == 1) majors.add(m);
                    }
                    d.put("majorList", majors);
                    out.add(d);
                }
                return out;
            }
        });

        s.route("general/CaptchaGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                return c.store().newCaptcha();
            }
        });

        // The school system for course tables asks for a captcha (code 0); code 1 would mean none.
        s.route("general/JWXTCaptchaGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                c.requireUser();
                if (!c.store().config.getBooleanValue("jwxtNeedsCaptcha")) return c.fail(1, "");
                return c.ok(c.store().newCaptcha());
            }
        });

        s.route("general/HotSearchKeyGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                c.requireUser();
                return c.store().config.getString("hotSearchKey");
            }
        });

        // model.Ext for sharing: type 1 blog, 2 topic, 3 user, 5 the app (id "").
        s.route("general/ShareExtGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.uid();
                Store st = c.store();
                int type = c.pInt("type");
                String id = c.p("id", "");
                JSONObject e = new JSONObject(true);
                e.put("extType", 101);
                e.put("version", 1L);
                switch (type) {
                    case 1: {
                        Store.BlogRec b = st.blog(parse(id));
                        if (b == null) return c.fail(3, "该动态已被删除");
                        JSONObject author = st.user(b.authorId);
                        e.put("title", author.getString("nickName") + "的动态");
                        e.put("content", Store.plainText(b.content));
                        e.put("imageUrl", b.images.isEmpty() ? st.url(author.getString("head")) : st.url(b.images.get(0)));
                        e.put("outUrl", st.url("web/blog-" + b.blogId + ".html"));
                        e.put("doUrl", st.doUrl("do://jump/blog/one", b.blogId));
                        break;
                    }
                    case 2: {
                        JSONObject t = st.topics.get(id);
                        if (t == null) return c.fail(1, "没有这个话题");
                        e.put("title", "#" + id + "#");
                        e.put("content", Store.str(t, "briefIntro"));
                        e.put("imageUrl", st.url(t.getString("icon")));
                        e.put("outUrl", st.url("web/app.html"));
                        e.put("doUrl", st.doUrl("do://jump/topic/one", id));
                        break;
                    }
                    case 3: {
                        JSONObject u = st.user(parse(id));
                        if (u == null) return c.fail(1, "该用户不存在");
                        e.put("title", u.getString("nickName") + "的主页");
                        e.put("content", Store.str(u, "intro"));
                        e.put("imageUrl", st.url(u.getString("head")));
                        e.put("outUrl", st.url("web/user-" + u.getLongValue("userId") + ".html"));
                        e.put("doUrl", st.doUrl("do://jump/hp/one", u.getLongValue("userId")));
                        break;
                    }
                    case 5: {
                        JSONObject app = st.config.getJSONObject("shareApp");
                        e.put("title", app.getString("title"));
                        e.put("content", app.getString("content"));
                        e.put("imageUrl", st.url(app.getString("imageUrl")));
                        // the link carries the sharer's funcId as the referral code
                        e.put("outUrl", st.url("web/app.html") + "?code=" + st.user(me).getString("funcId"));
                        e.put("doUrl", st.doUrl("do://jump/web/one", st.url("web/app.html")));
                        break;
                    }
                    default:
                        return c.fail(1, "不支持的分享类型");
                }
                return e;
            }
        });

        // component.update.Version list newer than verCode, newest first (empty: up to date).
        s.route("general/UnupdateVersionListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                int verCode = c.pInt("verCode");
                JSONArray out = new JSONArray();
                for (Object o : c.store().seedList("versions")) {
                    JSONObject v = (JSONObject) o;
                    if (v.getIntValue("verNum") <= verCode) continue;
                    JSONObject w = Store.copy(v);
                    w.put("downUrl", c.url(v.getString("downUrl")));
                    out.add(w);
                }
                UgcApi.sortBy(out, "verNum", false);
                return out;
            }
        });
    }

    /** The update service that the Umeng update stand-in asks: is a version newer than versionCode published? */
    static void registerUpdateCheck(BackendServer s) {
        s.route("update/Check", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                int installed = c.pInt("versionCode");
                JSONObject newest = null;
                for (Object o : c.store().seedList("versions")) {
                    JSONObject v = (JSONObject) o;
                    if (newest == null || v.getIntValue("verNum") > newest.getIntValue("verNum")) newest = v;
                }
                JSONObject out = new JSONObject(true);
                boolean update = newest != null && newest.getIntValue("verNum") > installed;
                out.put("update", update);
                if (update) {
                    out.put("version", newest.getString("showName"));
                    out.put("updateLog", Store.str(newest, "info"));
                }
                return out;
            }
        });
    }

    static void registerSearch(BackendServer s) {
        // searchType 1 blogs (newest first), 2 topics, 3 users; paged after lastId (that kind's id).
        s.route("general/Search", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.uid();
                Store st = c.store();
                String key = c.p("key", "").trim().toLowerCase();
                if (key.length() == 0) return c.fail(1, "请输入关键词");
                int type = c.pInt("searchType", 1);
                List<Object> found = new ArrayList<Object>();
                List<Long> ids = new ArrayList<Long>();
                if (type == 1) {
                    List<Store.BlogRec> list = new ArrayList<Store.BlogRec>();
                    for (Store.BlogRec b : st.blogs.values()) {
                        if (!b.deleted && (b.content.toLowerCase().contains(key) || b.topic.toLowerCase().contains(key))) list.add(b);
                    }
                    Store.sortNewest(list);
                    for (Store.BlogRec b : list) {
                        found.add(st.blogView(b, me, false));
                        ids.add(b.blogId);
                    }
                } else if (type == 2) {
                    for (JSONObject t : st.topics.values()) {
                        if (t.getString("name").toLowerCase().contains(key) || Store.str(t, "briefIntro").toLowerCase().contains(key)) {
                            found.add(st.topicView(t, me));
                            ids.add(t.getLongValue("topicId"));
                        }
                    }
                } else if (type == 3) {
                    for (JSONObject u : st.users.values()) {
                        if (st.isGuest(u)) continue;
                        JSONObject v = st.userView(u, me);
                        if (v.getString("nickName").toLowerCase().contains(key) || v.getString("realName").toLowerCase().contains(key)
                                || v.getString("remarkName").toLowerCase().contains(key)) {
                            found.add(v);
                            ids.add(u.getLongValue("userId"));
                        }
                    }
                } else {
                    return c.fail(1, "不支持的搜索类型");
                }
                JSONArray out = new JSONArray();
                out.addAll(Store.page(found, ids, c.pLong("lastId"), c.pInt("objCount", 20), type == 1));
                return out;
            }
        });
    }

    static long parse(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Banners (model.DCBanner) of a seed section, with absolute image URLs. */
    static JSONArray banners(Call c, String key) {
        JSONArray out = new JSONArray();
        JSONObject all = c.store().seed.getJSONObject("banners");
        if (all == null || all.getJSONArray(key) == null) return out;
        for (Object o : all.getJSONArray(key)) {
            JSONObject b = Store.copy((JSONObject) o);
            b.put("image", c.store().imageOf(b.getString("image")));
            JSONObject d = b.getJSONObject("doUrl");
            if (d != null && "do://jump/web/one".equals(d.getString("action"))) {
                d.getJSONArray("paramList").set(0, c.url(d.getJSONArray("paramList").getString(0)));
            }
            out.add(b);
        }
        return out;
    }
}
