// Stand-in for Easemob's EMChatManager (SDK not available): the logged-in user's access to the
// in-process chat store (EMLocalServer): login, conversations, sending, fetching attachments and the
// names of the ordered broadcasts the store sends (extras "from" and "msgid").
package com.easemob.chat;

import android.content.Context;

import com.easemob.EMCallBack;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private EMChatManager() {
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + packageName();
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg." + packageName();
	}

	public String getDeliveryAckMessageBroadcastAction() {
		return "easemob.deliverymsg." + packageName();
	}

	/** A message of the logged-in user by id; null if there is none or nobody is logged in. */
	public EMMessage getMessage(String msgId) {
		return EMLocalServer.findMessage(EMLocalServer.currentUser(), msgId);
	}

	/** The logged-in user's conversation with this id (a chat unless it exists as a group chat). */
	public EMConversation getConversation(String username) {
		String user = EMLocalServer.currentUser();
		if (user == null)
			return new EMConversation(username, false);
		EMConversation c = EMLocalServer.existingConversation(user, username);
		return c != null ? c : EMLocalServer.conversation(user, username, false);
	}

	/**
	 * The logged-in user's conversation with a user or in a group. Opening a group's conversation
	 * makes the user a member of it. With nobody logged in it is an empty conversation kept nowhere.
	 */
	public EMConversation getConversation(String id, boolean isGroup) {
		String user = EMLocalServer.currentUser();
		if (user == null)
			return new EMConversation(id, isGroup);
		if (isGroup)
			EMLocalServer.joinGroup(id, user);
		return EMLocalServer.conversation(user, id, isGroup);
	}

	/**
	 * Sends as the logged-in user and answers on the calling thread: onSuccess when the message is in
	 * the store, onError when nobody is logged in or the message cannot be sent. A group message makes
	 * the sender a member of the group.
	 */
	public void sendMessage(EMMessage msg, EMCallBack callback) {
		String user = EMLocalServer.currentUser();
		String error;
		if (user == null) {
			msg.status = EMMessage.Status.FAIL;
			error = "not logged in";
		} else {
			msg.setFrom(user);
			if (msg.getChatType() == EMMessage.ChatType.GroupChat && msg.getTo() != null)
				EMLocalServer.joinGroup(msg.getTo(), user);
			error = EMLocalServer.send(msg);
		}
		if (callback == null)
			return;
		if (error == null)
			callback.onSuccess();
		else
			callback.onError(-1, error);
	}

	/**
	 * Logs the user in (any non-empty user name; the password is not checked) and answers on the
	 * calling thread. Messages that arrived meanwhile are then broadcast.
	 */
	public void login(String username, String password, EMCallBack callback) {
		if (username == null || username.trim().length() == 0) {
			if (callback != null)
				callback.onError(-1, "empty user name");
			return;
		}
		EMLocalServer.login(username);
		if (callback != null)
			callback.onSuccess();
	}

	public boolean isConnected() {
		return EMLocalServer.currentUser() != null;
	}

	public void logout() {
		EMLocalServer.logout();
	}

	/** Fetches a received attachment again; the body's download callback hears the end on the main thread. */
	public void asyncFetchMessage(EMMessage msg) {
		EMLocalServer.fetch(msg);
	}

	private static String packageName() {
		Context ctx = EMLocalServer.context();
		return ctx == null ? "" : ctx.getPackageName();
	}
}
