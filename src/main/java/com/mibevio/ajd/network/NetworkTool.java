/*
 * Calls tool services: chat-night group operations on the AHU/native/im.service path, a fixed
 * query on bustime.service, and a tools config request. Most methods prepend a service= selector
 * to a query string and pass it with TYPE and a path to Network.callSevice. The two void methods
 * guard a request with a busy flag in MibevioApp.threadSingleFlag, so a caller that finds the flag
 * at 1 skips the request, and they publish results on the app's Otto bus. getChatNightInfo also
 * stores the returned real and hide arrays in static MibevioApp fields before posting its event
 * through the given Handler.
 */
package com.mibevio.ajd.network;

import android.os.Handler;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.act.activity.tool.chatnight.OnJoinChatNightRoomInfo;
import com.mibevio.ajd.act.event.ChatNightInfoGetEvent;
import com.mibevio.ajd.dao.dominother.User;

import org.apach.mjson.MJSONObject;

import java.util.HashMap;
import java.util.Map;

public class NetworkTool extends BaseServiceBase {
	public static final String TYPE = "tools";

	public static void JoinChatNightRoom(int type, String groupId) {
		// The flag key is per group, so joins for different groupIds do not block each other.
		String key = groupId + "JoinChatNightRoom";
		Integer status;
		// Reading and setting the flag under the class lock means only one caller sees null or 0.
		// For example, if two threads pass the same groupId, the first reads null and writes 1,
		// and the second reads 1 and skips the request.
		synchronized (NetworkTool.class) {
			status = MibevioApp.threadSingleFlag.get(key);
			if (status == null || status == 0) {
				MibevioApp.threadSingleFlag.put(key, 1);
			}
		}
		if (status == null || status == 0) {
			// Builds uid, type and groupid into the query; JoinChatNightRoom(String) prefixes it
			// with service=userJoin.
			MJSONObject jRet = JoinChatNightRoom("uid=" + User.getSelf().getId() + "&type=" + type + "&groupid=" + groupId);
			
			// Only response code 0 posts OnJoinChatNightRoomInfo; any other code just clears the
			// flag.
			if (jRet.getInt("code") == 0) {
				MibevioApp.getOtto().post(new OnJoinChatNightRoomInfo());
			}
			// Resetting the flag to 0 lets a later call for the same group join again.
			MibevioApp.threadSingleFlag.put(key, 0);
		}
	}

	public static void getChatNightInfo(final Handler handler) {
		// Uses the same busy-flag pattern, but with one key, CHAT_NIGHT_THREAD_SINGLEFLAG, shared
		// by every caller.
		Integer is = MibevioApp.threadSingleFlag.get(MibevioApp.CHAT_NIGHT_THREAD_SINGLEFLAG);
		if (is == null || is == 0) {
			MibevioApp.threadSingleFlag.put(MibevioApp.CHAT_NIGHT_THREAD_SINGLEFLAG, 1);
			MJSONObject jRet = GetChatNightInfo("uid=" + User.getSelf().getId());
			int code = jRet.getInt("code");
			if (code == 0) {
				// Both arrays are read from data and stored on the calling thread before the
				// Handler runs, so listeners of the event see the new values.
				MibevioApp.CHATNIGHT_INFO_REALS = jRet.getMJSONObject("data").getMJSONArray("real");
				MibevioApp.CHATNIGHT_INFO_HIDES = jRet.getMJSONObject("data").getMJSONArray("hide");
				// The event post and the shouldGetChatNightInfoFromIM update run on the Handler's
				// thread.
				handler.post(new Runnable() {

					@Override
					public void run() {
						MibevioApp.getOtto().post(new ChatNightInfoGetEvent());

						MibevioApp.shouldGetChatNightInfoFromIM = true;
					}
				});
			}
			// Cleared after the request whether the code was 0 or not.
			MibevioApp.threadSingleFlag.put(MibevioApp.CHAT_NIGHT_THREAD_SINGLEFLAG, 0);
		}
	}

	public static MJSONObject AckOrganizationNew(String params) {
		// Uses its own service group and path rather than TYPE and im.service, passing params
		// through unchanged.
		return Network.callSevice("organizationAdminNew", "index.php/Index/getArticleReturn", params);
	}

	// 请求聊天夜晚所在群的信息 service=startPushservice&uid=1
	public static MJSONObject GetChatNightInfo(String params) {
		return Network.callSevice(TYPE, "AHU/native/im.service", "service=startPushservice&" + params);
	}
	
	// 获取某个交友信息的隐身用户id service=getUserdetail&uid=1322&guid=450696224796229271
	public static MJSONObject GetUserHideDetail(String params) {
		return Network.callSevice(TYPE, "AHU/native/im.service", "service=getUserdetail&" + params);
	}

	// 创建群 service=createGroup&groupName=測試紅糖&type=2&desc=JSONTEST&uid=1&schoolId=1
	public static MJSONObject CreateChatNightRoom(String params) {

		return Network.callSevice(TYPE, "AHU/native/im.service", "service=createGroup&" + params);
	}

	// 加入聊夜用，第一次登录聊夜
	// 加入群 service=userJoin&uid=1&type=1&groupid=450696224796229271（type 1 交友 2 招生，groupid 环信群ID）
	public static MJSONObject JoinChatNightRoom(String params) {
		return Network.callSevice(TYPE, "AHU/native/im.service", "service=userJoin&" + params);
	}

	// 获取聊夜的状态时间等 service=getConfig
	public static MJSONObject getNightTalkTime() {
		return Network.callSevice(TYPE, "AHU/native/im.service", "service=getConfig");
	}

	// 离开 service=userLeave&uid=1&groupid=450696224796229271
	public static MJSONObject ChatNightUserLeave(String params) {
		return Network.callSevice(TYPE, "AHU/native/im.service", "service=userLeave&" + params);
	}

	// 用户编辑自己的聊夜签名
	public static MJSONObject ChatNightRoomEditDecs(String params) {
		return Network.callSevice(TYPE, "AHU/native/im.service", "service=editDesc&" + params);
	}

	public static MJSONObject GetBancheInfo() {
		// Takes no arguments; the query, including schoolid=1, is fixed.
		return Network.callSevice(TYPE, "AHU/native/bustime.service", "service=show&schoolid=1");
	}

	public static MJSONObject refreshLocalNightTalkTime() {
		// Sends the same request as getNightTalkTime.
		return Network.callSevice(TYPE, "AHU/native/im.service", "service=getConfig");
	}

	private static final String ToolsConfigGet = "/tools/ToolsConfigGet";

	/**
	 * Goes through executeAAA with an empty parameter map instead of Network.callSevice.
	 */
	public static ReponseDo ToolsConfigGet() {
		Map<String, String> params = new HashMap<String, String>();
		
		return executeAAA(ToolsConfigGet, params);
	}
}
