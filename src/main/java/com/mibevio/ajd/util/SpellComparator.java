/*
 * Orders User objects by show name, using GB2312 byte order, which for common Chinese characters
 * follows pinyin.
 */
package com.mibevio.ajd.util;

import com.mibevio.ajd.model.dbmodel.User;

import java.util.Comparator;

/**
 * list列表排序时进行拼音排序的时候用到的比较类
 * 
 */
public class SpellComparator implements Comparator<Object> {
    public int compare(Object o1, Object o2)
    {
        int rtn = 0;
        try
        {
            User p1 = (User) o1;
            User p2 = (User) o2;
            
            // Reading the GB2312 bytes as ISO-8859-1 maps one byte to one char, so compareTo
            // compares raw byte order.
            String s1 = new String(p1.getShowName().getBytes("GB2312"), "ISO-8859-1");
            String s2 = new String(p2.getShowName().getBytes("GB2312"), "ISO-8859-1");
            
            rtn = s1.compareTo(s2);
        }
        catch (Exception e)
        {
            // A failure, such as a non-User argument or a null name, makes the pair compare equal.
            e.printStackTrace();
        }
        
        return rtn;
    }
}
