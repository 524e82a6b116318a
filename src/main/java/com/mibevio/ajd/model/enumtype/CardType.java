/*
 * Integer codes 1 to 5 telling which kind of card an item is.
 */
package com.mibevio.ajd.model.enumtype;

/**
 * 卡牌类型
 */

public class CardType {
    public static final int BLOG = 1;
    public static final int DIGBLOG = 2;
    public static final int TOPICGROUP = 3;
    public static final int BANNER = 4;
    public static final int TOPIC=5;
}
