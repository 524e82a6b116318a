package com.mibevio.ajd.model;

/**
 * Attachment of a blog or chat message that points at something outside it: a repost, a web page
 * or a share card. extType is an ExtType code (100, 101); version is the layout version.
 */
public class Ext extends DoObject {

    private Integer extType;
    private Long version;
    private String title;
    private String content;
    private String imageUrl;
    private String outUrl;
    private DoUrl doUrl;

    public int getExtType() {
        return tokay(extType);
    }

    public void setExtType(Integer extType) {
        this.extType = extType;
    }

    public long getVersion() {
        return tokay(version);
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getTitle() {
        return tokay(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return tokay(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return tokay(imageUrl);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The web address outside the app that a share of this Ext opens.
     */
    public String getOutUrl() {
        return tokay(outUrl);
    }

    public void setOutUrl(String outUrl) {
        this.outUrl = outUrl;
    }

    /**
     * The in-app link of this Ext; null when it has none.
     */
    public DoUrl getDoUrl() {
        return doUrl;
    }

    public void setDoUrl(DoUrl doUrl) {
        this.doUrl = doUrl;
    }
}
