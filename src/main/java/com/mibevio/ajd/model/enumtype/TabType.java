/*
 * Integer codes 1 to 4, one for each main tab.
 */
package com.mibevio.ajd.model.enumtype;

/**
 *  Tab分类类型
 */

public class TabType {
    public static final int SQUARE = 1;
    public static final int COMMUNICATION = 2;
    public static final int SERVICE = 3;
    public static final int MINE = 4;
}
