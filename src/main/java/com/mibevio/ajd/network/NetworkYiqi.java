/*
 * Builds URL-style query strings for the together-group services and sends each with TYPE and a
 * service name through the inherited callSeviceOneRequest, returning its MJSONObject. Most calls
 * insert the current user's id from User.getSelf(). YiqiDelete, YiqiNowCountGet and
 * YiqiNewCountGet send no user id, and YiqiQuit(long, long) takes the id from its caller. In
 * YiqiCreate the theme, content and place are passed through encoding before being joined with &.
 */
package com.mibevio.ajd.network;

import com.mibevio.ajd.dao.dominother.User;

import org.apach.mjson.MJSONArray;
import org.apach.mjson.MJSONObject;

public class NetworkYiqi extends Network {
	public static final String TYPE = "together";

	/**
	 * String usrId, String theme, String content, String image, long yiqiTime,
	 * String yiqiPlace, long signTime, int isRequireTel, double spend;
	 * 
	 * @param theme
	 * @param content
	 * @param image
	 * @param yiqiTime
	 * @param yiqiPlace
	 * @param signTime
	 * @param isRequireTel
	 * @param spend
	 * @param maxMember
	 * @return
	 */
	public static MJSONObject YiqiCreate(String theme, String content,
			MJSONArray image, long yiqiTime, String yiqiPlace, long signTime,
			int isRequireTel, double spend, int maxMember) {
		// Numbers are joined by string concatenation, for example a spend of 12.5 becomes
		// spend=12.5. The image array goes through its toString without encoding.
		String params = "usrId=" + User.getSelf().getId() + "&theme="
				+ encoding(theme) + "&content=" + encoding(content) + "&image="
				+ image.toString() + "&yiqiTime=" + yiqiTime + "&yiqiPlace="
				+ encoding(yiqiPlace) + "&signTime=" + signTime + "&isRequireTel="
				+ isRequireTel + "&maxMember=" + maxMember + "&spend=" + spend;
		return callSeviceOneRequest(TYPE, "YiqiCreate", params);
	}

	public static MJSONObject YiqiListGet(int objCount, long lastId, int type) {
		// objCount, lastId and type go after the current user's id.
		String params = "usrId=" + User.getSelf().getId() + "&objCount="
				+ objCount + "&lastId=" + lastId + "&type=" + type;
		return callSeviceOneRequest(TYPE, "YiqiListGet", params);
	}

	public static MJSONObject YiqiJoin(long yiqiId) {
		String params = "yiqiId=" + yiqiId + "&usrId=" + User.getSelf().getId();
		return callSeviceOneRequest(TYPE, "YiqiJoin", params);
	}

	public static MJSONObject YiqiQuit(long yiqiId) {
		// Quits on behalf of the current user by delegating with User.getSelf().getId().
		return YiqiQuit(yiqiId, User.getSelf().getId());
	}

	public static MJSONObject YiqiQuit(long yiqiId, long usrId) {
		String params = "yiqiId=" + yiqiId + "&usrId=" + usrId;
		return callSeviceOneRequest(TYPE, "YiqiQuit", params);
	}

	public static MJSONObject YiqiDelete(long yiqiId) {
		String params = "yiqiId=" + yiqiId;
		// Sends only the yiqiId.
		return callSeviceOneRequest(TYPE, "YiqiDelete", params);
	}

	public static MJSONObject YiqiOneGet(long yiqiId) {
		String params = "usrId=" + User.getSelf().getId() + "&yiqiId=" + yiqiId;
		return callSeviceOneRequest(TYPE, "YiqiOneGet", params);
	}

	public static MJSONObject YiqiNowCountGet() {
		// Sends an empty query string; YiqiNewCountGet sends localId instead.
		return callSeviceOneRequest(TYPE, "YiqiNowCountGet", "");
	}
	public static MJSONObject YiqiNewCountGet(int localId) {
		return callSeviceOneRequest(TYPE, "YiqiNewCountGet", "localId="+localId);
	}
	
}
