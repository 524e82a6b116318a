// Backend replacement (the real server can't be had): the school tools, news, organisation wall, course members, forms and receipts.
package com.mibevio.ajd.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Grades, exams and borrowed books of the user's school record (by funcId), campus news, the
 * organisations, the members of a course group, and forms with their receipts (model.Form,
 * model.Receipt). The data is "seed-tool.json" (classpath), merged into the store's seed at start;
 * receipts sent by ReceiptAdd join the seeded ones.
 */
final class ToolApi {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private ToolApi() {
    }

    static void register(BackendServer s) {
        load(s.store());

        s.route("course/CourseMemberListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long uid = c.uid();
                JSONObject course = c.store().find("courses", "courseId", c.pLong("courseId"));
                if (course == null) return c.fail(1, "没有这门课");
                return CourseApi.courseView(c, course, uid).getJSONArray("memberList");
            }
        });

        // {gpa, scoreList[{term, courseName, credit, score, point, type}]}, newest term first.
        s.route("course/ScoreListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject me = c.requireMember();
                JSONArray list = new JSONArray();
                double points = 0, credits = 0;
                for (Object o : c.store().seedList("grades")) {
                    JSONObject g = (JSONObject) o;
                    if (!g.getString("funcId").equalsIgnoreCase(me.getString("funcId"))) continue;
                    JSONObject v = new JSONObject(true);
                    v.put("term", g.getString("term"));
                    v.put("courseName", g.getString("courseName"));
                    v.put("credit", g.getString("credit"));
                    v.put("score", g.getString("score"));
                    double point = point(g.getDoubleValue("score"));
                    v.put("point", point);
                    v.put("type", g.getString("type"));
                    list.add(v);
                    points += point * g.getDoubleValue("credit");
                    credits += g.getDoubleValue("credit");
                }
                Collections.sort(list, new Comparator<Object>() {
                    @Override
                    public int compare(Object a, Object b) {
                        return ((JSONObject) b).getString("term").compareTo(((JSONObject) a).getString("term"));
                    }
                });
                JSONObject out = new JSONObject(true);
                out.put("gpa", credits == 0 ? "0.00" : String.format(Locale.US, "%.2f", points / credits));
                out.put("scoreList", list);
                return out;
            }
        });

        // The exams of the courses in the user's school record, by time; the seat is the user's place in the course list.
        s.route("course/ExamListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject me = c.requireMember();
                Store st = c.store();
                JSONObject person = st.schoolPerson(me.getString("funcId"));
                List<Long> mine = person == null || person.getJSONArray("courses") == null
                        ? new ArrayList<Long>() : SnsApi.ids(person.getJSONArray("courses"));
                JSONArray out = new JSONArray();
                for (Object o : st.seedList("exams")) {
                    JSONObject e = (JSONObject) o;
                    long cid = e.getLongValue("courseId");
                    if (!mine.contains(cid)) continue;
                    JSONObject course = st.find("courses", "courseId", cid);
                    JSONObject v = new JSONObject(true);
                    v.put("courseId", cid);
                    v.put("courseName", course == null ? "" : course.getString("name"));
                    v.put("time", dayStart(st, e.getIntValue("inDays")) + minutes(e.getString("time")) * 60000L);
                    v.put("place", e.getString("place"));
                    v.put("seat", String.valueOf(seat(st, cid, me.getString("funcId"))));
                    out.add(v);
                }
                Collections.sort(out, new Comparator<Object>() {
                    @Override
                    public int compare(Object a, Object b) {
                        long ta = ((JSONObject) a).getLongValue("time"), tb = ((JSONObject) b).getLongValue("time");
                        return ta < tb ? -1 : ta > tb ? 1 : 0;
                    }
                });
                return out;
            }
        });

        // [{title, author, borrowDate, returnDate}], the earliest due first.
        s.route("service/LibraryBorrowListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject me = c.requireMember();
                Store st = c.store();
                JSONArray out = new JSONArray();
                for (Object o : st.seedList("library")) {
                    JSONObject b = (JSONObject) o;
                    if (!b.getString("funcId").equalsIgnoreCase(me.getString("funcId"))) continue;
                    long borrow = st.now() - b.getLongValue("borrowedDaysAgo") * DAY_MS;
                    JSONObject v = new JSONObject(true);
                    v.put("title", b.getString("title"));
                    v.put("author", b.getString("author"));
                    v.put("borrowDate", borrow);
                    v.put("returnDate", borrow + b.getLongValue("loanDays") * DAY_MS);
                    out.add(v);
                }
                Collections.sort(out, new Comparator<Object>() {
                    @Override
                    public int compare(Object a, Object b) {
                        long ta = ((JSONObject) a).getLongValue("returnDate"), tb = ((JSONObject) b).getLongValue("returnDate");
                        return ta < tb ? -1 : ta > tb ? 1 : 0;
                    }
                });
                return out;
            }
        });

        // A page of news, newest first, after lastId (0 = from the newest).
        s.route("service/NewsListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                c.requireUser();
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (Object o : c.store().seedList("news")) all.add((JSONObject) o);
                Collections.sort(all, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        long ta = a.getLongValue("createTime"), tb = b.getLongValue("createTime");
                        return ta > tb ? -1 : ta < tb ? 1 : 0;
                    }
                });
                long lastId = c.pLong("lastId");
                int count = c.pInt("objCount", 15);
                boolean started = lastId == 0;
                JSONArray out = new JSONArray();
                for (JSONObject n : all) {
                    if (!started) {
                        if (n.getLongValue("newsId") == lastId) started = true;
                        continue;
                    }
                    if (out.size() >= count) break;
                    JSONObject v = new JSONObject(true);
                    v.put("newsId", n.getLongValue("newsId"));
                    v.put("title", n.getString("title"));
                    v.put("summary", n.getString("summary"));
                    v.put("source", n.getString("source"));
                    v.put("image", c.url(n.getString("image")));
                    v.put("url", c.url("web/news-" + n.getLongValue("newsId") + ".html"));
                    v.put("createTime", n.getLongValue("createTime"));
                    out.add(v);
                }
                return out;
            }
        });

        // The organisation accounts (userType 2), as the caller sees them.
        s.route("service/OrgListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long uid = c.uid();
                Store st = c.store();
                JSONArray out = new JSONArray();
                for (JSONObject u : st.users.values()) {
                    if (u.getIntValue("userType") == 2) out.add(st.userView(u, uid));
                }
                return out;
            }
        });

        s.route("service/FormGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long uid = c.uid();
                JSONObject form = c.store().find("forms", "formId", c.pLong("formId"));
                if (form == null) return c.fail(1, "这份表单不存在");
                return formView(c, form, uid);
            }
        });

        // One receipt per user and form; required items must be answered, choices must be options of the item.
        s.route("service/ReceiptAdd", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject me = c.requireMember();
                long uid = me.getLongValue("userId");
                Store st = c.store();
                JSONObject form = st.find("forms", "formId", c.pLong("formId"));
                if (form == null) return c.fail(1, "这份表单不存在");
                for (Object o : st.seedList("receipts")) {
                    JSONObject r = (JSONObject) o;
                    if (r.getLongValue("formId") == form.getLongValue("formId") && r.getLongValue("userId") == uid) {
                        return c.fail(1, "你已经提交过这份表单了");
                    }
                }
                JSONArray answers;
                try {
                    answers = JSON.parseArray(c.p("itemList", "[]"));
                } catch (Exception e) {
                    return c.fail(1, "表单内容有误");
                }
                JSONArray items = new JSONArray();
                for (Object o : form.getJSONArray("itemList")) {
                    JSONObject item = (JSONObject) o;
                    String data = null;
                    for (Object a : answers) {
                        JSONObject ans = (JSONObject) a;
                        if (ans.getLongValue("formItemId") == item.getLongValue("formItemId")) data = ans.getString("data");
                    }
                    if (data == null || data.trim().length() == 0 || "[]".equals(data.trim())) {
                        if (item.getIntValue("must") == 1) return c.fail(1, "请填写：" + item.getString("name"));
                        continue;
                    }
                    String bad = check(item, data.trim());
                    if (bad != null) return c.fail(1, bad);
                    JSONObject ri = new JSONObject(true);
                    ri.put("receiptItemId", st.nextId("receiptItem"));
                    ri.put("formItemId", item.getLongValue("formItemId"));
                    ri.put("data", data.trim());
                    items.add(ri);
                }
                JSONObject r = new JSONObject(true);
                long id = st.nextId("receipt");
                while (st.find("receipts", "receiptId", id) != null) id = st.nextId("receipt");
                r.put("receiptId", id);
                r.put("formId", form.getLongValue("formId"));
                r.put("userId", uid);
                r.put("createTime", st.now());
                r.put("items", items);
                JSONArray records = new JSONArray();
                JSONArray states = form.getJSONArray("receiptStateList");
                if (states != null && !states.isEmpty()) {
                    JSONObject rec = new JSONObject(true);
                    rec.put("rsuRecordId", st.nextId("rsuRecord"));
                    rec.put("receiptStateId", states.getJSONObject(0).getLongValue("receiptStateId"));
                    rec.put("reason", "");
                    rec.put("createTime", st.now());
                    records.add(rec);
                }
                r.put("records", records);
                st.seedList("receipts").add(r);
                return c.ok(id, "提交成功");
            }
        });

        // {receipt, form}: for the one who filled it and for the form's creator.
        s.route("service/ReceiptGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long uid = c.uid();
                Store st = c.store();
                JSONObject r = st.find("receipts", "receiptId", c.pLong("receiptId"));
                if (r == null) return c.fail(1, "这份回执不存在");
                JSONObject form = st.find("forms", "formId", r.getLongValue("formId"));
                if (form == null) return c.fail(1, "这份表单不存在");
                if (r.getLongValue("userId") != uid && form.getLongValue("creator") != uid) {
                    return c.fail(1, "你不能查看这份回执");
                }
                JSONObject receipt = new JSONObject(true);
                receipt.put("receiptId", r.getLongValue("receiptId"));
                receipt.put("user", st.userView(r.getLongValue("userId"), uid));
                receipt.put("formId", r.getLongValue("formId"));
                receipt.put("createTime", r.getLongValue("createTime"));
                JSONArray records = new JSONArray();
                for (Object o : r.getJSONArray("records")) {
                    JSONObject rec = (JSONObject) o;
                    JSONObject v = new JSONObject(true);
                    v.put("rsuRecordId", rec.getLongValue("rsuRecordId"));
                    v.put("receiptState", state(form, rec.getLongValue("receiptStateId")));
                    v.put("reason", rec.getString("reason"));
                    v.put("createTime", rec.getLongValue("createTime"));
                    records.add(v);
                }
                receipt.put("rsuRecordList", records);
                receipt.put("itemList", r.getJSONArray("items"));
                JSONObject out = new JSONObject(true);
                out.put("receipt", receipt);
                out.put("form", formView(c, form, uid));
                return out;
            }
        });
    }

    /**
     * Merges seed-tool.json into the store's seed (sections the seed lacks), turns its "ago"
     * minutes into createTime, and adds a web page per news item (web/news-<id>.html).
     */
    static void load(Store st) {
        InputStream in = ToolApi.class.getClassLoader().getResourceAsStream("seed-tool.json");
        if (in == null) throw new IllegalStateException("seed-tool.json is not on the classpath");
        JSONObject tool;
        try {
            tool = JSON.parseObject(new String(BackendServer.readAll(in), Charset.forName("UTF-8")), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed-tool.json", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        for (Map.Entry<String, Object> e : tool.entrySet()) {
            if (e.getKey().startsWith("_") || st.seed.containsKey(e.getKey())) continue;
            st.seed.put(e.getKey(), e.getValue());
        }
        for (String key : new String[]{"news", "forms", "receipts"}) {
            for (Object o : st.seedList(key)) {
                JSONObject j = (JSONObject) o;
                if (j.containsKey("ago")) {
                    j.put("createTime", st.ago(j.getLongValue("ago")));
                    j.remove("ago");
                }
                JSONArray records = j.getJSONArray("records");
                if (records == null) continue;
                for (Object r : records) {
                    JSONObject rec = (JSONObject) r;
                    if (rec.containsKey("ago")) {
                        rec.put("createTime", st.ago(rec.getLongValue("ago")));
                        rec.remove("ago");
                    }
                }
            }
        }
        JSONObject pages = st.seed.getJSONObject("pages");
        if (pages == null) st.seed.put("pages", pages = new JSONObject(true));
        for (Object o : st.seedList("news")) {
            JSONObject n = (JSONObject) o;
            JSONObject p = new JSONObject(true);
            p.put("title", n.getString("title"));
            p.put("body", n.getString("body"));
            pages.put("news-" + n.getLongValue("newsId"), p);
        }
    }

    /** Grade point of a score: 90+ 4.0, 85 3.7, 82 3.3, 78 3.0, 75 2.7, 72 2.3, 68 2.0, 64 1.5, 60 1.0, else 0. */
    static double point(double score) {
        double[][] table = {{90, 4.0}, {85, 3.7}, {82, 3.3}, {78, 3.0}, {75, 2.7}, {72, 2.3}, {68, 2.0}, {64, 1.5}, {60, 1.0}};
        for (double[] t : table) {
            if (score >= t[0]) return t[1];
        }
        return 0;
    }

    /** Midnight of the day the given number of days from today. */
    static long dayStart(Store st, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(st.now());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTimeInMillis();
    }

    /** "HH:mm" as minutes of the day (0 when it is no such time). */
    static int minutes(String hhmm) {
        try {
            String[] p = hhmm.split(":");
            return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 1 + the place of funcId among the school records that take the course. */
    static int seat(Store st, long courseId, String funcId) {
        int n = 0;
        for (Object o : st.seed.getJSONObject("school").getJSONArray("people")) {
            JSONObject p = (JSONObject) o;
            JSONArray courses = p.getJSONArray("courses");
            if (courses == null || !SnsApi.ids(courses).contains(courseId)) continue;
            n++;
            if (p.getString("funcId").equalsIgnoreCase(funcId)) return n;
        }
        return n + 1;
    }

    static JSONObject state(JSONObject form, long stateId) {
        JSONArray states = form.getJSONArray("receiptStateList");
        if (states != null) {
            for (Object o : states) {
                if (((JSONObject) o).getLongValue("receiptStateId") == stateId) return Store.copy((JSONObject) o);
            }
        }
        return new JSONObject(true);
    }

    /** Why an answer does not fit its item (null when it does). */
    static String check(JSONObject item, String data) {
        int type = item.getIntValue("type");
        String name = item.getString("name");
        if (type == 1 || type == 2) {
            JSONArray chosen;
            try {
                chosen = JSON.parseArray(data);
            } catch (Exception e) {
                return "选项有误：" + name;
            }
            JSONArray options = JSON.parseArray(item.getString("optionList"));
            if (chosen == null || chosen.isEmpty() || (type == 1 && chosen.size() > 1)) return "选项有误：" + name;
            for (Object o : chosen) {
                if (options == null || !options.contains(o)) return "没有这个选项：" + o;
            }
        } else if (type == 0) {
            int min = item.getIntValue("minEms"), max = item.getIntValue("maxEms");
            if (min > 0 && data.length() < min) return name + "至少" + min + "个字";
            if (max > 0 && data.length() > max) return name + "最多" + max + "个字";
        } else if (type == 3) {
            if (!data.matches("\\d{4}-\\d{2}-\\d{2}")) return "日期有误：" + name;
        } else if (type == 4) {
            if (!data.matches("\\d{1,2}:\\d{2}")) return "时间有误：" + name;
        }
        return null;
    }

    /** A form as model.Form reads it: the creator seen by the caller, and its receipt count as unreadCount. */
    static JSONObject formView(Call c, JSONObject form, long uid) {
        Store st = c.store();
        JSONObject v = new JSONObject(true);
        v.put("formId", form.getLongValue("formId"));
        v.put("creator", st.userView(form.getLongValue("creator"), uid));
        v.put("name", form.getString("name"));
        v.put("desc", form.getString("desc"));
        v.put("itemList", form.getJSONArray("itemList"));
        v.put("receiptStateList", form.getJSONArray("receiptStateList"));
        int count = 0;
        for (Object o : st.seedList("receipts")) {
            if (((JSONObject) o).getLongValue("formId") == form.getLongValue("formId")) count++;
        }
        v.put("unreadCount", count);
        v.put("status", 1);
        v.put("createTime", form.getLongValue("createTime"));
        return v;
    }
}
