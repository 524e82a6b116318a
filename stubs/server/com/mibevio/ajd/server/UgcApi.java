// Backend replacement (the real server can't be had): "ugc/..." endpoints (blogs, cards, comments, topics).
package com.mibevio.ajd.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The blog square. Card lists (model.Card: cardType, blog, upper, banner) are paged by the last
 * card's blogId. Code 3 means the blog is gone.
 */
final class UgcApi {
    private UgcApi() {
    }

    static final int LIST_NEW = 1, LIST_HOT = 2, LIST_FOLLOW = 3, LIST_TOPIC = 4, LIST_SOMEONE = 5, LIST_NEARBY = 6, LIST_COLLECT = 7;

    static void register(BackendServer s) {
        s.route("ugc/DCCardListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                return cardList(c);
            }
        });

        s.route("ugc/BlogMsgMissCountGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.uid();
                int n = 0;
                for (Store.MsgRec m : c.store().msgs) if (m.toUserId == me && !m.read) n++;
                return n;
            }
        });

        s.route("ugc/BlogDetailGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.uid();
                Store.BlogRec b = c.store().blog(c.pLong("blogId"));
                if (b == null) return c.fail(3, "该动态已被删除");
                b.browseCount++;
                return c.store().blogView(b, me, true);
            }
        });

        s.route("ugc/BlogDelete", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                Store.BlogRec b = c.store().blog(c.pLong("blogId"));
                if (b == null) return c.fail(3, "该动态已被删除");
                if (b.authorId != me) return c.fail(1, "只能删除自己的动态");
                b.deleted = true;
                return c.ok(null, "删除成功");
            }
        });

        s.route("ugc/BlogAddWithExt", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                Store st = c.store();
                String content = c.p("content", "").trim();
                List<String> images = new ArrayList<String>();
                if (c.has("imageList")) {
                    JSONArray a;
                    try {
                        a = JSON.parseArray(c.p("imageList"));
                    } catch (RuntimeException e) {
                        return c.fail(1, "图片列表格式不对");
                    }
                    for (Object o : a) {
                        String rel = UserApi.fileRel(st, String.valueOf(o));
                        images.add(rel);
                    }
                }
                long transId = c.pLong("transId");
                Store.BlogRec src = null;
                if (transId > 0) {
                    src = st.blog(transId);
                    if (src == null) return c.fail(3, "原动态已被删除");
                    // a repost of a repost points at the original
                    if (src.transId > 0 && st.blog(src.transId) != null) src = st.blog(src.transId);
                }
                if (content.length() == 0 && images.isEmpty() && src == null) return c.fail(1, "说点什么吧");
                if (content.length() > 1000) return c.fail(1, "内容太长了");
                JSONObject ext = null;
                if (c.has("ext")) {
                    try {
                        ext = JSON.parseObject(c.p("ext"));
                    } catch (RuntimeException e) {
                        return c.fail(1, "附加内容格式不对");
                    }
                }
                String topic = c.p("topic", "").trim();
                if (topic.startsWith("#") && topic.endsWith("#") && topic.length() > 1) topic = topic.substring(1, topic.length() - 1);
                Store.BlogRec b = st.addBlog(me, content, images, topic, src == null ? 0 : src.blogId, ext);
                if (src != null && src.authorId != me) {
                    st.addMsg(src.authorId, me, 3, src.blogId, JSON.toJSONString(st.blogView(src, src.authorId, false)),
                            JSON.toJSONString(st.blogView(b, src.authorId, false)));
                }
                for (Long who : st.mentioned(content)) {
                    if (who != me) st.addMsg(who, me, 1, b.blogId, JSON.toJSONString(st.blogView(b, who, false)), "");
                }
                return c.ok(b.blogId, "发表成功");
            }
        });

        s.route("ugc/BlogZanAdd", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                Store.BlogRec b = c.store().blog(c.pLong("blogId"));
                if (b == null) return c.fail(3, "该动态已被删除");
                if (!b.likes.add(me)) return c.fail(1, "你已经赞过了");
                if (b.authorId != me) {
                    c.store().addMsg(b.authorId, me, 8, b.blogId, JSON.toJSONString(c.store().blogView(b, b.authorId, false)), "");
                }
                return c.ok(b.likes.size());
            }
        });

        s.route("ugc/BlogZanDelete", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                Store.BlogRec b = c.store().blog(c.pLong("blogId"));
                if (b == null) return c.fail(3, "该动态已被删除");
                if (!b.likes.remove(me)) return c.fail(1, "你还没有赞过");
                return c.ok(b.likes.size());
            }
        });

        s.route("ugc/DCBlogCollectionAdd", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                Store.BlogRec b = c.store().blog(c.pLong("blogId"));
                if (b == null) return c.fail(3, "该动态已被删除");
                if (!b.collectors.add(me)) return c.fail(1, "已经收藏过了");
                return c.ok(null, "收藏成功");
            }
        });

        s.route("ugc/DCBlogCollectionDelete", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                Store.BlogRec b = c.store().blogs.get(c.pLong("blogId"));
                if (b == null || !b.collectors.remove(me)) return c.fail(1, "你还没有收藏它");
                return c.ok(null, "已取消收藏");
            }
        });

        s.route("ugc/BlogCommentAdd", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                Store st = c.store();
                Store.BlogRec b = st.blog(c.pLong("blogId"));
                if (b == null) return c.fail(3, "该动态已被删除");
                String content = c.p("content", "").trim();
                if (content.length() == 0) return c.fail(1, "评论不能为空");
                if (content.length() > 500) return c.fail(1, "评论太长了");
                long parentId = c.pLong("commentId");
                Store.CommentRec parent = null;
                if (parentId > 0) {
                    parent = st.comments.get(parentId);
                    if (parent == null || parent.deleted || parent.blogId != b.blogId) return c.fail(1, "该评论已被删除");
                }
                long objUser = parent != null ? parent.authorId : b.authorId;
                if (c.pLong("objUserId") > 0 && st.user(c.pLong("objUserId")) != null) objUser = c.pLong("objUserId");
                Store.CommentRec cm = st.addComment(b.blogId, me, parent == null ? 0 : parent.commentId, objUser, content);
                if (parent == null) {
                    if (b.authorId != me) {
                        st.addMsg(b.authorId, me, 2, b.blogId, JSON.toJSONString(st.blogView(b, b.authorId, false)),
                                JSON.toJSONString(st.commentView(cm, b.authorId, false)));
                    }
                } else if (objUser != me) {
                    Store.CommentRec old = parent.authorId == objUser ? parent : null;
                    st.addMsg(objUser, me, 6, b.blogId, old == null ? "" : JSON.toJSONString(st.commentView(old, objUser, false)),
                            JSON.toJSONString(st.commentView(cm, objUser, false)));
                }
                for (Long who : st.mentioned(content)) {
                    if (who != me && who != objUser) {
                        st.addMsg(who, me, 5, b.blogId, JSON.toJSONString(st.commentView(cm, who, false)), "");
                    }
                }
                return c.ok(cm.commentId, "评论成功");
            }
        });

        // Top-level comments, oldest first, each with its replies; paged after lastId.
        s.route("ugc/DCBlogCommentListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.uid();
                Store st = c.store();
                Store.BlogRec b = st.blog(c.pLong("blogId"));
                if (b == null) return c.fail(3, "该动态已被删除");
                List<Store.CommentRec> roots = new ArrayList<Store.CommentRec>();
                List<Long> ids = new ArrayList<Long>();
                for (Store.CommentRec cm : st.commentsOf(b.blogId)) {
                    if (cm.parentId == 0) {
                        roots.add(cm);
                        ids.add(cm.commentId);
                    }
                }
                JSONArray out = new JSONArray();
                for (Store.CommentRec cm : Store.page(roots, ids, c.pLong("lastId"), c.pInt("objCount", 10), false)) {
                    out.add(st.commentView(cm, me, true));
                }
                return out;
            }
        });

        // The comment's author or the blog's author may delete it; a top comment takes its replies along.
        s.route("ugc/BlogCommentDelete", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                Store st = c.store();
                Store.CommentRec cm = st.comments.get(c.pLong("commentId"));
                if (cm == null || cm.deleted) return c.fail(1, "该评论已被删除");
                Store.BlogRec b = st.blogs.get(cm.blogId);
                if (cm.authorId != me && (b == null || b.authorId != me)) return c.fail(1, "只能删除自己的评论");
                cm.deleted = true;
                if (cm.rootId == cm.commentId) {
                    for (Store.CommentRec r : st.comments.values()) if (r.rootId == cm.commentId) r.deleted = true;
                }
                return c.ok(null, "删除成功");
            }
        });

        s.route("ugc/DCBlogCommentLikeAdd", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                Store st = c.store();
                Store.CommentRec cm = st.comments.get(c.pLong("commentId"));
                if (cm == null || cm.deleted) return c.fail(1, "该评论已被删除");
                if (!cm.likes.add(me)) return c.fail(1, "你已经喜欢过了");
                if (cm.authorId != me) {
                    st.addMsg(cm.authorId, me, 10, cm.blogId, JSON.toJSONString(st.commentView(cm, cm.authorId, false)), "");
                }
                return c.ok(cm.likes.size());
            }
        });

        s.route("ugc/DCBlogCommentLikeDelete", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.requireMember().getLongValue("userId");
                Store.CommentRec cm = c.store().comments.get(c.pLong("commentId"));
                if (cm == null || cm.deleted) return c.fail(1, "该评论已被删除");
                if (!cm.likes.remove(me)) return c.fail(1, "你还没有喜欢过");
                return c.ok(cm.likes.size());
            }
        });

        // Message box: mentions, comments, reposts, replies (DCBlogMsg), newest first; reading marks them read.
        s.route("ugc/DCBlogMsgListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                return msgList(c, new int[]{1, 2, 3, 5, 6});
            }
        });

        s.route("ugc/DCBlogZanListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                return msgList(c, new int[]{8, 10});
            }
        });

        s.route("ugc/TopicBoardGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.uid();
                JSONArray out = new JSONArray();
                for (JSONObject t : c.store().topics.values()) {
                    if (t.getIntValue("recRank") > 0) out.add(c.store().topicView(t, me));
                }
                sortBy(out, "recRank", true);
                return out;
            }
        });

        s.route("ugc/TopicJoinedListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.uid();
                JSONArray out = new JSONArray();
                for (JSONObject t : c.store().topics.values()) {
                    if (c.store().topicMembers.get(t.getString("name")).contains(me)) out.add(c.store().topicView(t, me));
                }
                return out;
            }
        });

        s.route("ugc/BlogTopicHotListGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.uid();
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (JSONObject t : c.store().topics.values()) all.add(c.store().topicView(t, me));
                JSONArray sorted = new JSONArray();
                sorted.addAll(all);
                sortBy(sorted, "blogCount", false);
                List<Object> objs = new ArrayList<Object>(sorted);
                List<Long> ids = new ArrayList<Long>();
                for (Object o : objs) ids.add(((JSONObject) o).getLongValue("topicId"));
                JSONArray out = new JSONArray();
                out.addAll(Store.page(objs, ids, c.pLong("lastId"), c.pInt("objCount", 15), false));
                return out;
            }
        });

        s.route("ugc/TopicGet", new Api() {
            @Override
            public Object handle(Call c) throws Exception {
                long me = c.uid();
                String name = c.p("topic", "").trim();
                JSONObject t = c.store().topics.get(name);
                if (t == null) return c.fail(1, "没有这个话题");
                return c.store().topicView(t, me);
            }
        });
    }

    static Object cardList(Call c) throws ApiException {
        Store st = c.store();
        long me = c.uid();
        int type = c.pInt("cardListType", LIST_NEW);
        long lastId = c.pLong("lastId");
        int count = c.pInt("objCount", 15);
        String param = c.p("param", "");
        List<Store.BlogRec> list = new ArrayList<Store.BlogRec>();
        Map<Long, Long> uppers = new LinkedHashMap<Long, Long>();
        boolean newestFirst = true;
        switch (type) {
            case LIST_HOT:
                for (Store.BlogRec b : st.blogs.values()) if (!b.deleted) list.add(b);
                st.sortHot(list);
                newestFirst = false;
                break;
            case LIST_FOLLOW: {
                List<Long> followed = st.followingOf(me);
                for (Store.BlogRec b : st.blogs.values()) {
                    if (b.deleted) continue;
                    if (b.authorId == me || followed.contains(b.authorId)) {
                        list.add(b);
                    } else {
                        for (Long f : followed) {
                            if (b.likes.contains(f)) {
                                list.add(b);
                                uppers.put(b.blogId, f);
                                break;
                            }
                        }
                    }
                }
                Store.sortNewest(list);
                break;
            }
            case LIST_TOPIC:
                if (!st.topics.containsKey(param)) return c.fail(1, "没有这个话题");
                list.addAll(st.topicBlogs(param));
                break;
            case LIST_SOMEONE: {
                long who = 0;
                try {
                    who = Long.parseLong(param.trim());
                } catch (NumberFormatException ignored) {
                }
                if (st.user(who) == null) return c.fail(1, "该用户不存在");
                for (Store.BlogRec b : st.blogs.values()) if (!b.deleted && b.authorId == who) list.add(b);
                Store.sortNewest(list);
                break;
            }
            case LIST_COLLECT:
                for (Store.BlogRec b : st.blogs.values()) if (!b.deleted && b.collectors.contains(me)) list.add(b);
                Store.sortNewest(list);
                break;
            case LIST_NEW:
            case LIST_NEARBY:
                for (Store.BlogRec b : st.blogs.values()) if (!b.deleted) list.add(b);
                Store.sortNewest(list);
                break;
            default:
                return c.fail(1, "不支持的列表类型");
        }
        List<Long> ids = new ArrayList<Long>();
        for (Store.BlogRec b : list) ids.add(b.blogId);
        JSONArray out = new JSONArray();
        if (type == LIST_NEW && lastId == 0) {
            JSONArray banner = GeneralApi.banners(c, "squareBanner");
            if (!banner.isEmpty()) {
                JSONObject card = new JSONObject(true);
                card.put("cardType", 4);
                card.put("banner", banner);
                out.add(card);
            }
        }
        for (Store.BlogRec b : Store.page(list, ids, lastId, count, newestFirst)) {
            Long upper = uppers.get(b.blogId);
            out.add(st.card(upper == null ? 1 : 2, st.blogView(b, me, true), upper == null ? null : st.userView(upper, me)));
        }
        return out;
    }

    static Object msgList(Call c, int[] types) throws ApiException {
        Store st = c.store();
        long me = c.uid();
        List<Store.MsgRec> mine = new ArrayList<Store.MsgRec>();
        List<Long> ids = new ArrayList<Long>();
        for (int i = st.msgs.size() - 1; i >= 0; i--) {
            Store.MsgRec m = st.msgs.get(i);
            if (m.toUserId != me) continue;
            for (int t : types) {
                if (m.type == t) {
                    mine.add(m);
                    ids.add(m.msgId);
                }
            }
        }
        JSONArray out = new JSONArray();
        for (Store.MsgRec m : Store.page(mine, ids, c.pLong("lastId"), c.pInt("objCount", 20), true)) {
            m.read = true;
            JSONObject v = new JSONObject(true);
            v.put("msgId", m.msgId);
            v.put("type", m.type);
            v.put("fromUser", st.userView(m.fromUserId, me));
            v.put("createtime", m.createtime);
            v.put("blogId", m.blogId);
            v.put("sourceObject", m.sourceObject);
            v.put("newObject", m.newObject);
            out.add(v);
        }
        return out;
    }

    static void sortBy(JSONArray a, final String key, final boolean ascending) {
        Collections.sort(a, new Comparator<Object>() {
            @Override
            public int compare(Object x, Object y) {
                long d = ((JSONObject) x).getLongValue(key) - ((JSONObject) y).getLongValue(key);
                int r = d == 0 ? 0 : d > 0 ? 1 : -1;
                return ascending ? r : -r;
            }
        });
    }
}
