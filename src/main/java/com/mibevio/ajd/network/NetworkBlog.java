/*
 * Builds requests for the microblog endpoints, covering posts, likes, comments, topics, unread
 * counts and read state. Each method turns its arguments into a String-to-String parameter map,
 * converting numbers with String.valueOf, and passes the map with a fixed path constant to the
 * inherited executeAAA, returning its ReponseDo unchanged. The three list readers for friends,
 * topics and one person are thin wrappers over MicroblogListGet that fix the content type and page
 * size. MicroblogFriListGet, MicroblogNewListGet and MicroblogHotListGet first record an event
 * through UmengEvent.onEvent before building the request. The class holds no state besides these
 * constant paths.
 */
package com.mibevio.ajd.network;

import com.alibaba.fastjson.JSONArray;
import com.mibevio.ajd.constants.UmengEvent;

import java.util.HashMap;
import java.util.Map;

import org.apach.mjson.MJSONObject;

public class NetworkBlog extends BaseServiceBase {
	/**
	 * Endpoint paths, all under /microblog/, each passed to executeAAA by the method of the same
	 * name.
	 */
	private static final String MicroblogSend = "/microblog/MicroblogSend";
	private static final String MicroblogDelete = "/microblog/MicroblogDelete";
	private static final String MicroblogZanSend = "/microblog/MicroblogZanSend";
	private static final String MicroblogListGet = "/microblog/MicroblogListGet";
	private static final String MicroblogDetailGet = "/microblog/MicroblogDetailGet";
	private static final String TopicHotNormalListGet = "/microblog/TopicHotNormalListGet";
	private static final String TopicBoardGet = "/microblog/TopicBoardGet";
	private static final String MicroblogCommentSend = "/microblog/MicroblogCommentSend";
	private static final String MicroblogCommentListGet = "/microblog/MicroblogCommentListGet";
	/**
	 * Used by MicroblogNewListGet, so the request path differs from that method's name.
	 */
	private static final String MicroblogNewListGetWithTopicGroup = "/microblog/MicroblogNewListGetWithTopicGroup";
	private static final String MicroblogHotListGet = "/microblog/MicroblogHotListGet";
	private static final String MicroblogNoReadCountGet = "/microblog/MicroblogNoReadCountGet";
	private static final String MicroblogReadUpdate = "/microblog/MicroblogReadUpdate";
	
	public static ReponseDo MicroblogSend(String transId, String share, String content, String topic, JSONArray images) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("transId", transId);
		params.put("share", share);
		params.put("content", content);
		// The images array is serialized to one JSON string value, so images must not be null; the
		// text fields are stored as given, null included.
		params.put("images", images.toJSONString());
		params.put("topic", topic);

