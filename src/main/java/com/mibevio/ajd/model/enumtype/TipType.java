/*
 * How a tip is shown: none, a toast or an alert dialog.
 */
package com.mibevio.ajd.model.enumtype;

/**
 * 提示显示方式
 */

public class TipType {

    public static final int NULL = 0;
    public static final int TOAST = 1; //显示Toast
    public static final int ALERT = 2; //显示弹框

}
