// Backend replacement (the real server can't be had): "user/..." endpoints (login, register, profile).
package com.mibevio.ajd.server;

import com.alibaba.fastjson.JSONObject;

/**
 * Account and profile endpoints of the new generation. Codes: 0 ok; 1 refused (tip says why);
 * 2 wrong account/password at login (the app stops its silent re-login on 2), or "already
 * registered" at the identity check (the find-password flow goes on with 2).
 */
final class UserApi {
    private UserApi() {
    }

    static void register(BackendServer s) {
        s.route("user/Login", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                String funcId = c.p("funcId", "");
                String password = c.p("password", "");
                JSONObject u = c.store().userByFuncId(funcId);
                if (u == null || !password.equals(u.getString("password"))) {
                    return c.fail(2, "学号或密码错误");
                }
                c.store().verify(u.getString("funcId"));
                String token = c.store().newSession(u.getLongValue("userId"));
                return c.ok(c.store().account(u, token), "登录成功");
            }
        });

        s.route("user/DetailInfoGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long viewer = c.uid();
                JSONObject u = c.store().user(c.pLong("objId"));
                if (u == null) return c.fail(1, "该用户不存在");
                return c.store().userView(u, viewer);
            }
        });

        s.route("user/UserUpdate", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject u = c.requireMember();
                return updateProfile(c, u);
            }
        });

        s.route("user/PasswordUpdate", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                String funcId = c.p("funcId", "");
                String password = c.p("password", "");
                JSONObject u = c.store().userByFuncId(funcId);
                if (u == null) return c.fail(1, "该账号还没有注册");
                if (!c.store().isVerified(u.getString("funcId"))) {
                    return c.fail(1, "请先验证身份");
                }
                if (password.length() < 6 || password.length() > 16) return c.fail(1, "密码必须是6-16位");
                u.put("password", password);
                c.store().unverify(u.getString("funcId"));
                return c.ok(null, "密码修改成功");
            }
        });

        s.route("user/IdentityGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject system = null;
                for (Object o : c.store().seed.getJSONObject("school").getJSONArray("systems")) {
                    if (((JSONObject) o).getLongValue("systemId") == c.pLong("systemId")) system = (JSONObject) o;
                }
                if (system == null) return c.fail(1, "请选择教务系统");
                if (system.getIntValue("needCaptcha") == 1 && !c.store().checkCaptcha(c.p("cookie"), c.p("captcha"))) {
                    return c.fail(1, "验证码错误");
                }
                JSONObject person = c.store().schoolPerson(c.p("funcId"));
                if (person == null || !person.getString("password").equals(c.p("funcPassword", ""))) {
                    return c.fail(1, "学号或教务密码错误");
                }
                String funcId = person.getString("funcId");
                c.store().verify(funcId);
                JSONObject data = new JSONObject(true);
                data.put("name", person.getString("name"));
                data.put("sex", person.getString("sex"));
                if (c.store().userByFuncId(funcId) != null) {
                    return c.fail(2, "该学号已经注册过了", data);
                }
                return c.ok(data, "验证通过");
            }
        });

        s.route("user/UserAdd", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                Store st = c.store();
                JSONObject person = st.schoolPerson(c.p("funId"));
                if (person == null || !st.isVerified(person.getString("funcId"))) {
                    return c.fail(1, "请先验证身份");
                }
                String funcId = person.getString("funcId");
                if (st.userByFuncId(funcId) != null) return c.fail(2, "该学号已经注册过了");
                String nick = c.p("nickName", "").trim();
                if (nick.length() < 3 || nick.length() > 12) return c.fail(1, "用户名必须是3-12个字");
                if (!majorInDept(st, c.pLong("depId"), c.pLong("majId"))) return c.fail(1, "这个专业不属于所选的学院");
                if (nickTaken(st, nick, 0)) return c.fail(1, "这个昵称已经有人用了");
                String password = c.p("password", "");
                if (password.length() < 6 || password.length() > 16) return c.fail(1, "密码必须是6-16位");
                JSONObject u = new JSONObject(true);
                u.put("funcId", funcId);
                u.put("password", password);
                u.put("nickName", nick);
                u.put("realName", c.p("realName", person.getString("name")));
                u.put("sex", c.p("sex", person.getString("sex")));
                u.put("userType", c.pInt("userType", person.getIntValue("userType")));
                u.put("depId", c.pLong("depId"));
                u.put("majId", c.pLong("majId"));
                u.put("enrDate", c.p("enrDate", ""));
                u.put("nameVisiable", false);
                u.put("lollipopCount", 0);
                st.addUser(u);
                u.put("head", "img/head-" + u.getLongValue("userId") + ".png");
                u.put("background", "img/bg-" + u.getLongValue("userId") + "-360x200.png");
                st.unverify(funcId);
                return c.ok(st.userView(u, u.getLongValue("userId")), "注册成功");
            }
        });
    }

    static boolean nickTaken(Store st, String nick, long except) {
        for (JSONObject o : st.users.values()) {
            if (o.getLongValue("userId") != except && nick.equals(o.getString("nickName"))) return true;
        }
        return false;
    }

    /**
     * Changes the fields that were sent (a field left out, or sent as "null", stays), checks them,
     * and answers the whole user.
     */
    static Object updateProfile(Call c, JSONObject u) throws ApiException {
        Store st = c.store();
        long id = u.getLongValue("userId");
        JSONObject next = Store.copy(u);
        if (c.p("nickName") != null && !"null".equals(c.p("nickName"))) {
            String nick = c.p("nickName").trim();
            if (nick.length() == 0) throw new ApiException(1, "昵称不能为空");
            if (nick.length() > 12) throw new ApiException(1, "昵称太长了");
            if (nickTaken(st, nick, id)) throw new ApiException(1, "这个昵称已经有人用了");
            next.put("nickName", nick);
        }
        if (c.p("phoneNumber") != null && !"null".equals(c.p("phoneNumber"))) {
            String phone = c.p("phoneNumber").trim();
            if (phone.length() > 0 && !phone.matches("1\\d{10}")) throw new ApiException(1, "手机号格式不对");
            next.put("phoneNumber", phone);
        }
        if (c.p("email") != null && !"null".equals(c.p("email"))) {
            String mail = c.p("email").trim();
            if (mail.length() > 0 && !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiException(1, "邮箱格式不对");
            next.put("email", mail);
        }
        if (c.p("intro") != null && !"null".equals(c.p("intro"))) {
            if (c.p("intro").length() > 140) throw new ApiException(1, "简介太长了");
            next.put("intro", c.p("intro"));
        }
        for (String key : new String[]{"qq", "loveState", "hometown", "hobby", "constel"}) {
            if (c.p(key) != null && !"null".equals(c.p(key))) next.put(key, c.p(key));
        }
        if (c.has("enterYear")) next.put("enrDate", c.p("enterYear"));
        if (c.has("nameVisiable")) next.put("nameVisiable", c.pLong("nameVisiable") != 0);
        if (c.has("depId")) {
            long dep = c.pLong("depId");
            if (dep != 0 && st.dept(dep) == null) throw new ApiException(1, "没有这个学院");
            next.put("depId", dep);
        }
        if (c.has("majId")) {
            long maj = c.pLong("majId");
            if (maj != 0 && st.major(maj) == null) throw new ApiException(1, "没有这个专业");
            next.put("majId", maj);
        }
        if ((c.has("depId") || c.has("majId"))
                && !majorInDept(st, next.getLongValue("depId"), next.getLongValue("majId"))) {
            throw new ApiException(1, "这个专业不属于所选的学院");
        }
        if (c.has("head")) next.put("head", fileRel(st, c.p("head")));
        if (c.has("background")) next.put("background", fileRel(st, c.p("background")));
        u.clear();
        u.putAll(next);
        return c.ok(st.userView(u, id), "修改成功");
    }

    /** True when either id is 0 (not chosen) or the major is one of the department's. */
    static boolean majorInDept(Store st, long depId, long majId) {
        if (depId == 0 || majId == 0) return true;
        JSONObject dept = st.dept(depId);
        if (dept == null) return false;
        for (Object m : dept.getJSONArray("majorList")) {
            if (((JSONObject) m).getLongValue("majorId") == majId) return true;
        }
        return false;
    }

    /** An uploaded picture named by URL or by stored name, as a server path. */
    static String fileRel(Store st, String value) {
        String rel = st.rel(value.trim());
        if (!rel.contains("/") && st.file(rel) != null) rel = "files/" + rel;
        return rel;
    }
}
