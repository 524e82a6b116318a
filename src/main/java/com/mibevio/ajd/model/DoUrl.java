package com.mibevio.ajd.model;

import com.mibevio.ajd.model.enumtype.DourlAction;

import java.util.ArrayList;
import java.util.List;

/**
 * An in-app link: an action such as "do://jump/hp/one" (see enumtype.DourlAction) with its
 * parameters in order. ListenerFactory.smartMthod carries it out.
 */
public class DoUrl extends DoObject {

    private String action;
    private List<String> paramList;

    public DoUrl() {
    }

    public DoUrl(String action) {
        this.action = action;
    }

    /**
     * Link to a user's home page.
     */
    public static DoUrl createJumpUserDourl(long uid) {
        DoUrl doUrl = new DoUrl(DourlAction.JUMP_HP_ONE);
        doUrl.addParam("" + uid);
        return doUrl;
    }

    public String getAction() {
        return tokay(action);
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The list itself, created on first read, so adding to it adds a parameter.
     */
    public List<String> getParamList() {
        if (paramList == null) {
            paramList = new ArrayList<String>();
        }
        return paramList;
    }

    public void setParamList(List<String> paramList) {
        this.paramList = paramList;
    }

    public DoUrl addParam(String param) {
        getParamList().add(param);
        return this;
    }
}
