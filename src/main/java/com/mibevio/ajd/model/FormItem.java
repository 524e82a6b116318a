/*
 * Describes one question of a questionnaire: its id, type, text, note, required flag, sort order,
 * bound user field, input limits and option list. Getters route each field through the inherited
 * tokay call, the int fields included, and setters store values as given. The two nested enums,
 * Type and BindType, name question kinds and user attributes; nothing in this class maps them to
 * the int fields.
 */
package com.mibevio.ajd.model;

/**
 * 问卷题目。
 */
public class FormItem extends DoObject {
    private  Long formItemId;//-id 主键
    private int type;//题目类型
    private  String name;//题目
    private  String desc;//题目说明
    private  int must;//是否必填项
    /**
     * Order is a boxed Double, unlike the int fields, so it starts as null rather than 0.
     */
    private Double order;
    private  int bindType;//绑定用户类型

    private int minEms;
    private int maxEms;
    private int maxLine;
    /**
     * Options are held as one String, not a list, so any structure inside it is up to whoever sets
     * it.
     */
    private  String optionList;//选项列表

    public Long getFormItemId() {
        return tokay(formItemId);
    }

    public void setFormItemId(Long formItemId) {
        this.formItemId = formItemId;
    }

    public int getType() {
        return tokay(type);
    }

    public void setType(int type) {
        this.type = type;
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

    public int getMust() {
        return tokay(must);
    }

    public void setMust(int must) {
        this.must = must;
    }

    public Double getOrder() {
        return tokay(order);
    }

    public void setOrder(Double order) {
        this.order = order;
    }

    public int getBindType() {
        return tokay(bindType);
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public int getMinEms() {
        return tokay(minEms);
    }

    public void setMinEms(int minEms) {
        this.minEms = minEms;
    }

    public int getMaxEms() {
        return tokay(maxEms);
    }

    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
    }

    public int getMaxLine() {
        return tokay(maxLine);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public String getOptionList() {
        return tokay(optionList);
    }

    public void setOptionList(String optionList) {
        this.optionList = optionList;
    }


    /**
     * Declaration order fixes each ordinal, TEXT being 0 and PIC 5, so reordering constants
     * changes those values.
     */
    public static enum Type {
        TEXT, RADIO, CHECK, DATE, TIME, PIC
    }

    public static enum BindType {
        NAME,//用户名
        DEP,//院系
        PHONE,//手机号
        FUNCID,//学号
        EMAIL,//邮箱
        DORM,//寝室
        GENDER//性别

    }
}
