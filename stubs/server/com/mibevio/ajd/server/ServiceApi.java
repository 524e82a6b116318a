// Backend replacement (the real server can't be had): "service/..." endpoints (tool tiles, coupons).
package com.mibevio.ajd.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Tool tiles (model.Service with do:// links) for the discover and mine tabs, and coupons
 * (records {id, ticketId, name, code, gmtCreate}; state 1 usable, 0 used).
 */
final class ServiceApi {
    private ServiceApi() {
    }

    static void register(BackendServer s) {
        s.route("service/ServiceDiscoveryListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                c.requireUser();
                JSONObject o = new JSONObject(true);
                o.put("banner", GeneralApi.banners(c, "discoverBanner"));
                o.put("large", services(c, "discover", 1));
                o.put("normal", services(c, "discover", 0));
                return o;
            }
        });

        s.route("service/ServiceMyListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                c.requireUser();
                return services(c, "mine", -1);
            }
        });

        // Registration with a referral code: the new account and the code's owner (a funcId) each get the ticket.
        s.route("service/AddTicketRecord", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                Store st = c.store();
                String funId = c.p("funId", "").trim();
                if (funId.length() == 0) return c.fail(1, "缺少学号");
                JSONObject ticket = st.find("tickets", "ticketId", c.pLong("ticketId"));
                if (ticket == null) return c.fail(1, "没有这种优惠券");
                String code = c.p("code", "").trim();
                JSONObject referrer = st.userByFuncId(code);
                if (referrer == null || referrer.getString("funcId").equalsIgnoreCase(funId)) return c.fail(1, "推荐码无效");
                for (Object o : st.seedList("ticketRecords")) {
                    JSONObject r = (JSONObject) o;
                    if (r.getString("funId").equalsIgnoreCase(funId) && r.getLongValue("ticketId") == ticket.getLongValue("ticketId")
                            && code.equalsIgnoreCase(r.getString("referral"))) {
                        return c.fail(1, "已经领取过了");
                    }
                }
                int state = c.pInt("state", 1);
                JSONObject mine = addRecord(st, funId, ticket, state, code);
                addRecord(st, referrer.getString("funcId"), ticket, 1, funId);
                return c.ok(mine.getString("id"), "领取成功");
            }
        });

        s.route("service/GetTicketRecord", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject me = c.requireUser();
                int state = c.pInt("state", 1);
                JSONArray out = new JSONArray();
                for (Object o : c.store().seedList("ticketRecords")) {
                    JSONObject r = (JSONObject) o;
                    if (!r.getString("funId").equalsIgnoreCase(me.getString("funcId")) || r.getIntValue("state") != state) continue;
                    JSONObject v = new JSONObject(true);
                    v.put("id", r.getString("id"));
                    v.put("ticketId", r.getString("ticketId"));
                    v.put("name", r.getString("name"));
                    v.put("code", r.getString("code"));
                    v.put("gmtCreate", r.getString("gmtCreate"));
                    out.add(0, v);
                }
                return out;
            }
        });

        s.route("service/GetTicketDetail", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                c.requireUser();
                JSONObject t = c.store().find("tickets", "ticketId", c.pLong("ticketId"));
                if (t == null) return c.fail(1, "没有这种优惠券");
                JSONObject v = Store.copy(t);
                v.put("ticketId", t.getString("ticketId"));
                v.put("image", c.url(t.getString("image")));
                return v;
            }
        });

        // Uses a coupon: only the owner's usable record (state 1 -> 0).
        s.route("service/UpDateRecordState", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject me = c.requireUser();
                for (Object o : c.store().seedList("ticketRecords")) {
                    JSONObject r = (JSONObject) o;
                    if (!r.getString("id").equals(c.p("recordId", ""))) continue;
                    if (!r.getString("funId").equalsIgnoreCase(me.getString("funcId"))) return c.fail(1, "这不是你的优惠券");
                    if (r.getIntValue("state") != 1) return c.fail(1, "这张优惠券已经用过了");
                    r.put("state", 0);
                    return c.ok(null, "操作成功");
                }
                return c.fail(1, "没有这张优惠券");
            }
        });
    }

    static JSONObject addRecord(Store st, String funId, JSONObject ticket, int state, String referral) {
        JSONObject r = new JSONObject(true);
        r.put("id", String.valueOf(st.nextId("ticketRecord")));
        r.put("ticketId", ticket.getString("ticketId"));
        r.put("funId", funId);
        r.put("name", ticket.getString("name"));
        r.put("code", st.randomDigits(8));
        r.put("gmtCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(st.now())));
        r.put("state", state);
        r.put("referral", referral);
        st.seedList("ticketRecords").add(r);
        return r;
    }

    /** The seed's services for a place ("discover" or "mine"); isLarge 1/0 picks, -1 takes all. */
    static JSONArray services(Call c, String place, int large) {
        JSONArray out = new JSONArray();
        for (Object o : c.store().seedList("services")) {
            JSONObject sv = (JSONObject) o;
            if (!place.equals(sv.getString("place"))) continue;
            if (large >= 0 && sv.getIntValue("isLarge") != large) continue;
            JSONObject v = Store.copy(sv);
            v.remove("place");
            v.put("icon", c.url(sv.getString("icon")));
            if (sv.getString("image") != null) v.put("image", c.url(sv.getString("image")));
            JSONObject d = v.getJSONObject("doUrl");
            if (d != null && "do://jump/web/one".equals(d.getString("action"))) {
                JSONArray pl = d.getJSONArray("paramList");
                if (pl != null && !pl.isEmpty()) pl.set(0, c.url(pl.getString(0)));
            }
            out.add(v);
        }
        return out;
    }
}
