package com.mibevio.ajd.dao.dominother;

/**
 * One row of the old chat contact list: whom (toPersonID), how many of their messages are unread
 * and the last message text.
 */
public class ContactItemInfo {

	public long toPersonID;
	public int unReadCount;
	public String lastMsg;

	public ContactItemInfo() {
	}
}
