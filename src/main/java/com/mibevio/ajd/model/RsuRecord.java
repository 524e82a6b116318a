/*
 * Records one status change of a receipt: its id, the ReceiptState it refers to and a reason text,
 * the last held in a package-private field.
 */
package com.mibevio.ajd.model;

/**
 * 状态修改记录。
 */
public class RsuRecord  extends DoObject {

    private Long rsuRecordId;//-id

    private ReceiptState receiptState;//状态项
    String reason; // 用来存储驳回理由

    public String getReason() {
        return tokay(reason);
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Long getRsuRecordId() {
        return tokay(rsuRecordId);
    }

    public void setRsuRecordId(Long rsuRecordId) {
        this.rsuRecordId = rsuRecordId;
    }

    /**
     * 若为空，则返回new ReceiptState.
     */
    public ReceiptState getReceiptState() {
        // Creates and stores an empty ReceiptState on first read, so callers can read and fill its
        // fields without a null check.
        if (receiptState == null) {
            receiptState = new ReceiptState();
        }
        return receiptState;
    }

    public void setReceiptState(ReceiptState receiptState) {
        this.receiptState = receiptState;
    }
}
