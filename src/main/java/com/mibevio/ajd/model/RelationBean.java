/*
 * Wraps a list entry that is either a user or a tip text, tagged by FBType. The static factories
 * set the tag and fill the matching field: normal and org entries carry a User, emptyTip entries
 * carry only text.
 */
package com.mibevio.ajd.model;

import com.mibevio.ajd.model.dbmodel.User;

public class RelationBean {
    private FBType type;
    private User personData;
    private String tipText;

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public static RelationBean createNormalFB(User person) {
        RelationBean fb = new RelationBean();
        fb.setType(FBType.normal);
        fb.setPersonData(person);
        return fb;
    }

    /**
     * Leaves personData null, so getPersonData returns null for emptyTip entries and only tipText
     * is set.
     */
    public static RelationBean createEmptyTipBean(String text) {
        RelationBean fb = new RelationBean();
        fb.setType(FBType.emptyTip);
        fb.setTipText(text);
        return fb;
    }

    public static RelationBean createOrg(User person) {
        RelationBean fb = new RelationBean();
        fb.setType(FBType.org);
        fb.setPersonData(person);
        return fb;
    }


    /**
     * Declaration order fixes each ordinal: normal is 0, emptyTip 1 and org 2.
     */
    public enum FBType {
        normal, emptyTip, org
    }

    public FBType getType() {
        return type;
    }

    public void setType(FBType type) {
        this.type = type;
    }

    public User getPersonData() {
        return personData;
    }

    public void setPersonData(User personData) {
        this.personData = personData;
    }
}
