/*
 * Names one receipt status with its id, int type code and Double sort order; every getter passes
 * its field through the inherited tokay call and setters store values as given.
 */
package com.mibevio.ajd.model;

/**
 * 用于标记各个状态。
 */
public class ReceiptState extends DoObject {

    private Long receiptStateId;//-id 主键
    private String name;//状态名
    private int type;//状态类型
    /**
     * Order is a boxed Double, so it stays null until set rather than defaulting to 0.
     */
    private Double order;

    public Long getReceiptStateId() {
        return tokay(receiptStateId);
    }

    public void setReceiptStateId(Long receiptStateId) {
        this.receiptStateId = receiptStateId;
    }

    public String getName() {
        return tokay(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return tokay(type);
    }

    public void setType(int type) {
        this.type = type;
    }

    public Double getOrder() {
        return tokay(order);
    }

    public void setOrder(Double order) {
        this.order = order;
    }
}
