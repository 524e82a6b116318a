package com.mibevio.ajd.act.listener;

/**
 * One coupon record of the user, as GetTicketRecord lists it: the coupon's name, its code, when it
 * was handed out, the coupon (ticketId) and the record itself (id). The ids are strings, as the
 * detail screen reads them with getStringExtra.
 */
public class TicketList {

    private String id;
    private String ticketId;
    private String name;
    private String code;
    private String gmtCreate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGmtCreate() {
        return gmtCreate == null ? "" : gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }
}
