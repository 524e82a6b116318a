/*
 * Holds one filled-in receipt for a questionnaire: its id, author, form id, status change records
 * and answer items. The id getters go through the inherited tokay call, while the user and both
 * list getters create and store an empty value on first read, so callers can add to them directly.
 */
package com.mibevio.ajd.model;

import com.mibevio.ajd.model.dbmodel.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 回执。
 */
public class Receipt extends DoObject {

    private Long receiptId;//回执id ；主键
    private User user;//回执填写人 ；关联
    private Long formId;//问卷id ；关联
    /**
     * Both lists keep whatever reference setRsuRecordList or setItemList supplies, so outside
     * changes to that list show here.
     */
    private List<RsuRecord> rsuRecordList;//该回执的状态记录
    private List<ReceiptItem> itemList;//回执项。
    public Long getReceiptId() {
        return tokay(receiptId);
    }

    public void setReceiptId(Long receiptId) {
        this.receiptId = receiptId;
    }

    public User getUser() {
        if (user == null) {
            user = new User();
        }
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Long getFormId() {
        return tokay(formId);
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public List<RsuRecord> getRsuRecordList() {
        if (rsuRecordList == null) {
            rsuRecordList = new ArrayList<>();
        }
        return rsuRecordList;
    }

    public void setRsuRecordList(List<RsuRecord> rsuRecordList) {
        this.rsuRecordList = rsuRecordList;
    }

    public List<ReceiptItem> getItemList() {
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        return itemList;
    }

    public void setItemList(List<ReceiptItem> itemList) {
        this.itemList = itemList;
    }
}
