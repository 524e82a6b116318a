/*
 * Describes one major by id, name and int type, each getter passing its field through the
 * inherited tokay call.
 */
package com.mibevio.ajd.model;

public class SchoolMajor extends DoObject {
    private Long majorId;//-id  主键
    private String name;//-专业名称
    private int type;//-专业类型

    public Long getMajorId() {
        return tokay(majorId);
    }

    public void setMajorId(Long majorId) {
        this.majorId = majorId;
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
}
