/*
 * Builds user-account requests: each method fills a String map with its arguments and sends it
 * with a fixed /user/ path through executeAES or executeAAA from BaseServiceBase, returning the
 * ReponseDo. UserCheck, UserLogin, UserRegister, UserRegisterWithMoreInfo, UserAlterPassword,
 * UserDepInfoGet4Aes, UserInfoUpdateBase and UserOpenApp go through executeAES; the rest use
 * executeAAA. updateInfo reads a Person and forwards its fields to UserInfoUpdateBase. Map keys do
 * not always match argument names, and the keys are what the request carries, so rename with care.
 * The class holds only path constants.
 */
package com.mibevio.ajd.network;

import com.mibevio.ajd.dao.domin.Person;

import java.util.HashMap;
import java.util.Map;

public class NetworkUser extends BaseServiceBase {

	/**
	 * Request path for UserRegisterWithMoreInfo.
	 */
	private static final String UserRegisterWithMorelnfo = "/user/UserRegisterWithMoreInfo";
	private static final String UserLogin = "/user/UserLogin";
	private static final String UserCompleteInfoGet = "/user/UserCompleteInfoGet";
	private static final String UserFriendAdd = "/user/UserFriendAdd";
	private static final String UserUpdateBackgroundPic = "/user/UserUpdateBackgroundPic";
	private static final String UserUpdateHeadPic = "/user/UserUpdateHeadPic";
	private static final String UserCheck = "/user/UserCheck";
	private static final String UserRegister = "/user/UserRegister";
	private static final String UserAlterPassword = "/user/UserAlterPassword";
	private static final String UserRelationListGet = "/user/UserRelationListGet";
	private static final String UserFriendDelete = "/user/UserFriendDelete";
	
	private static final String UserDepInfoGet = "/user/UserDepInfoGet";
	private static final String UserDepInfoGet4Aes = "/user/UserDepInfoGet4Aes";
	
	private static final String UserHomePageZanSend = "/user/UserHomePageZanSend";
	private static final String UserRemarkSend = "/user/UserRemarkSend";
	private static final String UserFollowSend = "/user/UserFollowSend";
	
	private static final String GetPhoneViaFunId = "/user/GetPhoneViaFunId";
	
	private static final String UserUpdateClientID = "/user/UserUpdateClientID";
	
	private static final String UserMsgListGet = "/user/UserMsgListGet";
	private static final String UserInfoUpdate = "/user/UserInfoUpdate";
	
	private static final String UserAskForFirstIM = "/user/UserAskForFirstIM";
	
	private static final String UserOpenApp = "/user/UserOpenApp";

	public static ReponseDo UserCheck(String funId, String funcPass) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("funId", funId);
		// funcPass is sent under the key funPasswd.
		params.put("funPasswd", funcPass);
		
