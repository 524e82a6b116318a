/*
 * Holds one banner entry from server data. identity() gives its bannerId, so the DoObject base
 * treats two banners with the same id as equal. The image and link getters return defaults when
 * those fields are unset.
 */
package com.mibevio.ajd.model;

/**
 * One picture of a banner strip; a tap carries out its doUrl.
 */
public class DCBanner extends DoObject {

    private Long bannerId;
    private String title;
    private Image image;
    private DoUrl doUrl;

    @Override
    protected Object identity() {
        return bannerId;
    }

    public Long getBannerId() {
        return tokay(bannerId);
    }

    public void setBannerId(Long bannerId) {
        this.bannerId = bannerId;
    }

    public String getTitle() {
        return tokay(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 若为空，则返回new Image.
     */
    public Image getImage() {
        // The fresh Image is not stored, so changes made to what this returns are lost on the next
        // call.
        return image == null ? new Image() : image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * 若为空，则返回不跳转的DoUrl.
     */
    public DoUrl getDoUrl() {
        return doUrl == null ? new DoUrl("do://nothing") : doUrl;
    }

    public void setDoUrl(DoUrl doUrl) {
        this.doUrl = doUrl;
    }
}
