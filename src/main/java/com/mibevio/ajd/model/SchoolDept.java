/*
 * Describes a school department by id, short name and full name, together with the list of its
 * majors.
 */
package com.mibevio.ajd.model;

import java.util.ArrayList;
import java.util.List;

public class SchoolDept extends DoObject{
    private Long deptId;//院系id
    private String briefName;//院系缩写
    private String fullName;//院系全名
    private List<SchoolMajor> majorList;

    public void setMajorList(List<SchoolMajor> majorList) {
        this.majorList = majorList;
    }

    public Long getDeptId() {
        return tokay(deptId);
    }

    public void setDeptId(Long deptId) {
        this.deptId = deptId;
    }

    public String getBriefName() {
        return tokay(briefName);
    }

    public void setBriefName(String briefName) {
        this.briefName = briefName;
    }

    public String getFullName() {
        return tokay(fullName);
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }



    public List<SchoolMajor> getMajorList() {
        // A null list yields a new empty ArrayList on each call without storing it, so items added
        // to it are lost; setMajorList must be used to keep majors.
        return majorList == null ? new ArrayList<>() : majorList;
    }




}
