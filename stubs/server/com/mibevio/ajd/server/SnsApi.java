// Backend replacement (the real server can't be had): "sns/..." endpoints (follows, remarks, lollipops).
package com.mibevio.ajd.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Follow lists and the person-page actions. Follow states in the answers are seen from the
 * session user (see {@link Store#followState}).
 */
final class SnsApi {
    private SnsApi() {
    }

    static void register(BackendServer s) {
        // direction 0: whom objId follows; 1: who follows objId. Paged by lastId (a user id).
        s.route("sns/FollowListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long viewer = c.uid();
                long obj = c.pLong("objId", viewer);
                if (c.store().user(obj) == null) return c.fail(1, "该用户不存在");
                List<Long> ids = c.pLong("direction") == 1 ? c.store().followersOf(obj) : c.store().followingOf(obj);
                List<Long> page = Store.page(ids, ids, c.pLong("lastId"), c.pInt("count", 50), false);
                JSONArray out = new JSONArray();
                for (Long id : page) out.add(c.store().userView(id, viewer));
                return out;
            }
        });

        s.route("sns/FollowAdd", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject me = c.requireMember();
                long meId = me.getLongValue("userId");
                long obj = c.pLong("objId");
                if (obj == meId) return c.fail(1, "不能关注自己哦");
                if (c.store().user(obj) == null) return c.fail(1, "该用户不存在");
                if (!c.store().follow(meId, obj)) return c.fail(1, "你已经关注过TA了");
                JSONObject data = new JSONObject(true);
                data.put("ext", ext(c, me.getString("nickName") + "关注了你", "去看看TA的主页吧", meId));
                data.put("followState", c.store().followState(meId, obj));
                return c.ok(data, "关注成功");
            }
        });

        s.route("sns/FollowDelete", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject me = c.requireMember();
                long meId = me.getLongValue("userId");
                long obj = c.pLong("objId");
                if (!c.store().unfollow(meId, obj)) return c.fail(1, "你还没有关注TA");
                return c.ok(null, "已取消关注");
            }
        });

        s.route("sns/UserRemarkAdd", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject me = c.requireMember();
                long obj = c.pLong("objId");
                if (c.store().user(obj) == null) return c.fail(1, "该用户不存在");
                String name = c.p("name", "").trim();
                if (name.length() > 8) return c.fail(1, "备注太长了哦~");
                c.store().setRemark(me.getLongValue("userId"), obj, name);
                return c.ok(null, "添加备注成功");
            }
        });

        // Sends lollipops from today's allowance; answers what is left and an Ext for the chat card.
        s.route("sns/LollipopAdd", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject me = c.requireMember();
                long meId = me.getLongValue("userId");
                long obj = c.pLong("objId");
                int count = Math.max(1, c.pInt("count", 1));
                JSONObject him = c.store().user(obj);
                if (him == null) return c.fail(1, "该用户不存在");
                if (obj == meId) return c.fail(1, "不能送给自己哦");
                if (c.store().lollipopsLeft(meId) < count) return c.fail(1, "今天的棒棒糖已经送完啦，明天再来吧");
                c.store().spendLollipops(meId, count);
                him.put("lollipopCount", him.getIntValue("lollipopCount") + count);
                JSONObject data = new JSONObject(true);
                data.put("lastCount", c.store().lollipopsLeft(meId));
                data.put("ext", ext(c, me.getString("nickName") + "送了你一根棒棒糖", "这是一只棒棒糖。", meId));
                return c.ok(data, "");
            }
        });

        s.route("sns/FirstWelcomeAdd", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject me = c.requireUser();
                me.put("welcomed", true);
                return c.ok(null);
            }
        });
    }

    /** A chat card (model.Ext) that opens the sender's page. */
    static JSONObject ext(Call c, String title, String content, long senderId) {
        JSONObject e = new JSONObject(true);
        e.put("title", title);
        e.put("content", content);
        e.put("imageUrl", c.store().userView(senderId, 0).getJSONObject("headImage").getString("imageUrl"));
        e.put("outUrl", c.url("web/user-" + senderId + ".html"));
        e.put("extType", 100);
        e.put("version", 1L);
        e.put("doUrl", c.store().doUrl("do://jump/hp/one", senderId));
        return e;
    }

    static List<Long> ids(JSONArray a) {
        List<Long> l = new ArrayList<Long>();
        for (Object o : a) l.add(((Number) o).longValue());
        return l;
    }
}
