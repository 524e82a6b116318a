/*
 * Declares a class with no fields or methods of its own.
 */
package com.mibevio.ajd.act.widget;

public class P2RFactory {
}
