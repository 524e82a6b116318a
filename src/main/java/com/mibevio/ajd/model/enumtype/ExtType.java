/*
 * Holds two integer constants, A as 100 and B as 101.
 */
package com.mibevio.ajd.model.enumtype;

public class ExtType {
	public static final int A = 100;
	public static final int B = 101;
}
