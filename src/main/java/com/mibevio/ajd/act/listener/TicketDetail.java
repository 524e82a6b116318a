/*
 * Plain holder of one coupon's fields, with setters for filling and getters for display. The name,
 * price and detail getters return an empty string for a null field.
 */
package com.mibevio.ajd.act.listener;

/**
 * A coupon as GetTicketDetail returns it: name, price (shown after "￥"), description and the
 * picture's URL.
 */
public class TicketDetail {

    private String ticketId;
    private String name;
    private String price;
    private String detail;
    private String image;

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDetail() {
        return detail == null ? "" : detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Unlike the text getters, the image URL is returned as stored and may be null.
     */
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
