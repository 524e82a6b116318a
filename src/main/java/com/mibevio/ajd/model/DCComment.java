package com.mibevio.ajd.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a blog: author writes content to objUser (the blog's author, or the one replied
 * to). Replies inside it are in childCommentList. Two comments are equal when their ids are.
 */
public class DCComment extends DoObject {

    private Long commentId;
    private Long blogId;
    private User author;
    private User objUser;
    private String content;
    private Long createtime;
    private Integer isLiked;
    private Integer likeCount;
    private List<DCComment> childCommentList;

    @Override
    protected Object identity() {
        return commentId;
    }

    public long getCommentId() {
        return tokay(commentId);
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getBlogId() {
        return tokay(blogId);
    }

    public void setBlogId(long blogId) {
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

    /**
     * 若为空，则返回new User并保存.
     */
    public User getObjUser() {
        if (objUser == null) {
            objUser = new User();
        }
        return objUser;
    }

    public void setObjUser(User objUser) {
        this.objUser = objUser;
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

    public long getCreatetime() {
        return tokay(createtime);
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    /**
     * 1 when the current user likes the comment.
     */
    public int getIsLiked() {
        return tokay(isLiked);
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getLikeCount() {
        return tokay(likeCount);
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * The list itself, created on first read, so adding or removing changes this comment.
     */
    public List<DCComment> getChildCommentList() {
        if (childCommentList == null) {
            childCommentList = new ArrayList<DCComment>();
        }
        return childCommentList;
    }

    public void setChildCommentList(List<DCComment> childCommentList) {
        this.childCommentList = childCommentList;
    }
}
