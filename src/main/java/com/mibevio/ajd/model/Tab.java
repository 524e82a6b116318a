package com.mibevio.ajd.model;

/**
 * One tab of the main screen as the server configures it after login (Account.tabList).
 * type is a TabType code: 1 square, 2 chat, 3 discover, 4 mine.
 */
public class Tab extends DoObject {

    private Integer type;
    private String name;
    private String iconSelectedUrl;
    private String iconUnselectedUrl;

    public int getType() {
        return tokay(type);
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return tokay(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconSelectedUrl() {
        return tokay(iconSelectedUrl);
    }

    public void setIconSelectedUrl(String iconSelectedUrl) {
        this.iconSelectedUrl = iconSelectedUrl;
    }

    public String getIconUnselectedUrl() {
        return tokay(iconUnselectedUrl);
    }

    public void setIconUnselectedUrl(String iconUnselectedUrl) {
        this.iconUnselectedUrl = iconUnselectedUrl;
    }
}
