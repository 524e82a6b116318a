/*
 * Treats every pair as equal, so a stable sort with it keeps the input order.
 */
package com.mibevio.ajd.util;

import java.util.Comparator;

public class ConversationComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
			return 0;
	}

}
