/*
 * Describes one service entry: its id, version, page, display mode, icon, name, jump link, extra
 * text, image, string list, color, error and help tips, and availability. Some getters pass fields
 * through the inherited tokay call, while getImage, getList, getIsLarge and getDoUrl return fields
 * as stored. getError and getHelp hand back a new Tip when their field is null.
 */
package com.mibevio.ajd.model;

import java.util.ArrayList;

public class Service extends DoObject{

    private Long serviceId;//服务id
    private Long version;//服务版本号
    private String page;
    private Integer isLarge;//服务显示的方式
    private String icon;//图标的小图url
    private String name;//服务名
    private DoUrl doUrl;//跳转链接

    private Integer overrride;
    private String text;
    private String image;
    /**
     * Typed as ArrayList rather than List, so setList and its callers must use that concrete
     * class.
     */
    private ArrayList<String> list;

    private String color;//图标的颜色
    private Tip error;//报错的提示信息
    private Tip help;//帮助的信息
    private Integer available;//当前服务是否可用

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    public Long getServiceId() {
        return tokay(serviceId);
    }

    public void setServiceId(Long serviceId) {
        this.serviceId = serviceId;
    }

    public Long getVersion() {
        return tokay(version);
    }

    public void setVersion(Long version) {
        this.version = version;
    }

    public String getPage() {
        return tokay(page);
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Returned as stored, so an unset value comes back as null.
     */
    public Integer getIsLarge() {
        return isLarge;
    }

    public void setIsLarge(Integer isLarge) {
        this.isLarge = isLarge;
    }

    public String getIcon() {
        return tokay(icon);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return tokay(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The jump link is also returned as stored and is null until setDoUrl is called, unlike
     * getError and getHelp, which fall back to a new Tip.
     */
    public DoUrl getDoUrl() {
        return doUrl;
    }

    public void setDoUrl(DoUrl doUrl) {
        this.doUrl = doUrl;
    }

    public Integer getOverrride() {
        return tokay(overrride);
    }

    public void setOverrride(Integer overrride) {
        this.overrride = overrride;
    }

    public String getText() {
        return tokay(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public Tip getError() {
        // The fallback Tip is new on each call and not stored, so edits to it are not kept;
        // setError must be used to keep a value, and getHelp works the same way.
        return error != null ? error : new Tip();
    }

    public void setError(Tip error) {
        this.error = error;
    }

    public Tip getHelp() {
        return help != null ? help : new Tip();
    }

    public void setHelp(Tip help) {
        this.help = help;
    }

    public Integer getAvailable() {
        return tokay(available);
    }

    public void setAvailable(Integer available) {
        this.available = available;
    }

    public String getColor() {
        return tokay(color);
    }

    public void setColor(String color) {
        this.color = color;
    }
}