		return executeAES(UserCheck, params);
	}
	
	public static ReponseDo UserLogin(String account, String password) {
		Map<String, String> params = new HashMap<String, String>();
		// Sends the account under funcId, while UserCheck and the register calls use funId.
		params.put("funcId", account);
		params.put("password", password);
		
		return executeAES(UserLogin, params);
	}

	public static ReponseDo UserRegister(String funId, String usrName, String usrNick, String usrPasswd, String sex) {
		Map<String, String> params = new HashMap<String, String>();
		// All five arguments are sent as given under keys that match their names, then passed to
		// executeAES.
		params.put("funId", funId);
		params.put("usrName", usrName);
		params.put("usrNick", usrNick);
		params.put("usrPasswd", usrPasswd);
		params.put("sex", sex);
		
		return executeAES(UserRegister, params);
	}

	public static ReponseDo UserRegisterWithMoreInfo(String funId, String usrName, String usrNick,
			String depId, String majId, String enrDate, String usrPasswd,
			String sex, String sid) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("funId", funId);
		params.put("usrName", usrName);
		params.put("usrNick", usrNick);
		// String.valueOf on a String argument picks the Object overload, so a null depId, majId,
		// enrDate or sid is sent as the text "null", while the unwrapped fields keep null.
		params.put("depId", String.valueOf(depId));
		params.put("majId", String.valueOf(majId));
		params.put("enrDate", String.valueOf(enrDate));
		params.put("usrPasswd", usrPasswd);
		// usrHead is always sent as an empty string.
		params.put("usrHead", "");
		params.put("sex", sex);
		params.put("sid", String.valueOf(sid));
		
		return executeAES(UserRegisterWithMorelnfo, params);
	}

	public static ReponseDo UserCompleteInfoGet(long usrId) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the target usrId goes out here; executeAAA gets everything else it needs from
		// elsewhere.
		params.put("usrId", String.valueOf(usrId));

		return executeAAA(UserCompleteInfoGet, params);

	}
	public static ReponseDo UserFriendAdd(long objId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("objId", String.valueOf(objId));
		
		return executeAAA(UserFriendAdd, params);
	}

	public static ReponseDo UserUpdateBackgroundPic(String bgName) {
		Map<String, String> params = new HashMap<String, String>();
		// As above, a null bgName is sent as the text "null".
		params.put("bgName", String.valueOf(bgName));
		
		return executeAAA(UserUpdateBackgroundPic, params);
	}
	public static ReponseDo UserUpdateHeadPic(String hdName) {
		Map<String, String> params = new HashMap<String, String>();
		// hdName is sent under the key head.
		params.put("head", String.valueOf(hdName));
		
		return executeAAA(UserUpdateHeadPic, params);
	}
	
	public static ReponseDo UserAlterPassword(String account, String password) {
		Map<String, String> params = new HashMap<String, String>();
		// Uses the same funcId and password keys as UserLogin.
		params.put("funcId", account);
		params.put("password", password);
		
		return executeAES(UserAlterPassword, params);
	}

	public static ReponseDo UserRelationListGet() {
		// No parameters; an empty map is passed to executeAAA.
		Map<String, String> params = new HashMap<String, String>();
		
		return executeAAA(UserRelationListGet, params);
	}

	public static ReponseDo UserFriendDelete(long objId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("objId", String.valueOf(objId));
		
		return executeAAA(UserFriendDelete, params);
	}

	public static ReponseDo UserDepInfoGet() {
		// UserDepInfoGet and UserDepInfoGet4Aes both send an empty map and differ only in the
		// execute helper they use.
		Map<String, String> params = new HashMap<String, String>();
		
		return executeAAA(UserDepInfoGet, params);
	}
	public static ReponseDo UserDepInfoGet4Aes() {
		Map<String, String> params = new HashMap<String, String>();
		
		return executeAES(UserDepInfoGet4Aes, params);
	}

	public static ReponseDo UserHomePageZanSend(long objId) {
		Map<String, String> params = new HashMap<String, String>();
		// objId goes as a decimal string; UserFriendAdd, UserFriendDelete, UserRemarkSend and
		// UserFollowSend key the target the same way.
		params.put("objId", String.valueOf(objId));
		
		return executeAAA(UserHomePageZanSend, params);
	}

	public static ReponseDo UserRemarkSend(long objId, String name) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("objId", String.valueOf(objId));
		params.put("name", name);
		
		return executeAAA(UserRemarkSend, params);
	}

	public static ReponseDo UserFollowSend(long objId, int follow) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("objId", String.valueOf(objId));
		// follow is sent as its decimal text, for example 1 becomes "1".
		params.put("follow", String.valueOf(follow));
		
		return executeAAA(UserFollowSend, params);
	}

	public static ReponseDo GetPhoneViaFunId(String funId) {
		Map<String, String> params = new HashMap<String, String>();
		// funId is sent unchanged through executeAAA.
		params.put("funId", funId);
		
		return executeAAA(GetPhoneViaFunId, params);
	}

	public static ReponseDo UserBindPush(String cId) {
		Map<String, String> params = new HashMap<String, String>();
		// cId is sent under clientId to the UserUpdateClientID path.
		params.put("clientId", cId);
		return executeAAA(UserUpdateClientID, params);
	}

	public static ReponseDo UserMsgListGet(long lastMsgId, long objCount) {
		Map<String, String> params = new HashMap<String, String>();
		// Pages by lastMsgId and objCount, both sent as decimal strings.
		params.put("lastMsgId", String.valueOf(lastMsgId));
		params.put("objCount", String.valueOf(objCount));
		
		return executeAAA(UserMsgListGet, params);
	}
	
	public static ReponseDo UserInfoUpdateBase(String nickName, String phoneNumber, int phoneVertify, String intro, 
			String loveState,
			int nameVisiable, long depId, long majId, String hometown, String hobby, int enterYear, String constel) {
		// Sends all twelve fields in one map; the int and long values become decimal strings and
		// the Strings go as given, null included.
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickName", nickName);
		params.put("phoneNumber", phoneNumber);
		params.put("phoneVertify", String.valueOf(phoneVertify));
		params.put("intro", intro);
		params.put("loveState", loveState);
		params.put("nameVisiable", String.valueOf(nameVisiable));
		params.put("depId", String.valueOf(depId));
		params.put("majId", String.valueOf(majId));
		params.put("hometown", hometown);
		params.put("hobby", hobby);
		params.put("enterYear", String.valueOf(enterYear));
		params.put("constel", constel);

		return executeAES(UserInfoUpdate, params);
	}

	public static ReponseDo updateInfo(Person p){
		// The arguments are positional, and several adjacent parameters share a type, so
		// reordering them would still compile but send values under the wrong keys; getEnrDate's
		// value is sent as enterYear.
		return UserInfoUpdateBase(p.getNickName(), p.getPhoneNumber(), p.getPhoneVertify(), p.getIntro(), 
				p.getLoveState(), p.getNameVisiable(), p.getDepId(), p.getMajId(), 
				p.getHometown(), p.getHobby(), p.getEnrDate(), p.getConstel());
	}
	public static ReponseDo UserAskForFirstIM() {
		// No parameters; an empty map is passed to executeAAA.
		Map<String, String> params = new HashMap<String, String>();

		return executeAAA(UserAskForFirstIM, params);
	}
	
	public static ReponseDo UserOpenApp(String tss) {
		Map<String, String> params = new HashMap<String, String>();
		// tss is passed through String.valueOf, so null becomes the text "null".
		params.put("tss", String.valueOf(tss));

		return executeAES(UserOpenApp, params);
	}
}
