package com.mibevio.ajd.util;

/**
 * Small checks for the push receiver.
 */
public class ExampleUtil {

	/**
	 * True for null, an empty text, only blanks, or the text "null".
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}
}