		return executeAAA(MicroblogSend, params);
	}

	public static ReponseDo MicroblogDelete(long mblogId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mblogId", String.valueOf(mblogId));

		return executeAAA(MicroblogDelete, params);
	}

	public static ReponseDo MicroblogZanSend(long mblogId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mblogId", String.valueOf(mblogId));

		return executeAAA(MicroblogZanSend, params);
	}

	public static MJSONObject MicroblogImageUpload(String absolutePath) {
		return null;
	}
	public static MJSONObject ShareImageUpload(String absolutePath) {
		return null;
	}

	/**
	 * MicroblogListGet 获取微博列表
	 * @param frdId
	 * @param type
	 * @param lastId
	 * @param objCount
	 * @param topic
	 * @return
	 */
	public static ReponseDo MicroblogListGet(long frdId, int type, long lastId, long objCount, String topic) {
		// The map keys differ from the argument names: type is sent as contentType and topic as
		// topicStr.
		Map<String, String> params = new HashMap<String, String>();
		params.put("frdId", String.valueOf(frdId));
		params.put("contentType", String.valueOf(type));
		params.put("lastId", String.valueOf(lastId));
		params.put("objCount", String.valueOf(objCount));
		params.put("topicStr", topic);

		return executeAAA(MicroblogListGet, params);
	}
	public static ReponseDo MicroblogFriListGet(long lastId, long objCount) {
		// The event is recorded before the request is made, so it fires whatever the request's
		// outcome.
		UmengEvent.onEvent("square_friend_launch_v2");
		// Fixed request shape: frdId 0, content type 3, page size 15 and an empty topic; only
		// lastId comes from the caller.
		return MicroblogListGet(0, 3, lastId, 15, "");
	}
	public static ReponseDo MicroblogTopicListGet(String topic, long lastId) {
		// Content type 6 with the caller's topic, frdId 0 and 15 items per page.
		return MicroblogListGet(0, 6, lastId, 15, topic);
	}
	public static ReponseDo MicroblogOnePersonListGet(long frdId, long lastId) {
		// Content type 5 for one user's posts; topic is null, so topicStr is put into the map as
		// null.
		return MicroblogListGet(frdId, 5, lastId, 15, null);
	}

	public static ReponseDo MicroblogDetailGet(long mblogId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mblogId", String.valueOf(mblogId));
		
		return executeAAA(MicroblogDetailGet, params);
	}

	public static ReponseDo TopicHotNormalListGet(long lastId, long objCount) {
		Map<String, String> params = new HashMap<String, String>();
		// lastId and objCount page through the topic list, in the same way as the other list calls
		// here.
		params.put("lastId", String.valueOf(lastId));
		params.put("objCount", String.valueOf(objCount));

		return executeAAA(TopicHotNormalListGet, params);

	}

	public static ReponseDo TopicBoardGet() {
		// No parameters of its own; an empty map is passed to executeAAA.
		Map<String, String> params = new HashMap<String, String>();
		
		return executeAAA(TopicBoardGet, params);
	}

	/**
	 * 评论留言，回复留言
	 * @param objId
	 * @param rootMblogId
	 * @param rootCommentId
	 * @param commentContent
	 * @return
	 */
	public static ReponseDo MicroblogCommentSend(long objId, long rootMblogId,
			long rootCommentId, String commentContent) {

		Map<String, String> params = new HashMap<String, String>();
		// All three ids go as decimal strings, for example rootCommentId 42 becomes "42";
		// commentContent is sent as given.
		params.put("objId", String.valueOf(objId));
		params.put("rootMblogId", String.valueOf(rootMblogId));
		params.put("rootCommentId", String.valueOf(rootCommentId));
		params.put("commentContent", commentContent);

		return executeAAA(MicroblogCommentSend, params);
	}

	public static ReponseDo MicroblogCommentListGet(long rootMblogId, long lastId, long objCount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("rootMblogId", String.valueOf(rootMblogId));
		params.put("lastId", String.valueOf(lastId));
		params.put("objCount", String.valueOf(objCount));
		
		return executeAAA(MicroblogCommentListGet, params);
	}

	public static ReponseDo MicroblogNewListGet(long lastId, long objCount) {
		// Records its event and then sends lastId and objCount for paging.
		UmengEvent.onEvent("square_new_launch_v2");
		Map<String, String> params = new HashMap<String, String>();
		params.put("lastId", String.valueOf(lastId));
		params.put("objCount", String.valueOf(objCount));

		// Requests the path MicroblogNewListGetWithTopicGroup, not a path named after this method.
		return executeAAA(MicroblogNewListGetWithTopicGroup, params);
	}

	public static ReponseDo MicroblogHotListGet() {
		// Records its event, then sends an empty parameter map.
		UmengEvent.onEvent("square_hot_launch_v2");
		Map<String, String> params = new HashMap<String, String>();

		return executeAAA(MicroblogHotListGet, params);
	}

	public static ReponseDo MicroblogNoReadCountGet() {
		// Neither this call nor MicroblogReadUpdate sends any parameters of its own.
		Map<String, String> params = new HashMap<String, String>();
		
		return executeAAA(MicroblogNoReadCountGet, params);
	}

	public static ReponseDo MicroblogReadUpdate() {
		Map<String, String> params = new HashMap<String, String>();
		
		return executeAAA(MicroblogReadUpdate, params);
	}
}
