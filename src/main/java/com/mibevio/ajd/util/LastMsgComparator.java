/*
 * Orders Person entries by last-chat order for raw, untyped sorts.
 */
package com.mibevio.ajd.util;

import com.mibevio.ajd.dao.domin.Person;

import java.util.Comparator;

/**
 * Orders by getLastChatOrder ascending. Ties and failed casts return 0.
 */
public class LastMsgComparator implements Comparator{ 
	
	@Override
	public int compare(Object c1, Object c2) { 
		int t=0;
		try {
			Person c11 = (Person)c1;
			Person c21 = (Person)c2;
			
			// Compares rather than subtracts, so large order values cannot overflow the result.
			if(c11.getLastChatOrder()>c21.getLastChatOrder()){
				t=1;
			}else if(c11.getLastChatOrder()<c21.getLastChatOrder()){
				t=-1;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	} 
}
