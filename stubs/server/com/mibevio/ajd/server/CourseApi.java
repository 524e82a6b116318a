// Backend replacement (the real server can't be had): "course/..." endpoints (course tables and course groups).
package com.mibevio.ajd.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Course tables (model.CourseTable: startDate, timeList, courseList of dbmodel.Course with
 * CourseUnits). A user's table is stored on the server once imported from the school system
 * (CourseTableGet with the school password); the group flags (block, inGroup) are per user.
 */
final class CourseApi {
    private CourseApi() {
    }

    static void register(BackendServer s) {
        s.route("course/CourseTableGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                JSONObject me = c.requireUser();
                long uid = me.getLongValue("userId");
                Store st = c.store();
                if (c.p("password") != null || c.p("funId") != null) {
                    if (!me.getString("funcId").equalsIgnoreCase(c.p("funId", ""))) return c.fail(1, "只能导入自己的课程表");
                    JSONObject person = st.schoolPerson(me.getString("funcId"));
                    if (person == null || !person.getString("password").equals(c.p("password", ""))) {
                        return c.fail(1, "教务密码错误");
                    }
                    if (st.config.getBooleanValue("jwxtNeedsCaptcha")) {
                        String cookie = st.captchaText(c.p("LT", "")) != null ? c.p("LT") : c.p("IDSPublicKey", "");
                        if (!st.checkCaptcha(cookie, c.p("verifyCode", ""))) return c.fail(2, "验证码错误");
                    }
                    Map<Long, JSONObject> table = table(st, uid, true);
                    JSONArray ids = person.getJSONArray("courses");
                    if (ids != null) {
                        for (Object id : ids) {
                            long cid = ((Number) id).longValue();
                            if (!table.containsKey(cid)) table.put(cid, flags(false, false));
                        }
                    }
                    return c.ok(tableView(c, uid), "课程表已更新");
                }
                if (table(st, uid, false) == null) return c.fail(1, "还没有导入课程表，请输入教务密码");
                return tableView(c, uid);
            }
        });

        s.route("course/CourseBlockUpdate", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long uid = c.uid();
                JSONObject f = myCourse(c, uid);
                f.put("block", c.pInt("block") != 0);
                return c.ok(null, c.pInt("block") != 0 ? "已屏蔽该课程群消息" : "已取消屏蔽");
            }
        });

        s.route("course/CourseRecordIsInGroupUpdate", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long uid = c.uid();
                JSONObject f = myCourse(c, uid);
                boolean join = c.pLong("inGroup") != 0;
                if (join == f.getBooleanValue("inGroup")) return c.fail(1, join ? "你已经在课程群里了" : "你不在这个课程群里");
                f.put("inGroup", join);
                return c.ok(null, join ? "已加入课程群" : "已退出课程群");
            }
        });

        s.route("course/CourseGetByGroupkey", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long uid = c.uid();
                long key = c.pLong("groupKey");
                for (Object o : c.store().seedList("courses")) {
                    JSONObject course = (JSONObject) o;
                    if (course.getLongValue("groupkey") == key) return courseView(c, course, uid);
                }
                return c.fail(1, "没有这个课程群");
            }
        });
    }

    static JSONObject flags(boolean block, boolean inGroup) {
        JSONObject f = new JSONObject(true);
        f.put("block", block);
        f.put("inGroup", inGroup);
        return f;
    }

    /** The user's table (courseId -> {block, inGroup}), or null when none was imported. */
    static Map<Long, JSONObject> table(Store st, long uid, boolean create) {
        Map<Long, JSONObject> m = st.courseTables.get(uid);
        if (m == null && create) st.courseTables.put(uid, m = new LinkedHashMap<Long, JSONObject>());
        return m;
    }

    private static JSONObject myCourse(Call c, long uid) throws ApiException {
        Map<Long, JSONObject> t = table(c.store(), uid, false);
        JSONObject f = t == null ? null : t.get(c.pLong("courseId"));
        if (f == null) throw new ApiException(1, "你的课程表里没有这门课");
        return f;
    }

    /** Monday 00:00 of the week that began the given number of weeks ago. */
    static long mondayWeeksAgo(long now, int weeks) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        int dow = cal.get(Calendar.DAY_OF_WEEK); // Sunday 1 .. Saturday 7
        int back = dow == Calendar.SUNDAY ? 6 : dow - Calendar.MONDAY;
        cal.add(Calendar.DAY_OF_MONTH, -back - 7 * weeks);
        return cal.getTimeInMillis();
    }

    static JSONObject tableView(Call c, long uid) {
        Store st = c.store();
        JSONObject semester = st.seed.getJSONObject("semester");
        JSONObject t = new JSONObject(true);
        long start = mondayWeeksAgo(st.now(), semester.getIntValue("startWeeksAgo"));
        t.put("startDate", start);
        t.put("timeList", semester.getJSONArray("timeList"));
        JSONArray list = new JSONArray();
        Map<Long, JSONObject> table = table(st, uid, false);
        if (table != null) {
            for (Long cid : table.keySet()) {
                JSONObject course = st.find("courses", "courseId", cid);
                if (course != null) list.add(courseView(c, course, uid));
            }
        }
        t.put("courseList", list);
        return t;
    }

    /**
     * A CourseUnit (dayOfWeek, start, end, place, weekList) from the seed's readable form, where
     * the weeks are startWeek..endWeek and weekType 0 every, 1 odd, 2 even week.
     */
    static JSONObject unitView(JSONObject u) {
        JSONObject v = new JSONObject(true);
        v.put("dayOfWeek", u.getIntValue("dayOfWeek"));
        v.put("start", u.getIntValue("start"));
        v.put("end", u.getIntValue("end"));
        v.put("place", u.getString("place"));
        JSONArray weeks = new JSONArray();
        int type = u.getIntValue("weekType");
        for (int w = u.getIntValue("startWeek"); w <= u.getIntValue("endWeek"); w++) {
            if (type == 0 || (type == 1 && w % 2 == 1) || (type == 2 && w % 2 == 0)) weeks.add(w);
        }
        v.put("weekList", weeks);
        return v;
    }

    /** A course as dbmodel.Course reads it, with this user's flags and the group's members. */
    static JSONObject courseView(Call c, JSONObject course, long uid) {
        Store st = c.store();
        long cid = course.getLongValue("courseId");
        JSONObject v = new JSONObject(true);
        v.put("courseId", cid);
        v.put("code", course.getString("code"));
        v.put("type", course.getString("type"));
        v.put("name", course.getString("name"));
        v.put("simpleName", Store.str(course, "simpleName"));
        v.put("iconName", Store.str(course, "iconName"));
        v.put("icon", st.imageOf("img/course-" + cid + ".png"));
        v.put("desc", Store.str(course, "desc"));
        v.put("credit", course.getString("credit"));
        v.put("groupkey", course.getLongValue("groupkey"));
        JSONArray teacherNames = new JSONArray();
        JSONArray teachers = new JSONArray();
        for (Long t : SnsApi.ids(course.getJSONArray("teachers"))) {
            JSONObject u = st.user(t);
            if (u == null) continue;
            teacherNames.add(u.getString("realName"));
            teachers.add(st.userView(u, uid));
        }
        v.put("teacherNameList", teacherNames);
        v.put("teacherList", teachers);
        List<Long> members = new ArrayList<Long>();
        for (Long other : st.users.keySet()) {
            Map<Long, JSONObject> t = table(st, other, false);
            if (t != null && t.containsKey(cid) && t.get(cid).getBooleanValue("inGroup")) members.add(other);
        }
        JSONArray memberList = new JSONArray();
        for (Long m : members) memberList.add(st.userView(m, uid));
        v.put("memberList", memberList);
        v.put("memberCount", members.size());
        JSONArray units = new JSONArray();
        for (Object o : course.getJSONArray("unitList")) units.add(unitView((JSONObject) o));
        v.put("unitList", units);
        Map<Long, JSONObject> mine = table(st, uid, false);
        JSONObject f = mine == null ? null : mine.get(cid);
        v.put("block", f != null && f.getBooleanValue("block"));
        v.put("inGroup", f != null && f.getBooleanValue("inGroup") ? 1 : 0);
        return v;
    }
}
