/*
 * Holds one questionnaire as a data object built on DoObject: its id, creator, name, description,
 * question items, receipt states, unread count, remote link, status and timestamps. Scalar getters
 * pass their field through the inherited tokay call, and the object and list getters substitute an
 * empty value when the field is null. The creator, item list and receipt-state list getters store
 * the object they create, so later calls and edits share it; getRemoteDourl does not.
 */
package com.mibevio.ajd.model;

import com.mibevio.ajd.model.dbmodel.User;

import java.util.ArrayList;
import java.util.List;

public class Form extends DoObject {


    private Long formId;//-id 主键
    private User creator;//创建人
    private  String name;//问卷名称
    private  String desc;//问卷描述
    /**
     * Filled lazily by getItemList; a list passed to setItemList is kept by reference, so outside
     * changes to it show here.
     */
    private List<FormItem> itemList;//问卷题目

    private Integer unreadCount;
    private List<ReceiptState> receiptStateList;//状态表。

    private DoUrl remoteDourl;

    private Integer status;
    private Long createTime;
    private Long updateTime;

    public Long getFormId() {
        return tokay(formId);
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public String getName() {
        return tokay(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return tokay(desc);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getUnreadCount() {
        return tokay(unreadCount);
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    /**
     * These status and time accessors override DoObject's, but keep their values in this class's
     * own fields.
     */
    @Override
    public Integer getStatus() {
        return tokay(status);
    }

    @Override
    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public Long getCreateTime() {
        return tokay(createTime);
    }

    @Override
    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    @Override
    public Long getUpdateTime() {
        return tokay(updateTime);
    }

    @Override
    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 创建人
     * @return
     */
    public User getCreator() {
        // Creates and keeps an empty User on first read, so callers can set creator fields without
        // a null check and see them on later reads.
        if (creator == null) {
            creator = new User();
        }
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public List<FormItem> getItemList() {//若为空，则返回空List<FormItem>.
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        return itemList;
    }

    public void setItemList(List<FormItem> itemList) {
        this.itemList = itemList;
    }


    /**
     * 若为空，则返回空List<ReceiptState>.
     * @return
     */
    public List<ReceiptState> getReceiptStateList() {
        if (receiptStateList == null) {
            receiptStateList = new ArrayList<>();
        }
        return receiptStateList;
    }

    public void setReceiptStateList(List<ReceiptState> receiptStateList) {
        this.receiptStateList = receiptStateList;
    }

    /**
     * 若为空，则返回new DoUrl.
     */
    public DoUrl getRemoteDourl() {
        // A null field yields a new DoUrl on each call that is not stored, so edits to it are
        // lost; setRemoteDourl must be called to keep a link.
        return remoteDourl == null ? new DoUrl() : remoteDourl;
    }

    public void setRemoteDourl(DoUrl remoteDourl) {
        this.remoteDourl = remoteDourl;
    }
}
