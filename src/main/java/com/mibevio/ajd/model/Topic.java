/*
 * Describes a discussion topic: id, creator, name, detailed and brief intros, type, creation time,
 * counts, rank values, icon and background images and its latest blog. Scalar getters go through
 * the inherited tokay call. Creator, icon image and last blog are created and stored on first
 * read, while getBgImage returns a new unstored Image when none is set. setTopic copies another
 * topic's fields into this one.
 */
package com.mibevio.ajd.model;

import com.mibevio.ajd.model.dbmodel.User;

import java.io.Serializable;

public class Topic extends DoObject implements Serializable {
    private Long topicId;//主题id
    private User creator;

    private String name;//话题名
    private String detailIntro;//详细简介
    private String briefIntro;//简介
    /**
     * topicType is a primitive int, so it reads 0 until set.
     */
    private int topicType;//表明该Topic的类型

    private Long createtime;//发布日期
    private Integer blogCount;
    private Integer newContentCount;

    private Image iconImage;//图标

    private Integer hotRank;

    private Integer recRank;//推荐的话题的排名。

    private Image bgImage;

    private Blog lastBlog;

    public int getTopicType() {
        return tokay(topicType);
    }

    public Long getTopicId() {
        return tokay(topicId);
    }

    public void setTopicId(Long id) {
        this.topicId = id;
    }


    /**
     * 若为空，则返回new User.
     */
    public User getCreator() {
        // Storing the new User lets callers fill its fields and see them on later reads.
        if (creator == null) {
            creator = new User();
        }
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public String getBriefIntro() {
        return tokay(briefIntro);
    }

    public void setBriefIntro(String briefIntro) {
        this.briefIntro = briefIntro;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }


    /**
     * 若为空，则返回new Image.
     */
    public Image getIconImage() {
        if (iconImage == null) {
            iconImage = new Image();
        }
        return iconImage;
    }

    public void setIconImage(Image iconImage) {
        this.iconImage = iconImage;
    }




    public Integer getHotRank() {
        return tokay(hotRank);
    }

    public void setHotRank(Integer hotRank) {
        this.hotRank = hotRank;
    }

    public Integer getRecRank() {
        return tokay(recRank);
    }

    public void setRecRank(Integer recRank) {
        this.recRank = recRank;
    }

    /**
     * 返回该话题名
     *
     * @return
     */
    public String getName() {
        return tokay(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 返回该话题的简介；<br/>
     * 字符串，可空。
     */
    public String getDetailIntro() {
        return tokay(detailIntro);
    }

    public void setDetailIntro(String detailIntro) {
        this.detailIntro = detailIntro;
    }

    /**
     * getBriedIntro and setBriedIntro read and write the same briefIntro field as getBriefIntro
     * and setBriefIntro.
     */
    public String getBriedIntro() {
        return tokay(briefIntro);
    }

    public void setBriedIntro(String briedIntro) {
        this.briefIntro = briedIntro;
    }

    public Long getCreatetime() {
        return tokay(createtime);
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }

    public Integer getBlogCount() {
        return tokay(blogCount);
    }

    public void setBlogCount(Integer blogCount) {
        this.blogCount = blogCount;
    }

    public Integer getNewContentCount() {
        return tokay(newContentCount);
    }

    public void setNewContentCount(Integer newContentCount) {
        this.newContentCount = newContentCount;
    }


    public Image getBgImage() {
        // Unlike getIconImage, the fallback Image is not kept, so each call with a null field
        // returns a different object and edits to it are lost.
        return bgImage == null ? new Image() : bgImage;
    }

    public void setBgImage(Image bgImage) {
        this.bgImage = bgImage;
    }


    public Blog getLastBlog() {
        if (lastBlog == null) {
            lastBlog = new Blog();
        }
        return lastBlog;
    }

    public void setLastBlog(Blog lastBlog) {
        this.lastBlog = lastBlog;
    }

    /**
     * Copies each of this class's own fields straight from topic, bypassing the getters, so null
     * fields stay null instead of getting the getters' defaults; objects are assigned by
     * reference, so creator, images and lastBlog become shared with the source and later edits to
     * them show in both.
     */
    public void setTopic(Topic topic) {
        this.topicId = topic.topicId;
        this.creator = topic.creator;
        this.hotRank = topic.hotRank;
        this.recRank = topic.recRank;
        this.name = topic.name;
        this.detailIntro = topic.detailIntro;
        this.briefIntro = topic.briefIntro;
        this.topicType = topic.topicType;
        this.createtime = topic.createtime;
        this.blogCount = topic.blogCount;
        this.newContentCount = topic.newContentCount;
        this.iconImage = topic.iconImage;
        this.lastBlog = topic.lastBlog;
        this.bgImage = topic.bgImage;
    }
}
