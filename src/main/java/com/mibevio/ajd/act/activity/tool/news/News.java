/*
 * Data holder for one news entry, filled from the news list JSON by JsonUtil in the presenter.
 * Each getter passes its field through tokay, inherited from DoObject. NewsItem calls length() on
 * getImage() and Presenter unboxes getNewsId() into a long, so both depend on what tokay returns
 * for a field that is null.
 */
package com.mibevio.ajd.act.activity.tool.news;

import com.mibevio.ajd.model.DoObject;

/**
 * One piece of campus news: title, summary, where it comes from, a picture and the page it opens.
 */
public class News extends DoObject {

    /**
     * Used by Presenter as the cursor for loading the next page.
     */
    private Long newsId;
    private String title;
    private String summary;
    private String source;
    private String image;
    private String url;

    public Long getNewsId() {
        return tokay(newsId);
    }

    public void setNewsId(Long newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return tokay(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return tokay(summary);
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSource() {
        return tokay(source);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImage() {
        return tokay(image);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return tokay(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
