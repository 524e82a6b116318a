/*
 * Integer codes 1 to 3 selecting what a search looks for.
 */
package com.mibevio.ajd.model.enumtype;

/**
 * 搜索类型
 */

public class SearchType {
    public static final int BLOG = 1;
    public static final int TOPIC = 2;
    public static final int USER = 3;
}
