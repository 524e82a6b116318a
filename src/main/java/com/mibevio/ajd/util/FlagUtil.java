/*
 * Holds two process-wide static flags, both initially false.
 */
package com.mibevio.ajd.util;

public class FlagUtil {
	public static boolean deleteOneYiqi = false;
	public static boolean friendChange = false;
}
