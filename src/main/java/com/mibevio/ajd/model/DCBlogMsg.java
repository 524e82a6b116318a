package com.mibevio.ajd.model;

import com.mibevio.ajd.model.dbmodel.User;

/**
 * One entry of the message box: fromUser did something (type) to a blog or comment of the
 * current user. sourceObject and newObject are the JSON of the blog or comment it concerns and of
 * the new one it made (a comment, a reply, a repost); which is which depends on type.
 */
public class DCBlogMsg extends DoObject {

    private Long msgId;
    private Integer type;
    private User fromUser;
    private Long createtime;
    private Long blogId;
    private String sourceObject;
    private String newObject;

    @Override
    protected Object identity() {
        return msgId;
    }

    public Long getMsgId() {
        return tokay(msgId);
    }

    public void setMsgId(Long msgId) {
        this.msgId = msgId;
    }

    public int getType() {
        return tokay(type);
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * 若为空，则返回new User并保存.
     */
    public User getFromUser() {
        if (fromUser == null) {
            fromUser = new User();
        }
        return fromUser;
    }

    public void setFromUser(User fromUser) {
        this.fromUser = fromUser;
    }

    public long getCreatetime() {
        return tokay(createtime);
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public Long getBlogId() {
        return tokay(blogId);
    }

    public void setBlogId(Long blogId) {
        this.blogId = blogId;
    }

    public String getSourceObject() {
        return tokay(sourceObject);
    }

    public void setSourceObject(String sourceObject) {
        this.sourceObject = sourceObject;
    }

    public String getNewObject() {
        return tokay(newObject);
    }

    public void setNewObject(String newObject) {
        this.newObject = newObject;
    }
}
