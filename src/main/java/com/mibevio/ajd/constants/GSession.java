package com.mibevio.ajd.constants;

import com.mibevio.ajd.model.Blog;
import com.mibevio.ajd.model.InterChat;

/**
 * Process-wide hand-over of objects between screens that are too large or too live for an
 * Intent: the blog a detail page opens with, and the chat it was asked for. A value stays until
 * the next put replaces it.
 */
public class GSession {

    private static final GSession session = new GSession();

    private volatile Blog blog;
    private volatile InterChat interChat;

    private GSession() {
    }

    public static GSession getSession() {
        return session;
    }

    public Blog getBlog() {
        return blog;
    }

    public void putBlog(Blog blog) {
        this.blog = blog;
    }

    public void putInterChat(InterChat interChat) {
        this.interChat = interChat;
    }
}
