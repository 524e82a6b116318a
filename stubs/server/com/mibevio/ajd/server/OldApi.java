// Backend replacement (the real server can't be had): old-generation endpoints (/user, /microblog, /app, and the "tools"/"together"/"organizationAdminNew" services).
package com.mibevio.ajd.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The old backend over the same data. Users are answered as the old Person (id, funId, headUrl,
 * trueName, status = user type (guest 9), follow 0..3, friendState 2 self / 1 mutual), blogs as the old
 * Blog. The service calls ("tools", "together", "organizationAdminNew") reply
 * {"code","data","desc"} and name their user by the "uid"/"usrId" they send.
 */
final class OldApi {
    private OldApi() {
    }

    static void register(BackendServer s) {
        registerUser(s);
        registerBlog(s);
        registerApp(s);
        registerYiqi(s);
        registerChatNight(s);
        s.serviceRoute("organizationAdminNew/index.php/Index/getArticleReturn", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject u = c.store().user(c.pLong("uid"));
                if (u == null) return c.fail(1, "不存在此用户");
                JSONArray acks = c.store().seedList("articleAcks");
                JSONObject ack = new JSONObject(true);
                ack.put("aid", c.p("aid", ""));
                ack.put("uid", c.pLong("uid"));
                ack.put("time", c.store().now());
                acks.add(ack);
                return c.ok("ok", "ok");
            }
        });
    }

    // ---- users ----

    /** A user as the old Person reads it. */
    static JSONObject person(Store st, JSONObject u, long viewer) {
        JSONObject v = st.userView(u, viewer);
        long id = u.getLongValue("userId");
        JSONObject p = new JSONObject(true);
        p.put("id", id);
        p.put("funId", u.getString("funcId"));
        p.put("sex", v.getString("sex"));
        p.put("headUrl", v.getJSONObject("headImage").getString("imageUrl"));
        p.put("loveState", v.getString("loveState"));
        p.put("nameVisiable", v.getBooleanValue("nameVisiable") ? 1 : 0);
        int state = v.getIntValue("followState");
        p.put("friendState", viewer == id ? 2 : state == 3 ? 1 : 0);
        p.put("follow", state == 4 ? 0 : state);
        p.put("nickName", v.getString("nickName"));
        p.put("trueName", v.getString("realName"));
        p.put("remarkName", v.getString("remarkName"));
        // the old type codes match the new ones except the guest (5 new, 9 old)
        p.put("status", v.getIntValue("userType") == 5 ? 9 : v.getIntValue("userType"));
        p.put("phoneNumber", v.getString("phoneNumber"));
        p.put("phoneVertify", v.getString("phoneNumber").length() > 0 ? 1 : 0);
        p.put("depId", v.getLongValue("depId"));
        p.put("majId", v.getLongValue("majId"));
        p.put("depName", v.getString("depName"));
        p.put("majName", v.getString("majName"));
        int enr = 0;
        try {
            enr = Integer.parseInt(v.getString("enrDate").trim());
        } catch (NumberFormatException ignored) {
        }
        p.put("enrDate", enr);
        p.put("intro", v.getString("intro"));
        p.put("background", v.getJSONObject("backgroundImage").getString("imageUrl"));
        p.put("constel", v.getString("constel"));
        p.put("hometown", v.getString("hometown"));
        p.put("hobby", v.getString("hobby"));
        p.put("homepageZanCount", v.getIntValue("lollipopCount"));
        return p;
    }

    private static void registerUser(BackendServer s) {
        // data.account: the session as JSON text (userId/id, token, …), as the new login answers it.
        s.route("user/UserLogin", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject u = c.store().userByFuncId(c.p("funcId", ""));
                if (u == null || !c.p("password", "").equals(u.getString("password"))) return c.fail(2, "学号或密码错误");
                c.store().verify(u.getString("funcId"));
                JSONObject account = c.store().account(u, c.store().newSession(u.getLongValue("userId")));
                account.put("id", u.getLongValue("userId"));
                account.remove("user");
                JSONObject data = new JSONObject(true);
                data.put("account", JSON.toJSONString(account));
                return c.ok(data, "登录成功");
            }
        });

        s.route("user/UserCompleteInfoGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long viewer = c.uid();
                JSONObject u = c.store().user(c.pLong("usrId"));
                if (u == null) return c.fail(1, "不存在此用户");
                return person(c.store(), u, viewer);
            }
        });

        // Everyone the user follows or is followed by.
        s.route("user/UserRelationListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.uid();
                Set<Long> ids = new LinkedHashSet<Long>(c.store().followingOf(me));
                ids.addAll(c.store().followersOf(me));
                JSONArray out = new JSONArray();
                for (Long id : ids) out.add(person(c.store(), c.store().user(id), me));
                return out;
            }
        });

        // School identity check: 0 new, 2 already registered (both pass), 1 wrong.
        s.route("user/UserCheck", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject person = c.store().schoolPerson(c.p("funId"));
                if (person == null || !person.getString("password").equals(c.p("funPasswd", ""))) {
                    return c.fail(1, "学号或教务密码错误");
                }
                c.store().verify(person.getString("funcId"));
                JSONObject data = new JSONObject(true);
                data.put("name", person.getString("name"));
                data.put("sex", person.getString("sex"));
                if (c.store().userByFuncId(person.getString("funcId")) != null) return c.fail(2, "该学号已经注册过了", data);
                return c.ok(data, "验证通过");
            }
        });

        s.route("user/GetPhoneViaFunId", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject u = c.store().userByFuncId(c.p("funId", ""));
                if (u == null) return c.fail(1, "该学号还没有注册");
                String phone = Store.str(u, "phoneNumber");
                if (phone.length() == 0) return c.fail(1, "该账号没有绑定手机");
                // the SMS code sent to this number is checked on the phone; the number look-up counts as the check
                c.store().verify(u.getString("funcId"));
                return c.ok(phone);
            }
        });

        s.route("user/UserAlterPassword", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject u = c.store().userByFuncId(c.p("funcId", ""));
                if (u == null) return c.fail(1, "该学号还没有注册");
                String funcId = u.getString("funcId");
                if (!c.store().isVerified(funcId)) return c.fail(1, "请先验证身份");
                String password = c.p("password", "");
                if (password.length() < 6 || password.length() > 16) return c.fail(1, "密码必须是6-16位");
                u.put("password", password);
                c.store().unverify(funcId);
                return c.ok(null, "密码修改成功");
            }
        });

        Api depts = new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONArray out = new JSONArray();
                for (Object o : c.store().seed.getJSONObject("school").getJSONArray("depts")) {
                    JSONObject d = (JSONObject) o;
                    JSONObject v = new JSONObject(true);
                    v.put("id", d.getLongValue("deptId"));
                    v.put("name", d.getString("fullName"));
                    JSONArray majors = new JSONArray();
                    for (Object m : d.getJSONArray("majorList")) {
                        JSONObject mv = new JSONObject(true);
                        mv.put("id", ((JSONObject) m).getLongValue("majorId"));
                        mv.put("name", ((JSONObject) m).getString("name"));
                        majors.add(mv);
                    }
                    v.put("major", majors);
                    out.add(v);
                }
                return out;
            }
        };
        s.route("user/UserDepInfoGet4Aes", depts);
        s.route("user/UserDepInfoGet", depts);

        s.route("user/UserRegisterWithMoreInfo", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                Store st = c.store();
                JSONObject person = st.schoolPerson(c.p("funId"));
                if (person == null || !st.isVerified(person.getString("funcId"))) return c.fail(1, "请先验证身份");
                if (st.userByFuncId(person.getString("funcId")) != null) return c.fail(2, "该学号已经注册过了");
                String nick = c.p("usrNick", person.getString("name")).trim();
                if (UserApi.nickTaken(st, nick, 0)) return c.fail(1, "这个昵称已经有人用了");
                String password = c.p("usrPasswd", "");
                if (password.length() < 6 || password.length() > 16) return c.fail(1, "密码必须是6-16位");
                JSONObject u = new JSONObject(true);
                u.put("funcId", person.getString("funcId"));
                u.put("password", password);
                u.put("nickName", nick);
                u.put("realName", c.p("usrName", person.getString("name")));
                u.put("sex", c.p("sex", person.getString("sex")));
                u.put("userType", person.getIntValue("userType"));
                u.put("depId", c.pLong("depId"));
                u.put("majId", c.pLong("majId"));
                u.put("enrDate", c.p("enrDate", ""));
                u.put("nameVisiable", false);
                st.addUser(u);
                u.put("head", "img/head-" + u.getLongValue("userId") + ".png");
                u.put("background", "img/bg-" + u.getLongValue("userId") + "-360x200.png");
                st.unverify(person.getString("funcId"));
                return c.ok(person(st, u, u.getLongValue("userId")), "注册成功");
            }
        });

        s.route("user/UserRemarkSend", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                if (c.store().user(c.pLong("objId")) == null) return c.fail(1, "不存在此用户");
                String name = c.p("name", "").trim();
                if (name.length() > 8) return c.fail(1, "备注太长了哦~");
                c.store().setRemark(me, c.pLong("objId"), name);
                return c.ok(null, "添加备注成功");
            }
        });

        // One lollipop to objId; data = lollipops left today.
        s.route("user/UserHomePageZanSend", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                JSONObject him = c.store().user(c.pLong("objId"));
                if (him == null) return c.fail(1, "不存在此用户");
                if (him.getLongValue("userId") == me) return c.fail(1, "不能送给自己哦");
                if (c.store().lollipopsLeft(me) < 1) return c.fail(1, "今天的棒棒糖已经送完啦，明天再来吧");
                c.store().spendLollipops(me, 1);
                him.put("lollipopCount", him.getIntValue("lollipopCount") + 1);
                return c.ok(c.store().lollipopsLeft(me), "赠送成功");
            }
        });

        s.route("user/UserFriendAdd", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                long obj = c.pLong("objId");
                if (obj == me) return c.fail(1, "不能关注自己哦");
                if (c.store().user(obj) == null) return c.fail(1, "不存在此用户");
                if (!c.store().follow(me, obj)) return c.fail(1, "你已经关注过TA了");
                return c.ok(null, "关注成功");
            }
        });

        s.route("user/UserFriendDelete", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                if (!c.store().unfollow(me, c.pLong("objId"))) return c.fail(1, "你还没有关注TA");
                return c.ok(null, "已取消关注");
            }
        });

        s.route("user/UserUpdateClientID", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.uid();
                String cid = c.p("clientId", "").trim();
                if (cid.length() == 0) return c.fail(1, "缺少clientId");
                c.store().pushClients.put(me, cid);
                return c.ok(null);
            }
        });
    }

    // ---- blogs ----

    /** A blog as the old dao Blog reads it. */
    static JSONObject oldBlog(Store st, Store.BlogRec b, long viewer) {
        JSONObject v = new JSONObject(true);
        v.put("id", b.blogId);
        v.put("author", person(st, st.user(b.authorId), viewer));
        v.put("blogContent", b.content);
        v.put("time", b.createtime);
        JSONObject topic = new JSONObject(true);
        topic.put("topic", b.topic);
        v.put("topic", topic);
        v.put("commentCount", st.commentsOf(b.blogId).size());
        v.put("zanCount", b.likes.size());
        v.put("isZaned", b.likes.contains(viewer) ? 1 : 0);
        v.put("transCount", st.transCount(b.blogId));
        v.put("browseCount", b.browseCount);
        JSONArray imgs = new JSONArray();
        for (String i : b.images) imgs.add(st.url(i));
        v.put("imageUrlList", imgs);
        v.put("imageUrlList2", imgs);
        v.put("share", b.ext == null ? "" : b.ext.toJSONString());
        return v;
    }

    private static void registerBlog(BackendServer s) {
        // contentType: 3 friends, 5 one person (frdId), 6 topic (topicStr), otherwise newest.
        s.route("microblog/MicroblogListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                Store st = c.store();
                long me = c.uid();
                int type = c.pInt("contentType");
                List<Store.BlogRec> list = new ArrayList<Store.BlogRec>();
                List<Long> followed = st.followingOf(me);
                for (Store.BlogRec b : st.blogs.values()) {
                    if (b.deleted) continue;
                    if (type == 3 && !(b.authorId == me || followed.contains(b.authorId))) continue;
                    if (type == 5 && b.authorId != c.pLong("frdId")) continue;
                    if (type == 6 && !b.topic.equals(c.p("topicStr", ""))) continue;
                    list.add(b);
                }
                Store.sortNewest(list);
                List<Long> ids = new ArrayList<Long>();
                for (Store.BlogRec b : list) ids.add(b.blogId);
                JSONArray out = new JSONArray();
                for (Store.BlogRec b : Store.page(list, ids, c.pLong("lastId"), c.pInt("objCount", 15), true)) {
                    out.add(oldBlog(st, b, me));
                }
                return out;
            }
        });

        s.route("microblog/MicroblogDetailGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.uid();
                Store.BlogRec b = c.store().blog(c.pLong("mblogId"));
                if (b == null) return c.fail(3, "该动态已被删除");
                b.browseCount++;
                return oldBlog(c.store(), b, me);
            }
        });

        s.route("microblog/MicroblogSend", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                Store st = c.store();
                List<String> images = new ArrayList<String>();
                if (c.has("images")) {
                    try {
                        for (Object o : JSON.parseArray(c.p("images"))) images.add(UserApi.fileRel(st, String.valueOf(o)));
                    } catch (RuntimeException e) {
                        return c.fail(1, "图片列表格式不对");
                    }
                }
                String content = c.p("content", "").trim();
                long transId = c.pLong("transId");
                if (transId > 0 && st.blog(transId) == null) return c.fail(3, "原动态已被删除");
                if (content.length() == 0 && images.isEmpty() && transId == 0) return c.fail(1, "说点什么吧");
                JSONObject ext = null;
                if (c.has("share")) {
                    try {
                        ext = JSON.parseObject(c.p("share"));
                    } catch (RuntimeException e) {
                        ext = null;
                    }
                }
                Store.BlogRec b = st.addBlog(me, content, images, c.p("topic", ""), transId, ext);
                return c.ok(b.blogId, "发表成功");
            }
        });

        s.route("microblog/MicroblogZanSend", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                Store.BlogRec b = c.store().blog(c.pLong("mblogId"));
                if (b == null) return c.fail(3, "该动态已被删除");
                if (b.likes.add(me) && b.authorId != me) {
                    c.store().addMsg(b.authorId, me, 8, b.blogId, JSON.toJSONString(c.store().blogView(b, b.authorId, false)), "");
                }
                return c.ok(b.likes.size());
            }
        });

        s.route("microblog/MicroblogDelete", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                Store.BlogRec b = c.store().blogs.get(c.pLong("mblogId"));
                if (b == null || b.deleted) return c.ok(null, "已删除");
                if (b.authorId != me) return c.fail(1, "只能删除自己的动态");
                b.deleted = true;
                return c.ok(null, "删除成功");
            }
        });

        // Old topic board: dao Topic {topic, intro, count, recRank, lastBlogContent, lastBlogPic}.
        s.route("microblog/TopicBoardGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                c.requireUser();
                Store st = c.store();
                JSONArray out = new JSONArray();
                for (JSONObject t : st.topics.values()) {
                    String name = t.getString("name");
                    List<Store.BlogRec> bl = st.topicBlogs(name);
                    JSONObject v = new JSONObject(true);
                    v.put("id", t.getLongValue("topicId"));
                    v.put("topic", name);
                    v.put("intro", Store.str(t, "briefIntro"));
                    v.put("count", bl.size());
                    v.put("recRank", t.getIntValue("recRank"));
                    v.put("lastBlogContent", bl.isEmpty() ? "" : bl.get(0).content);
                    v.put("lastBlogPic", bl.isEmpty() || bl.get(0).images.isEmpty() ? st.url(t.getString("icon")) : st.url(bl.get(0).images.get(0)));
                    out.add(v);
                }
                UgcApi.sortBy(out, "count", false);
                return out;
            }
        });
    }

    // ---- app ----

    private static void registerApp(BackendServer s) {
        s.route("app/InitionConfigGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject cfg = c.store().config;
                JSONObject o = new JSONObject(true);
                o.put("shareUrlPre", c.url(cfg.getString("shareUrlPre")));
                o.put("aboutUsUrl", c.url(cfg.getString("aboutUsUrl")));
                o.put("appLogoUrl", c.url(cfg.getString("appLogoUrl")));
                o.put("homePageUrl", c.url(cfg.getString("homePageUrl")));
                return o;
            }
        });

        // Version history (dao VersionFeature), newest first.
        s.route("app/GetVersionInfo", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONArray out = new JSONArray();
                for (Object o : c.store().seedList("versions")) {
                    JSONObject v = (JSONObject) o;
                    JSONObject f = new JSONObject(true);
                    f.put("verNum", v.getIntValue("verNum"));
                    f.put("showName", v.getString("showName"));
                    f.put("totalSize", v.getDoubleValue("totalSize") / 1024.0);
                    f.put("addSize", v.getDoubleValue("addSize"));
                    f.put("releaseTime", v.getLongValue("releaseTimeMs"));
                    f.put("rank", v.getIntValue("rank"));
                    JSONArray features = new JSONArray();
                    for (String line : Store.str(v, "info").split("。")) if (line.trim().length() > 0) features.add(line.trim());
                    f.put("featureList", features);
                    out.add(f);
                }
                UgcApi.sortBy(out, "verNum", false);
                return out;
            }
        });
    }

    // ---- together (yiqi) ----

    static JSONObject yiqiView(Store st, JSONObject y, long viewer) {
        JSONObject v = new JSONObject(true);
        v.put("id", y.getLongValue("id"));
        v.put("theme", y.getString("theme"));
        v.put("content", y.getString("content"));
        v.put("person", yiqiPerson(st, st.user(y.getLongValue("creator")), viewer));
        JSONArray members = new JSONArray();
        for (Long m : SnsApi.ids(y.getJSONArray("members"))) {
            JSONObject u = st.user(m);
            if (u != null) members.add(yiqiPerson(st, u, viewer));
        }
        v.put("memberList", members);
        v.put("memberCount", members.size());
        v.put("maxMember", y.getIntValue("maxMember"));
        v.put("isRequireTel", y.getIntValue("isRequireTel"));
        v.put("yiqiTime", y.getLongValue("yiqiTime"));
        v.put("yiqiPlace", y.getString("yiqiPlace"));
        v.put("signTime", y.getLongValue("signTime"));
        v.put("spend", y.getDoubleValue("spend"));
        v.put("createtime", y.getLongValue("createtime"));
        v.put("type", y.getIntValue("type"));
        JSONArray imgs = new JSONArray();
        JSONArray images = y.getJSONArray("images");
        if (images != null) for (Object i : images) imgs.add(st.url(String.valueOf(i)));
        v.put("imageUrlList", imgs);
        v.put("imageUrlListHD", imgs);
        return v;
    }

    /** A yiqi's creator or member, with the stored phone number that the yiqi's contact offers. */
    private static JSONObject yiqiPerson(Store st, JSONObject u, long viewer) {
        JSONObject p = person(st, u, viewer);
        String phone = Store.str(u, "phoneNumber");
        p.put("phoneNumber", phone);
        p.put("phoneVertify", phone.length() > 0 ? 1 : 0);
        return p;
    }

    private static JSONObject yiqi(Store st, long id) {
        return st.find("yiqi", "id", id);
    }

    private static void registerYiqi(BackendServer s) {
        // type 2: by people (the 个人 tab), 1: by organisations (组织), 3: mine (created or joined); newest first.
        s.serviceRoute("together/YiqiListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                Store st = c.store();
                long me = c.pLong("usrId");
                if (st.user(me) == null) return c.fail(1, "不存在此用户", "不存在此用户");
                int type = c.pInt("type", 1);
                if (type < 1 || type > 3) return c.fail(2, "类型错误", "类型错误");
                List<JSONObject> list = new ArrayList<JSONObject>();
                List<Long> ids = new ArrayList<Long>();
                JSONArray all = st.seedList("yiqi");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JSONObject y = all.getJSONObject(i);
                    if (y.getBooleanValue("deleted")) continue;
                    JSONObject creator = st.user(y.getLongValue("creator"));
                    boolean org = creator != null && creator.getIntValue("userType") == 2;
                    if (type == 2 && org) continue;
                    if (type == 1 && !org) continue;
                    if (type == 3 && y.getLongValue("creator") != me && !SnsApi.ids(y.getJSONArray("members")).contains(me)) continue;
                    list.add(y);
                    ids.add(y.getLongValue("id"));
                }
                JSONArray out = new JSONArray();
                for (JSONObject y : Store.page(list, ids, c.pLong("lastId"), c.pInt("objCount", 15), true)) out.add(yiqiView(st, y, me));
                return out;
            }
        });

        s.serviceRoute("together/YiqiOneGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject y = yiqi(c.store(), c.pLong("yiqiId"));
                if (y == null || y.getBooleanValue("deleted")) return c.fail(1, "没有该一起", "没有该一起");
                return yiqiView(c.store(), y, c.pLong("usrId"));
            }
        });

        s.serviceRoute("together/YiqiJoin", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                Store st = c.store();
                long me = c.pLong("usrId");
                if (st.user(me) == null) return c.fail(1, "不存在此用户", "不存在此用户");
                JSONObject y = yiqi(st, c.pLong("yiqiId"));
                if (y == null || y.getBooleanValue("deleted")) return c.fail(2, "没有该一起", "没有该一起");
                JSONArray members = y.getJSONArray("members");
                if (SnsApi.ids(members).contains(me) || y.getLongValue("creator") == me) return c.fail(4, "你已经加入了", "你已经加入了");
                if (members.size() >= y.getIntValue("maxMember")) return c.fail(3, "用户已满", "用户已满");
                if (y.getLongValue("signTime") > 0 && y.getLongValue("signTime") < st.now()) return c.fail(5, "报名已经截止了", "报名已经截止了");
                members.add(me);
                return c.ok("加入成功", "加入成功");
            }
        });

        s.serviceRoute("together/YiqiQuit", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                Store st = c.store();
                long me = c.pLong("usrId");
                if (st.user(me) == null) return c.fail(1, "不存在此用户", "不存在此用户");
                JSONObject y = yiqi(st, c.pLong("yiqiId"));
                if (y == null || y.getBooleanValue("deleted")) return c.fail(2, "没有该一起", "没有该一起");
                JSONArray members = y.getJSONArray("members");
                for (int i = 0; i < members.size(); i++) {
                    if (members.getLongValue(i) == me) {
                        members.remove(i);
                        return c.ok("已退出", "已退出");
                    }
                }
                return c.fail(3, "你不在这个一起里", "你不在这个一起里");
            }
        });

        s.serviceRoute("together/YiqiDelete", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject y = yiqi(c.store(), c.pLong("yiqiId"));
                if (y == null || y.getBooleanValue("deleted")) return c.fail(1, "没有该一起", "没有该一起");
                y.put("deleted", true);
                return c.ok("删除成功", "删除成功");
            }
        });

        s.serviceRoute("together/YiqiCreate", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                Store st = c.store();
                long me = c.pLong("usrId");
                JSONObject u = st.user(me);
                if (u == null) return c.fail(1, "不存在此用户", "不存在此用户");
                String theme = c.p("theme", "").trim();
                if (theme.length() == 0) return c.fail(2, "主题不能为空", "主题不能为空");
                int max = c.pInt("maxMember", 0);
                if (max < 1) return c.fail(2, "人数至少为1", "人数至少为1");
                JSONArray images = new JSONArray();
                if (c.has("image")) {
                    try {
                        for (Object o : JSON.parseArray(c.p("image"))) images.add(UserApi.fileRel(st, String.valueOf(o)));
                    } catch (RuntimeException e) {
                        return c.fail(2, "图片格式不对", "图片格式不对");
                    }
                }
                JSONObject y = new JSONObject(true);
                y.put("id", st.nextId("yiqi"));
                y.put("creator", me);
                y.put("type", u.getIntValue("userType") == 2 ? 2 : 1);
                y.put("theme", theme);
                y.put("content", c.p("content", ""));
                y.put("images", images);
                y.put("yiqiTime", c.pLong("yiqiTime"));
                y.put("yiqiPlace", c.p("yiqiPlace", ""));
                y.put("signTime", c.pLong("signTime"));
                y.put("isRequireTel", c.pInt("isRequireTel"));
                y.put("maxMember", max);
                y.put("spend", c.pDouble("spend", 0));
                y.put("members", new JSONArray());
                y.put("createtime", st.now());
                st.seedList("yiqi").add(y);
                return c.ok(y.getLongValue("id"), "发起成功");
            }
        });

        s.serviceRoute("together/YiqiNowCountGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                int n = 0;
                for (Object o : c.store().seedList("yiqi")) {
                    JSONObject y = (JSONObject) o;
                    if (!y.getBooleanValue("deleted") && y.getLongValue("yiqiTime") > c.store().now()) n++;
                }
                return n;
            }
        });

        s.serviceRoute("together/YiqiNewCountGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long local = c.pLong("localId");
                int n = 0;
                for (Object o : c.store().seedList("yiqi")) {
                    JSONObject y = (JSONObject) o;
                    if (!y.getBooleanValue("deleted") && y.getLongValue("id") > local) n++;
                }
                return n;
            }
        });
    }

    // ---- tools: chat-night rooms ----

    static JSONObject roomView(Store st, JSONObject r, long uid) {
        JSONObject v = new JSONObject(true);
        v.put("groupid", r.getLongValue("groupid"));
        v.put("groupname", r.getString("groupname"));
        v.put("desc", Store.str(r, "desc"));
        v.put("groupowner", String.valueOf(r.getLongValue("groupowner")));
        v.put("count", r.getJSONArray("members").size());
        v.put("isExist", SnsApi.ids(r.getJSONArray("members")).contains(uid));
        return v;
    }

    /** The anonymous name a user has in a hidden room (stable per user and room). */
    static JSONObject hiddenIdentity(Store st, JSONObject room, long uid) {
        JSONArray names = st.config.getJSONArray("chatNightNames");
        int i = (int) Math.abs((uid * 31 + room.getLongValue("groupid")) % names.size());
        JSONObject d = new JSONObject(true);
        d.put("uid", uid);
        d.put("nickname", names.getString(i));
        d.put("header", st.url("img/night-" + i + ".png"));
        return d;
    }

    private static JSONObject room(Store st, long groupid) {
        return st.find("chatNightRooms", "groupid", groupid);
    }

    private static void registerChatNight(BackendServer s) {
        s.serviceRoute("tools/AHU/native/im.service", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                Store st = c.store();
                String service = c.p("service", "");
                long uid = c.pLong("uid");
                if (service.equals("getConfig")) {
                    JSONObject t = new JSONObject(true);
                    t.put("start", st.config.getJSONObject("chatNight").getString("start"));
                    t.put("end", st.config.getJSONObject("chatNight").getString("end"));
                    return t;
                }
                if (service.equals("createGroup")) {
                    JSONObject data;
                    try {
                        data = JSON.parseObject(c.p("groupdata", ""));
                    } catch (RuntimeException e) {
                        data = null;
                    }
                    if (data == null || Store.str(data, "groupname").trim().length() == 0) return c.fail(1, "群名不能为空");
                    long owner = data.getLongValue("groupowner");
                    if (st.user(owner) == null) return c.fail(1, "不存在此用户");
                    JSONObject r = new JSONObject(true);
                    r.put("groupid", st.nextId("chatNightRoom"));
                    r.put("groupname", data.getString("groupname").trim());
                    r.put("desc", Store.str(data, "desc"));
                    r.put("groupowner", owner);
                    r.put("type", c.pInt("type", 1) == 1 ? 0 : 1);
                    JSONArray members = new JSONArray();
                    members.add(owner);
                    r.put("members", members);
                    st.seedList("chatNightRooms").add(r);
                    return c.ok(roomView(st, r, owner), "创建成功");
                }
                if (st.user(uid) == null) return c.fail(1, "不存在此用户");
                if (service.equals("startPushservice")) {
                    JSONArray real = new JSONArray();
                    JSONArray hide = new JSONArray();
                    for (Object o : st.seedList("chatNightRooms")) {
                        JSONObject r = (JSONObject) o;
                        (r.getIntValue("type") == 1 ? hide : real).add(roomView(st, r, uid));
                    }
                    JSONObject d = new JSONObject(true);
                    d.put("real", real);
                    d.put("hide", hide);
                    return d;
                }
                JSONObject r = room(st, c.pLong("groupid"));
                if (r == null) return c.fail(2, "这个房间已经不存在了");
                JSONArray members = r.getJSONArray("members");
                if (service.equals("userJoin")) {
                    if (!SnsApi.ids(members).contains(uid)) {
                        int max = st.config.getJSONObject("chatNight").getIntValue("maxMembers");
                        if (members.size() >= max) return c.fail(3, "房间人满了");
                        members.add(uid);
                    }
                    JSONArray list = new JSONArray();
                    for (Long m : SnsApi.ids(members)) {
                        if (r.getIntValue("type") == 1) {
                            list.add(hiddenIdentity(st, r, m));
                        } else {
                            JSONObject p = person(st, st.user(m), uid);
                            JSONObject e = new JSONObject(true);
                            e.put("uid", m);
                            e.put("nickname", p.getString("nickName"));
                            e.put("header", p.getString("headUrl"));
                            list.add(e);
                        }
                    }
                    return c.ok(JSON.toJSONString(list), Store.str(r, "desc"));
                }
                if (service.equals("getUserdetail")) {
                    if (!SnsApi.ids(members).contains(uid)) return c.fail(4, "你不在这个房间里");
                    return hiddenIdentity(st, r, uid);
                }
                if (service.equals("userLeave")) {
                    for (int i = 0; i < members.size(); i++) {
                        if (members.getLongValue(i) == uid) {
                            members.remove(i);
                            return c.ok(null, "已离开");
                        }
                    }
                    return c.fail(4, "你不在这个房间里");
                }
                if (service.equals("editDesc")) {
                    if (r.getLongValue("groupowner") != uid) return c.fail(4, "只有群主能修改");
                    r.put("desc", c.p("desc", ""));
                    return c.ok(null, "修改成功");
                }
                return c.fail(1, "未知的服务: " + service);
            }
        });
    }
}
