/*
 * Holds one answer of a receipt, linked to a question id, with its raw data string and a display
 * form of it.
 */
package com.mibevio.ajd.model;

import com.mibevio.ajd.util.JsonUtil;

import java.util.List;

/**
 * 回执项。
 */
public class ReceiptItem extends DoObject {

    private Long receiptItemId;//-id 主键
    private Long formItemId;//问题id ；关联
    private String data;//数据      若是多选，该字段为Json格式的选中选项;array<string>

    public Long getReceiptItemId() {
        return tokay(receiptItemId);
    }

    public void setReceiptItemId(Long receiptItemId) {
        this.receiptItemId = receiptItemId;
    }

    public Long getFormItemId() {
        return tokay(formItemId);
    }

    public void setFormItemId(Long formItemId) {
        this.formItemId = formItemId;
    }

    public String getData() {
        return tokay(data);
    }

    /**
     * Text starting with [ is parsed by JsonUtil as a JSON string array and each entry is followed
     * by a space, so ["A","B"] gives "A B "; any other text is returned as is.
     */
    public String getShowData(){
        String s;
        if (data.startsWith("[")) {
            List<String> list = JsonUtil.string2List(data, String.class);
            s = "";
            for (String l : list) {
                s += l + " ";
            }
        } else {
            s = data;
        }
        return s;
    }

    public void setData(String data) {
        this.data = data;
    }
}
