/*
 * Defines notification kind codes as the strings "0" to "9", such as mentions, comments and
 * deletions on the user's blogs and comments. Because they are strings, compare them with equals,
 * not ==.
 */
package com.mibevio.ajd.model.enumtype;

/**
 * 个推类型
 */
public class GetuiType {

    public static final String OTHER = "0";
    public static final String AT_YOU_IN_BLOG = "1";
    public static final String CMT_YOUR_BLOG = "2";
    public static final String TRANS_YOUR_BLOG = "3";
    public static final String DELETE_YOUR_BLOG = "4";
    public static final String AT_IN_CMT = "5";
    public static final String CMT_YOUR_CMT = "6";
    public static final String DELETE_YOUR_CMT = "7";
    public static final String ZAN_YOU = "8";
    public static final String TRANS_YOUR_TRANS = "9";

}
