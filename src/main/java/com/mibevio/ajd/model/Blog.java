package com.mibevio.ajd.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态。content holds the text with its markup (mentions, links); getRealContent gives the plain
 * text. A repost carries the original's id in transId and its card in ext. Two blogs are equal
 * when their ids are.
 */
public class Blog extends DoObject {

    private Long blogId;
    private User author;
    private String content;
    private Long createtime;
    private List<Image> imageList;
    private String topic;
    private Long transId;
    private Ext ext;

    private Integer commentCount;
    private Integer likeCount;
    private Integer isLiked;
    private Integer transCount;
    private Integer browseCount;
    private Integer isCollected;

    /**
     * Comments the server sends with the blog for the list view.
     */
    private List<DCComment> externalCommentList;

    public Blog() {
    }

    public Blog(Long blogId) {
        this.blogId = blogId;
    }

    @Override
    protected Object identity() {
        return blogId;
    }

    public Long getBlogId() {
        return tokay(blogId);
    }

    public void setBlogId(Long blogId) {
        this.blogId = blogId;
    }

    /**
     * 若为空，则返回new User并保存.
     */
    public User getAuthor() {
        if (author == null) {
            author = new User();
        }
        return author;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    public String getContent() {
        return tokay(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The text without its markup.
     */
    @JSONField(serialize = false)
    public String getRealContent() {
        return StringUtil.getRealContent(getContent());
    }

    public Long getCreatetime() {
        return tokay(createtime);
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public List<Image> getImageList() {
        if (imageList == null) {
            imageList = new ArrayList<Image>();
        }
        return imageList;
    }

    public void setImageList(List<Image> imageList) {
        this.imageList = imageList;
    }

    /**
     * The picture addresses in order.
     */
    @JSONField(serialize = false)
    public List<String> getImageUrlList() {
        List<String> urls = new ArrayList<String>();
        for (Image image : getImageList()) {
            urls.add(image.getImageUrl());
        }
        return urls;
    }

    public String getTopic() {
        return tokay(topic);
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Long getTransId() {
        return tokay(transId);
    }

    public void setTransId(Long transId) {
        this.transId = transId;
    }

    /**
     * The attached card, or null when the blog has none.
     */
    public Ext getExt() {
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    public int getCommentCount() {
        return tokay(commentCount);
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return tokay(likeCount);
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * 1 when the current user likes the blog.
     */
    public int getIsLiked() {
        return tokay(isLiked);
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getTransCount() {
        return tokay(transCount);
    }

    public void setTransCount(int transCount) {
        this.transCount = transCount;
    }

    public int getBrowseCount() {
        return tokay(browseCount);
    }

    public void setBrowseCount(int browseCount) {
        this.browseCount = browseCount;
    }

    /**
     * 1 when the blog is in the current user's favourites.
     */
    public int getIsCollected() {
        return tokay(isCollected);
    }

    public void setIsCollected(int isCollected) {
        this.isCollected = isCollected;
    }

    /**
     * The list itself, created on first read, so removing from it removes the comment.
     */
    public List<DCComment> getExternalCommentList() {
        if (externalCommentList == null) {
            externalCommentList = new ArrayList<DCComment>();
        }
        return externalCommentList;
    }

    public void setExternalCommentList(List<DCComment> externalCommentList) {
        this.externalCommentList = externalCommentList;
    }

    /**
     * Takes over every field of the given blog (a fresh copy from the server), so views holding
     * this object show the new state. Nested objects and lists are shared, not copied.
     */
    public void setBlog(Blog blog) {
        this.blogId = blog.blogId;
        this.author = blog.author;
        this.content = blog.content;
        this.createtime = blog.createtime;
        this.imageList = blog.imageList;
        this.topic = blog.topic;
        this.transId = blog.transId;
        this.ext = blog.ext;
        this.commentCount = blog.commentCount;
        this.likeCount = blog.likeCount;
        this.isLiked = blog.isLiked;
        this.transCount = blog.transCount;
        this.browseCount = blog.browseCount;
        this.isCollected = blog.isCollected;
        this.externalCommentList = blog.externalCommentList;
        setUpdateTime(blog.getUpdateTime());
        setCreateTime(blog.getCreateTime());
        setStatus(blog.getStatus());
    }
}
