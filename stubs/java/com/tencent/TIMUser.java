/*
 * Stand-in for the Tencent IM SDK (can't be had): the account that logs in. Only the
 * identifier matters to the local server; the account type and app id are kept as given.
 */
package com.tencent;

public class TIMUser {
    private String identifier;
    private String accountType;
    private String appIdAt3rd;

    public TIMUser() {
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAppIdAt3rd(String appIdAt3rd) {
        this.appIdAt3rd = appIdAt3rd;
    }
}
