/*
 * Integer codes 1 to 6 for which card list to load, such as new, hot, followed or nearby.
 */
package com.mibevio.ajd.model.enumtype;

/**
 * 卡牌列表类型
 */

public class CardListType {
    public static final int NEW = 1;
    public static final int HOT = 2;
    public static final int FOLLOW = 3;
    public static final int TOPIC = 4;
    public static final int SOMEONE = 5;
    public static final int NEARBY = 6;
}
