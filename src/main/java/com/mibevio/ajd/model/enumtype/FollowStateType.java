/*
 * Follow relation codes from 0 to 3. ALLFOLLOWED (3) satisfies both of User's follow checks.
 */
package com.mibevio.ajd.model.enumtype;

/**
 * 关注状态类型
 */

public class FollowStateType {
    public static final int NULL = 0;
    public static final int HE_FOLLOW_ME = 1;
    public static final int I_FOLLOW_HIM = 2;
    public static final int ALLFOLLOWED = 3;
}
