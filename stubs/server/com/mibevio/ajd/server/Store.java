// Backend replacement (the real server can't be had): the in-memory data every answer is computed from.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's data: loaded from the classpath resource "seed.json" and changed by requests.
 *
 * Users are kept as JSON records in the field names of the app's User model (plus "password",
 * "head", "background", "email", "qq"); blogs, comments and blog messages as small records.
 * Image fields hold server paths ("img/x.png", "files/y.jpg") that {@link #url} makes absolute.
 * All access happens under the server's lock (one request at a time).
 */
public class Store {
    public static final long GUEST_ID = 12092L;

    // ---- records ----

    public static class BlogRec {
        public long blogId;
        public long authorId;
        public String content = "";
        public long createtime;
        public List<String> images = new ArrayList<String>();
        public String topic = "";
        public long transId;
        public JSONObject ext;
        public Set<Long> likes = new LinkedHashSet<Long>();
        public Set<Long> collectors = new LinkedHashSet<Long>();
        public int browseCount;
        public boolean deleted;
    }

    public static class CommentRec {
        public long commentId;
        public long blogId;
        public long authorId;
        public long objUserId;
        /** The comment this one answers (0 for a comment on the blog itself). */
        public long parentId;
        /** The top-level comment of the thread (itself for a top-level comment). */
        public long rootId;
        public String content = "";
        public long createtime;
        public Set<Long> likes = new LinkedHashSet<Long>();
        public boolean deleted;
    }

    /** A blog message: 1 @ in blog, 2 comment on my blog, 3 repost, 5 @ in comment, 6 reply, 8 like blog, 10 like comment. */
    public static class MsgRec {
        public long msgId;
        public long toUserId;
        public long fromUserId;
        public int type;
        public long blogId;
        public String sourceObject = "";
        public String newObject = "";
        public long createtime;
        public boolean read;
    }

    public static class StoredFile {
        public final String name;
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String name, String contentType, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final String baseUrl;
    /** Every time here comes from System.currentTimeMillis (the same clock the app reads under a test). */
    private final long startTime = System.currentTimeMillis();
    private final Random random = new Random();
    private final Map<String, Long> counters = new HashMap<String, Long>();

    public final JSONObject seed;
    public final JSONObject config;
    public final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
    /** token -> userId */
    public final Map<String, Long> sessions = new HashMap<String, Long>();
    /** userId -> the users they follow, oldest first */
    public final Map<Long, LinkedHashSet<Long>> following = new HashMap<Long, LinkedHashSet<Long>>();
    /** viewerId -> (userId -> remark) */
    public final Map<Long, Map<Long, String>> remarks = new HashMap<Long, Map<Long, String>>();
    /** "day:uid" -> lollipops sent that day */
    public final Map<String, Integer> lollipopsSent = new HashMap<String, Integer>();
    public final Map<Long, BlogRec> blogs = new LinkedHashMap<Long, BlogRec>();
    public final Map<Long, CommentRec> comments = new LinkedHashMap<Long, CommentRec>();
    public final List<MsgRec> msgs = new ArrayList<MsgRec>();
    /** topic name -> Topic record (model.Topic field names; "icon"/"bg" as server paths) */
    public final Map<String, JSONObject> topics = new LinkedHashMap<String, JSONObject>();
    /** topic name -> users who joined it (posted in it or were seeded as members) */
    public final Map<String, LinkedHashSet<Long>> topicMembers = new HashMap<String, LinkedHashSet<Long>>();
    /** funcId (upper case) -> when its school identity or password was last checked */
    private final Map<String, Long> verified = new HashMap<String, Long>();
    /** How long a check lets the account set a password or register. */
    public static final long VERIFY_MS = 15 * 60 * 1000L;
    /** captcha cookie -> code */
    public final Map<String, String> captchas = new LinkedHashMap<String, String>();
    public final Map<String, StoredFile> files = new LinkedHashMap<String, StoredFile>();
    /** userId -> that user's courses: courseId -> {block, inGroup} */
    public final Map<Long, Map<Long, JSONObject>> courseTables = new HashMap<Long, Map<Long, JSONObject>>();
    /** client ids bound by the old push registration: userId -> clientId */
    public final Map<Long, String> pushClients = new HashMap<Long, String>();

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        this.seed = loadSeed();
        this.config = seed.getJSONObject("config");
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            users.put(u.getLong("userId"), u);
            bump("user", u.getLongValue("userId"));
        }
        for (Object o : seed.getJSONArray("follows")) {
            JSONArray pair = (JSONArray) o;
            follow(pair.getLongValue(0), pair.getLongValue(1));
        }
        for (Object o : seed.getJSONArray("topics")) {
            JSONObject t = (JSONObject) o;
            t.put("createtime", ago(t.getLongValue("ago")));
            t.remove("ago");
            LinkedHashSet<Long> members = new LinkedHashSet<Long>();
            JSONArray m = t.getJSONArray("members");
            if (m != null) for (Object id : m) members.add(((Number) id).longValue());
            t.remove("members");
            topics.put(t.getString("name"), t);
            topicMembers.put(t.getString("name"), members);
        }
        for (Object o : seed.getJSONArray("blogs")) {
            JSONObject j = (JSONObject) o;
            BlogRec b = new BlogRec();
            b.blogId = j.getLongValue("blogId");
            b.authorId = j.getLongValue("author");
            b.content = j.getString("content");
            b.createtime = ago(j.getLongValue("ago"));
            b.topic = j.getString("topic") == null ? "" : j.getString("topic");
            b.transId = j.getLongValue("transId");
            b.browseCount = j.getIntValue("browseCount");
            b.ext = j.getJSONObject("ext");
            addIds(b.likes, j.getJSONArray("likes"));
            addIds(b.collectors, j.getJSONArray("collectors"));
            JSONArray imgs = j.getJSONArray("images");
            if (imgs != null) for (Object i : imgs) b.images.add((String) i);
            blogs.put(b.blogId, b);
            bump("blog", b.blogId);
            if (b.topic.length() > 0) joinTopic(b.topic, b.authorId);
        }
        for (Object o : seed.getJSONArray("comments")) {
            JSONObject j = (JSONObject) o;
            CommentRec c = new CommentRec();
            c.commentId = j.getLongValue("commentId");
            c.blogId = j.getLongValue("blogId");
            c.authorId = j.getLongValue("author");
            c.parentId = j.getLongValue("parentId");
            c.content = j.getString("content");
            c.createtime = ago(j.getLongValue("ago"));
            addIds(c.likes, j.getJSONArray("likes"));
            CommentRec parent = comments.get(c.parentId);
            c.rootId = parent == null ? c.commentId : parent.rootId;
            c.objUserId = parent == null ? blogs.get(c.blogId).authorId : parent.authorId;
            comments.put(c.commentId, c);
            bump("comment", c.commentId);
        }
        for (Object o : seed.getJSONArray("messages")) {
            JSONObject j = (JSONObject) o;
            long blogId = j.getLongValue("blogId");
            long commentId = j.getLongValue("commentId");
            int type = j.getIntValue("type");
            long to = j.getLongValue("to");
            long from = j.getLongValue("from");
            MsgRec m = addMsg(to, from, type, blogId, "", "");
            m.createtime = ago(j.getLongValue("ago"));
            BlogRec b = blogs.get(blogId);
            CommentRec c = comments.get(commentId);
            if (type == 2 && c != null) {
                m.sourceObject = JSON.toJSONString(blogView(b, to, false));
                m.newObject = JSON.toJSONString(commentView(c, to, false));
            } else if (type == 8 || type == 1) {
                m.sourceObject = JSON.toJSONString(blogView(b, to, false));
            } else if (c != null) {
                m.sourceObject = JSON.toJSONString(commentView(c, to, false));
            }
        }
        for (Object o : seedList("courseTables")) {
            JSONObject t = (JSONObject) o;
            Map<Long, JSONObject> m = new LinkedHashMap<Long, JSONObject>();
            Set<Long> in = new LinkedHashSet<Long>();
            Set<Long> blocked = new LinkedHashSet<Long>();
            Set<Long> courses = new LinkedHashSet<Long>();
            addIds(in, t.getJSONArray("inGroup"));
            addIds(blocked, t.getJSONArray("blocked"));
            addIds(courses, t.getJSONArray("courses"));
            for (Long cid : courses) {
                JSONObject f = new JSONObject(true);
                f.put("block", blocked.contains(cid));
                f.put("inGroup", in.contains(cid));
                m.put(cid, f);
            }
            courseTables.put(t.getLongValue("userId"), m);
        }
        for (Object o : seedList("versions")) {
            // the download behind each version's downUrl ("files/<name>"): placeholder bytes of its totalSize (KB)
            JSONObject v = (JSONObject) o;
            String rel = v.getString("downUrl");
            if (rel != null && rel.startsWith("files/")) {
                byte[] bytes = new byte[Math.max(1, v.getIntValue("totalSize")) * 1024];
                for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (i * 31);
                files.put(rel.substring(6), new StoredFile(rel.substring(6), "application/vnd.android.package-archive", bytes));
            }
        }
        for (Object o : seedList("yiqi")) {
            JSONObject j = (JSONObject) o;
            if (!j.containsKey("ago")) continue;
            j.put("createtime", ago(j.getLongValue("ago")));
            j.remove("ago");
        }
    }

    private static JSONObject loadSeed() {
        InputStream in = Store.class.getClassLoader().getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("seed.json is not on the classpath");
        try {
            String text = new String(BackendServer.readAll(in), Charset.forName("UTF-8"));
            return JSON.parseObject(text, Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void addIds(Set<Long> into, JSONArray ids) {
        if (ids == null) return;
        for (Object id : ids) into.add(((Number) id).longValue());
    }

    // ---- basics ----

    public String baseUrl() {
        return baseUrl;
    }

    /** Absolute URL for a server path; absolute URLs and empty text pass unchanged. */
    public String url(String rel) {
        if (rel == null || rel.length() == 0) return "";
        if (rel.startsWith("http://") || rel.startsWith("https://")) return rel;
        return baseUrl + (rel.startsWith("/") ? rel.substring(1) : rel);
    }

    /** Server path back from a URL this server handed out (other URLs stay as they are). */
    public String rel(String url) {
        if (url == null) return "";
        return url.startsWith(baseUrl) ? url.substring(baseUrl.length()) : url;
    }

    public long now() {
        return System.currentTimeMillis();
    }

    /** The time the given number of minutes before the server started. */
    public long ago(long minutes) {
        return startTime - minutes * 60000L;
    }

    public synchronized long nextId(String kind) {
        Long last = counters.get(kind);
        long next = (last == null ? 1000 : last) + 1;
        counters.put(kind, next);
        return next;
    }

    private void bump(String kind, long id) {
        Long last = counters.get(kind);
        if (last == null || last < id) counters.put(kind, Math.max(id, 1000));
    }

    public String randomToken(int len) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    public String randomDigits(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append((char) ('0' + random.nextInt(10)));
        return sb.toString();
    }

    /** model.Image for a URL; the size is read from a "-WxH" name suffix (else the placeholder's 64x64). */
    public static JSONObject image(String url) {
        JSONObject i = new JSONObject(true);
        float w = 64f, h = 64f;
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) name = name.substring(0, dot);
        int dash = name.lastIndexOf('-');
        if (dash >= 0) {
            String[] wh = name.substring(dash + 1).split("x");
            if (wh.length == 2) {
                try {
                    w = Float.parseFloat(wh[0]);
                    h = Float.parseFloat(wh[1]);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        i.put("imageUrl", url);
        i.put("width", w);
        i.put("height", h);
        return i;
    }

    public JSONObject imageOf(String rel) {
        return image(url(rel));
    }

    public JSONObject doUrl(String action, Object... params) {
        JSONObject d = new JSONObject(true);
        d.put("action", action);
        JSONArray list = new JSONArray();
        for (Object p : params) list.add(String.valueOf(p));
        d.put("paramList", list);
        return d;
    }

    public static JSONObject copy(JSONObject o) {
        return o == null ? null : (JSONObject) JSON.parse(JSON.toJSONString(o), Feature.OrderedField);
    }

    /** A list section of the seed, live (changes stay); an absent one is made empty. */
    public JSONArray seedList(String key) {
        JSONArray a = seed.getJSONArray(key);
        if (a == null) seed.put(key, a = new JSONArray());
        return a;
    }

    // ---- users and sessions ----

    public JSONObject userByFuncId(String funcId) {
        if (funcId == null) return null;
        for (JSONObject u : users.values()) {
            if (funcId.trim().equalsIgnoreCase(u.getString("funcId"))) return u;
        }
        return null;
    }

    /** Records that funcId's identity (school password, login password or phone) was checked just now. */
    public void verify(String funcId) {
        verified.put(funcId.trim().toUpperCase(), now());
    }

    /** Whether funcId was checked in the last {@link #VERIFY_MS}. */
    public boolean isVerified(String funcId) {
        Long t = funcId == null ? null : verified.get(funcId.trim().toUpperCase());
        return t != null && now() - t < VERIFY_MS;
    }

    /** Uses up a check (after the password was set or the account made). */
    public void unverify(String funcId) {
        verified.remove(funcId.trim().toUpperCase());
    }

    public JSONObject user(long id) {
        return users.get(id);
    }

    public boolean isGuest(JSONObject u) {
        return u.getLongValue("userId") == GUEST_ID || u.getIntValue("userType") == 5;
    }

    public String newSession(long userId) {
        String token = randomToken(32);
        sessions.put(token, userId);
        return token;
    }

    public JSONObject sessionUser(String uid, String token) {
        if (token == null || uid == null) return null;
        Long id = sessions.get(token);
        if (id == null || !String.valueOf(id).equals(uid.trim())) return null;
        return users.get(id);
    }

    public JSONObject addUser(JSONObject u) {
        long id = nextId("user");
        while (users.containsKey(id)) id = nextId("user");
        u.put("userId", id);
        users.put(id, u);
        return u;
    }

    public boolean follows(long a, long b) {
        LinkedHashSet<Long> s = following.get(a);
        return s != null && s.contains(b);
    }

    public boolean follow(long a, long b) {
        LinkedHashSet<Long> s = following.get(a);
        if (s == null) following.put(a, s = new LinkedHashSet<Long>());
        return s.add(b);
    }

    public boolean unfollow(long a, long b) {
        LinkedHashSet<Long> s = following.get(a);
        return s != null && s.remove(b);
    }

    /** Whom a user follows, newest first. */
    public List<Long> followingOf(long a) {
        List<Long> l = new ArrayList<Long>();
        LinkedHashSet<Long> s = following.get(a);
        if (s != null) l.addAll(s);
        Collections.reverse(l);
        return l;
    }

    /** Who follows a user, newest first (by the order the follows were made). */
    public List<Long> followersOf(long b) {
        List<Long> l = new ArrayList<Long>();
        for (Map.Entry<Long, LinkedHashSet<Long>> e : following.entrySet()) {
            if (e.getValue().contains(b)) l.add(e.getKey());
        }
        Collections.sort(l);
        Collections.reverse(l);
        return l;
    }

    /** 0 none, 1 he follows me, 2 I follow him, 3 both, 4 myself (as the User model reads it). */
    public int followState(long viewer, long other) {
        if (viewer == other) return 4;
        boolean iFollow = follows(viewer, other);
        boolean heFollows = follows(other, viewer);
        return iFollow && heFollows ? 3 : iFollow ? 2 : heFollows ? 1 : 0;
    }

    public String remark(long viewer, long other) {
        Map<Long, String> m = remarks.get(viewer);
        return m == null || m.get(other) == null ? "" : m.get(other);
    }

    public void setRemark(long viewer, long other, String name) {
        Map<Long, String> m = remarks.get(viewer);
        if (m == null) remarks.put(viewer, m = new HashMap<Long, String>());
        m.put(other, name);
    }

    public int userBlogCount(long uid) {
        int n = 0;
        for (BlogRec b : blogs.values()) if (!b.deleted && b.authorId == uid) n++;
        return n;
    }

    public String today() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now());
        return c.get(Calendar.YEAR) + "-" + c.get(Calendar.DAY_OF_YEAR);
    }

    public int lollipopsLeft(long uid) {
        Integer sent = lollipopsSent.get(today() + ":" + uid);
        return Math.max(0, config.getIntValue("lollipopsPerDay") - (sent == null ? 0 : sent));
    }

    public void spendLollipops(long uid, int n) {
        String k = today() + ":" + uid;
        Integer sent = lollipopsSent.get(k);
        lollipopsSent.put(k, (sent == null ? 0 : sent) + n);
    }

    public JSONObject dept(long deptId) {
        for (Object o : seed.getJSONObject("school").getJSONArray("depts")) {
            if (((JSONObject) o).getLongValue("deptId") == deptId) return (JSONObject) o;
        }
        return null;
    }

    public JSONObject major(long majorId) {
        for (Object o : seed.getJSONObject("school").getJSONArray("depts")) {
            for (Object m : ((JSONObject) o).getJSONArray("majorList")) {
                if (((JSONObject) m).getLongValue("majorId") == majorId) return (JSONObject) m;
            }
        }
        return null;
    }

    /** A school record (the school's own identity system): funcId, password, name, sex, userType. */
    public JSONObject schoolPerson(String funcId) {
        if (funcId == null) return null;
        for (Object o : seed.getJSONObject("school").getJSONArray("people")) {
            JSONObject p = (JSONObject) o;
            if (funcId.trim().equalsIgnoreCase(p.getString("funcId"))) return p;
        }
        return null;
    }

    /**
     * A user as the app's User model reads it, seen by viewer (0 = nobody): follow state, remark,
     * counts; real name only where it is visible, phone number only to the user himself.
     */
    public JSONObject userView(JSONObject u, long viewer) {
        if (u == null) return null;
        long id = u.getLongValue("userId");
        boolean self = viewer == id;
        JSONObject v = new JSONObject(true);
        v.put("userId", id);
        v.put("funcId", u.getString("funcId"));
        v.put("nickName", u.getString("nickName"));
        boolean nameVisible = u.getBooleanValue("nameVisiable");
        v.put("realName", self || nameVisible ? u.getString("realName") : "");
        v.put("headImage", imageOf(u.getString("head")));
        v.put("thumbHeadImage", imageOf(u.getString("head")));
        v.put("remarkName", viewer == 0 ? "" : remark(viewer, id));
        v.put("userType", u.getIntValue("userType"));
        v.put("followState", viewer == 0 ? 0 : followState(viewer, id));
        v.put("loveState", str(u, "loveState"));
        v.put("nameVisiable", nameVisible);
        v.put("depId", u.getLongValue("depId"));
        v.put("majId", u.getLongValue("majId"));
        JSONObject d = dept(u.getLongValue("depId"));
        JSONObject m = major(u.getLongValue("majId"));
        v.put("depName", d == null ? str(u, "depName") : d.getString("fullName"));
        v.put("majName", m == null ? str(u, "majName") : m.getString("name"));
        v.put("enrDate", str(u, "enrDate"));
        v.put("followingCount", followingOf(id).size());
        v.put("followersCount", followersOf(id).size());
        v.put("hometown", str(u, "hometown"));
        v.put("hobby", str(u, "hobby"));
        v.put("constel", str(u, "constel"));
        v.put("phoneNumber", self ? str(u, "phoneNumber") : "");
        v.put("sex", str(u, "sex"));
        v.put("intro", str(u, "intro"));
        v.put("backgroundImage", imageOf(u.getString("background")));
        v.put("lollipopCount", u.getIntValue("lollipopCount"));
        v.put("organFormList", str(u, "organFormList"));
        v.put("noticeList", str(u, "noticeList"));
        v.put("userBlogCount", userBlogCount(id));
        v.put("userSig", self ? "sig-" + id : "");
        return v;
    }

    public JSONObject userView(long id, long viewer) {
        return userView(users.get(id), viewer);
    }

    /**
     * A stored content as plain text, as the app's cards show it: the text of the {"string":…}
     * wrapper, mention and link tags dropped, emoji as "[表情]".
     */
    static String plainText(String content) {
        String text = content;
        try {
            Object o = JSON.parse(content);
            if (o instanceof JSONObject && ((JSONObject) o).containsKey("string")) text = str((JSONObject) o, "string");
        } catch (RuntimeException notJson) {
            // plain text already
        }
        return text.replaceAll("\\[a=[^\\]]*\\]|\\[/a\\]|<magic=.*?>|</magic>", "").replaceAll("\\[e\\]\\d{4}\\[/e\\]", "[表情]");
    }

    static String str(JSONObject o, String key) {
        String s = o.getString(key);
        return s == null ? "" : s;
    }

    /** The account part of the login answer (model.Account), with the user under "user". */
    public JSONObject account(JSONObject u, String token) {
        long id = u.getLongValue("userId");
        JSONObject a = new JSONObject(true);
        a.put("userId", id);
        a.put("funId", u.getString("funcId"));
        a.put("token", token);
        // 16 characters: the app insists on a 16-character key
        a.put("key", (token + "0000000000000000").substring(0, 16));
        a.put("skey", token.substring(16));
        a.put("openId", "open-" + id);
        a.put("userSig", "sig-" + id);
        JSONArray tabs = new JSONArray();
        for (Object o : seed.getJSONArray("tabs")) {
            JSONObject t = copy((JSONObject) o);
            t.put("iconSelectedUrl", url(t.getString("iconSelectedUrl")));
            t.put("iconUnselectedUrl", url(t.getString("iconUnselectedUrl")));
            tabs.add(t);
        }
        a.put("tabList", tabs);
        a.put("user", userView(u, id));
        return a;
    }

    // ---- blogs ----

    public BlogRec blog(long id) {
        BlogRec b = blogs.get(id);
        return b == null || b.deleted ? null : b;
    }

    public List<CommentRec> commentsOf(long blogId) {
        List<CommentRec> l = new ArrayList<CommentRec>();
        for (CommentRec c : comments.values()) if (c.blogId == blogId && !c.deleted) l.add(c);
        return l;
    }

    public int transCount(long blogId) {
        int n = 0;
        for (BlogRec b : blogs.values()) if (!b.deleted && b.transId == blogId) n++;
        return n;
    }

    /** A blog as the app's Blog model reads it. */
    public JSONObject blogView(BlogRec b, long viewer, boolean withComments) {
        if (b == null) return null;
        JSONObject v = new JSONObject(true);
        v.put("blogId", b.blogId);
        v.put("author", userView(b.authorId, viewer));
        v.put("content", b.content);
        v.put("createtime", b.createtime);
        JSONArray imgs = new JSONArray();
        for (String i : b.images) imgs.add(imageOf(i));
        v.put("imageList", imgs);
        v.put("topic", b.topic);
        List<CommentRec> cs = commentsOf(b.blogId);
        v.put("commentCount", cs.size());
        v.put("likeCount", b.likes.size());
        v.put("isLiked", viewer != 0 && b.likes.contains(viewer) ? 1 : 0);
        v.put("isCollected", viewer != 0 && b.collectors.contains(viewer) ? 1 : 0);
        v.put("transCount", transCount(b.blogId));
        v.put("browseCount", b.browseCount);
        v.put("transId", b.transId);
        // a repost carries the original's card in ext (as the client sent it)
        v.put("ext", b.ext);
        JSONArray ext = new JSONArray();
        if (withComments) {
            int n = 0;
            for (CommentRec c : cs) {
                if (c.parentId != 0) continue;
                if (n++ >= 3) break;
                ext.add(commentView(c, viewer, false));
            }
        }
        v.put("externalCommentList", ext);
        return v;
    }

    /** A comment as the app's DCComment model reads it; top-level comments carry their replies. */
    public JSONObject commentView(CommentRec c, long viewer, boolean withChildren) {
        JSONObject v = new JSONObject(true);
        v.put("commentId", c.commentId);
        v.put("blogId", c.blogId);
        v.put("author", userView(c.authorId, viewer));
        v.put("objUser", userView(c.objUserId, viewer));
        v.put("content", c.content);
        v.put("createtime", c.createtime);
        v.put("isLiked", viewer != 0 && c.likes.contains(viewer) ? 1 : 0);
        v.put("likeCount", c.likes.size());
        JSONArray children = new JSONArray();
        if (withChildren) {
            for (CommentRec r : comments.values()) {
                if (!r.deleted && r.rootId == c.commentId && r.commentId != c.commentId) {
                    children.add(commentView(r, viewer, false));
                }
            }
        }
        v.put("childCommentList", children);
        return v;
    }

    public JSONObject card(int type, JSONObject blog, JSONObject upper) {
        JSONObject c = new JSONObject(true);
        c.put("cardType", type);
        c.put("blog", blog);
        c.put("upper", upper);
        return c;
    }

    public BlogRec addBlog(long author, String content, List<String> images, String topic, long transId, JSONObject ext) {
        BlogRec b = new BlogRec();
        b.blogId = nextId("blog");
        b.authorId = author;
        b.content = content == null ? "" : content;
        b.images.addAll(images);
        b.topic = topic == null ? "" : topic;
        b.transId = transId;
        b.ext = ext;
        b.createtime = now();
        blogs.put(b.blogId, b);
        if (b.topic.length() > 0) {
            ensureTopic(b.topic, author);
            joinTopic(b.topic, author);
        }
        return b;
    }

    public CommentRec addComment(long blogId, long author, long parentId, long objUserId, String content) {
        CommentRec c = new CommentRec();
        c.commentId = nextId("comment");
        c.blogId = blogId;
        c.authorId = author;
        c.parentId = parentId;
        CommentRec parent = comments.get(parentId);
        c.rootId = parent == null ? c.commentId : parent.rootId;
        c.objUserId = objUserId;
        c.content = content;
        c.createtime = now();
        comments.put(c.commentId, c);
        return c;
    }

    public MsgRec addMsg(long to, long from, int type, long blogId, String sourceObject, String newObject) {
        MsgRec m = new MsgRec();
        m.msgId = nextId("msg");
        m.toUserId = to;
        m.fromUserId = from;
        m.type = type;
        m.blogId = blogId;
        m.sourceObject = sourceObject;
        m.newObject = newObject;
        m.createtime = now();
        msgs.add(m);
        return m;
    }

    /** Users a text mentions: by the app's markup "[a=uid]@name[/a]", or by a plain "@nickName". */
    public List<Long> mentioned(String text) {
        List<Long> l = new ArrayList<Long>();
        if (text == null) return l;
        Matcher m = Pattern.compile("\\[a=(\\d+)\\]").matcher(text);
        while (m.find()) {
            long id = Long.parseLong(m.group(1));
            if (users.containsKey(id) && !l.contains(id)) l.add(id);
        }
        for (JSONObject u : users.values()) {
            if (l.contains(u.getLongValue("userId"))) continue;
            String nick = u.getString("nickName");
            if (nick != null && nick.length() > 0 && text.contains("@" + nick)) l.add(u.getLongValue("userId"));
        }
        return l;
    }

    // ---- topics ----

    public void ensureTopic(String name, long creator) {
        if (topics.containsKey(name)) return;
        JSONObject t = new JSONObject(true);
        t.put("topicId", nextId("topic"));
        t.put("name", name);
        t.put("briefIntro", "");
        t.put("detailIntro", "");
        t.put("topicType", 1);
        t.put("creator", creator);
        t.put("createtime", now());
        t.put("icon", "img/topic-" + Math.abs(name.hashCode()) + ".png");
        t.put("bg", "img/topicbg-" + Math.abs(name.hashCode()) + ".png");
        t.put("hotRank", 0);
        t.put("recRank", 0);
        topics.put(name, t);
        topicMembers.put(name, new LinkedHashSet<Long>());
    }

    public void joinTopic(String name, long uid) {
        LinkedHashSet<Long> s = topicMembers.get(name);
        if (s == null) topicMembers.put(name, s = new LinkedHashSet<Long>());
        s.add(uid);
    }

    public List<BlogRec> topicBlogs(String name) {
        List<BlogRec> l = new ArrayList<BlogRec>();
        for (BlogRec b : blogs.values()) if (!b.deleted && name.equals(b.topic)) l.add(b);
        sortNewest(l);
        return l;
    }

    /** A topic as the app's Topic model reads it. */
    public JSONObject topicView(JSONObject t, long viewer) {
        JSONObject v = new JSONObject(true);
        String name = t.getString("name");
        v.put("topicId", t.getLongValue("topicId"));
        v.put("name", name);
        v.put("briefIntro", str(t, "briefIntro"));
        v.put("detailIntro", str(t, "detailIntro"));
        v.put("topicType", t.getIntValue("topicType"));
        v.put("createtime", t.getLongValue("createtime"));
        List<BlogRec> bl = topicBlogs(name);
        v.put("blogCount", bl.size());
        int fresh = 0;
        for (BlogRec b : bl) if (b.createtime > now() - 24L * 3600 * 1000) fresh++;
        v.put("newContentCount", fresh);
        v.put("iconImage", imageOf(t.getString("icon")));
        v.put("bgImage", imageOf(t.getString("bg")));
        v.put("hotRank", t.getIntValue("hotRank"));
        v.put("recRank", t.getIntValue("recRank"));
        v.put("creator", userView(t.getLongValue("creator"), viewer));
        v.put("lastBlog", bl.isEmpty() ? null : blogView(bl.get(0), viewer, false));
        return v;
    }

    public static void sortNewest(List<BlogRec> l) {
        Collections.sort(l, new Comparator<BlogRec>() {
            @Override
            public int compare(BlogRec a, BlogRec b) {
                return a.blogId == b.blogId ? 0 : a.blogId > b.blogId ? -1 : 1;
            }
        });
    }

    /** Hot order: likes, comments and reposts weigh in, newer first on a tie. */
    public void sortHot(List<BlogRec> l) {
        final Map<Long, Integer> score = new HashMap<Long, Integer>();
        for (BlogRec b : l) score.put(b.blogId, b.likes.size() * 2 + commentsOf(b.blogId).size() * 3 + transCount(b.blogId) * 4 + b.browseCount / 10);
        Collections.sort(l, new Comparator<BlogRec>() {
            @Override
            public int compare(BlogRec a, BlogRec b) {
                int d = score.get(b.blogId) - score.get(a.blogId);
                if (d != 0) return d;
                return a.blogId == b.blogId ? 0 : a.blogId > b.blogId ? -1 : 1;
            }
        });
    }

    /**
     * One page from an ordered list of ids: the items after lastId (all from the start when
     * lastId is 0 or not in the list; for a newest-first list a missing lastId means "older
     * than it"), at most count.
     */
    public static <T> List<T> page(List<T> ordered, List<Long> ids, long lastId, int count, boolean newestFirst) {
        int from = 0;
        if (lastId > 0) {
            int at = ids.indexOf(lastId);
            if (at >= 0) {
                from = at + 1;
            } else if (newestFirst) {
                from = ordered.size();
                for (int i = 0; i < ids.size(); i++) {
                    if (ids.get(i) < lastId) {
                        from = i;
                        break;
                    }
                }
            }
        }
        if (count <= 0) count = 20;
        List<T> out = new ArrayList<T>();
        for (int i = from; i < ordered.size() && out.size() < count; i++) out.add(ordered.get(i));
        return out;
    }

    // ---- captchas, files, pages ----

    public JSONObject newCaptcha() {
        String cookie = "c" + randomToken(12);
        String code = randomDigits(4);
        captchas.put(cookie, code);
        JSONObject o = new JSONObject(true);
        o.put("cookie", cookie);
        o.put("ext", "e" + randomToken(8));
        o.put("path", url("captcha/" + cookie + ".png"));
        return o;
    }

    public String captchaText(String cookie) {
        return captchas.get(cookie);
    }

    /** Checks a typed captcha against the cookie's code; a cookie answers once. */
    public boolean checkCaptcha(String cookie, String typed) {
        if (cookie == null) return false;
        String code = captchas.remove(cookie);
        return code != null && typed != null && code.equals(typed.trim());
    }

    public String saveFile(String originalName, String contentType, byte[] bytes) {
        String ext = "";
        if (originalName != null) {
            int dot = originalName.lastIndexOf('.');
            if (dot >= 0 && originalName.length() - dot <= 6) ext = originalName.substring(dot).toLowerCase();
        }
        if (ext.length() == 0) ext = contentType != null && contentType.contains("png") ? ".png" : ".jpg";
        String name = "u" + nextId("file") + ext;
        String type = contentType;
        if (type == null || type.equals("application/octet-stream")) {
            type = ext.equals(".png") ? "image/png" : ext.equals(".gif") ? "image/gif" : "image/jpeg";
        }
        files.put(name, new StoredFile(name, type, bytes));
        return name;
    }

    public StoredFile file(String name) {
        return files.get(name);
    }

    /** A small HTML page: the seeded ones, "blog-<id>", "user-<id>" and "topic-<name>". */
    public String page(String name) {
        JSONObject pages = seed.getJSONObject("pages");
        if (pages != null && pages.containsKey(name)) {
            return html(name, pages.getJSONObject(name).getString("title"), pages.getJSONObject(name).getString("body"));
        }
        if (name.startsWith("blog-")) {
            try {
                BlogRec b = blog(Long.parseLong(name.substring(5)));
                if (b == null) return null;
                JSONObject a = users.get(b.authorId);
                return html(name, str(a, "nickName") + "的动态", plainText(b.content));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (name.startsWith("user-")) {
            try {
                JSONObject u = users.get(Long.parseLong(name.substring(5)));
                if (u == null) return null;
                return html(name, str(u, "nickName"), str(u, "intro"));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static String html(String name, String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body><h2>" + esc(title) + "</h2><p>" + esc(body) + "</p></body></html>";
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A seeded record from a list section by its id field. */
    public JSONObject find(String section, String idField, long id) {
        for (Object o : seedList(section)) {
            if (((JSONObject) o).getLongValue(idField) == id) return (JSONObject) o;
        }
        return null;
    }
}
