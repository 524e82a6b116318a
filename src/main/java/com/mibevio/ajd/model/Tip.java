package com.mibevio.ajd.model;

/**
 * A message a service shows for an error or for help. type is a TipType code (0 none, 1 toast,
 * 2 dialog).
 */
public class Tip extends DoObject {

    private Integer type;
    private String title;
    private String content;

    public int getType() {
        return tokay(type);
    }

    public void setType(Integer type) {
        this.type = type;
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
}
