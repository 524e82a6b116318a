/*
 * Carries a medal with its related task information: id, title, content, image, reward index,
 * creation time and completion note. Most getters route through the inherited tokay call; getIntro
 * returns its field directly, and getImage creates and stores an empty Image when none is set.
 */
package com.mibevio.ajd.model;

public class Medal extends DoObject {
    // 勋章以及任务的相关信息

    private Long medalId;
    private String theme;//标题
    private String inter;//内容

    private Image image;//图片
    private Integer rewardIndex;
    private Long createtime;//时间
    private String intro;//完成任务的说明


    /**
     * Returns intro as stored, without the tokay call the other getters use.
     */
    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Long getMedalId() {
        return tokay(medalId);
    }

    public void setMedalId(Long medalId) {
        this.medalId = medalId;
    }

    public String getTheme() {
        return tokay(theme);
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getInter() {
        return tokay(inter);
    }

    public void setInter(String inter) {
        this.inter = inter;
    }

    /**
     * 若为空，则返回new Image.
     */
    public Image getImage() {
        // Storing the new Image means later calls return the same instance, so edits made to it
        // persist.
        if (image == null) {
            image = new Image();
        }
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public Integer getRewardIndex() {
        return tokay(rewardIndex);
    }

    public void setRewardIndex(Integer rewardIndex) {
        this.rewardIndex = rewardIndex;
    }

    public Long getCreatetime() {
        return tokay(createtime);
    }

    public void setCreatetime(Long createtime) {
        this.createtime = createtime;
    }
}
