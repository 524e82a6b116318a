package com.mibevio.ajd.model;

import java.io.Serializable;

/**
 * Base of the new-generation models. It shares the markers, getDefaultSmartString and the tokay
 * null-guards with the old base com.mibevio.ajd.dao.domin.DoObject and adds what the new models
 * need: tokay(Float), the update/create time and status every server object carries, and equality
 * by id for the models that name one through identity().
 */
public class DoObject extends com.mibevio.ajd.dao.domin.DoObject implements Serializable {
    private static final long serialVersionUID = 2818465011943306467L;

    private Long updateTime;
    private Long createTime;
    private Integer status;

    public DoObject() {
    }

    public DoObject(Long updateTime, Long createTime, Integer status) {
        this.updateTime = updateTime;
        this.createTime = createTime;
        this.status = status;
    }

    /**
     * Checks the string markers, so "[UNSET]" and "[UNGET]" read as "". (The old base compares
     * strings, longs and doubles with the int markers through equals, which never matches; the
     * overrides here compare each type with its own markers.)
     */
    @Override
    protected String tokay(String target) {
        return target == null || target.equals(UNSET_STRING)
                || target.equals(UNGET_STRING) ? "" : target;
    }

    /**
     * Compares by value, so the int markers also match a Long.
     */
    @Override
    protected Long tokay(Long target) {
        return target == null || target == UNSET_VALUE
                || target == UNGET_VALUE ? 0L : target;
    }

    @Override
    protected Double tokay(Double target) {
        return target == null || target == UNSET_VALUE
                || target == UNGET_VALUE ? 0.0 : target;
    }

    protected Float tokay(Float target) {
        return target == null || target == UNSET_VALUE
                || target == UNGET_VALUE ? 0f : target;
    }

    public Long getUpdateTime() {
        return tokay(updateTime);
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreateTime() {
        return tokay(createTime);
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Integer getStatus() {
        return tokay(status);
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * The id two objects of the same class are equal by. Models with an id return it; null (the
     * default, or an id not yet set) leaves equality to object identity.
     */
    protected Object identity() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        Object id = identity();
        return id != null && id.equals(((DoObject) o).identity());
    }

    @Override
    public int hashCode() {
        Object id = identity();
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
