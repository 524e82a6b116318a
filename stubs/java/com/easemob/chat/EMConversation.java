// Stand-in for Easemob's EMConversation (SDK not available): one user's side of a chat (with a user or
// in a group) in the in-process chat store. It holds every message of the chat, oldest first; the
// newest PAGE of them are "loaded" at first, and loadMore...FromDB loads older ones page by page.
// getAllMessages, getMessage(int) and getMsgCount see the loaded part.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	static final int PAGE = 20;

	private final String id;
	private final boolean group;
	private final List<EMMessage> all = new ArrayList<EMMessage>();
	/** Index in all of the oldest loaded message. */
	private int loadedFrom;

	EMConversation(String id, boolean group) {
		this.id = id;
		this.group = group;
	}

	String getId() {
		return id;
	}

	boolean isGroup() {
		return group;
	}

	/** Adds a message at the end (newest), loaded at once. False when one with its id is here already. */
	boolean add(EMMessage m) {
		synchronized (EMLocalServer.LOCK) {
			if (find(m.getMsgId()) != null)
				return false;
			all.add(m);
			return true;
		}
	}

	/** Starts a new login session: only the newest page is loaded again. */
	void resetLoaded() {
		synchronized (EMLocalServer.LOCK) {
			loadedFrom = Math.max(0, all.size() - PAGE);
		}
	}

	EMMessage find(String msgId) {
		synchronized (EMLocalServer.LOCK) {
			for (int i = all.size() - 1; i >= 0; i--) {
				if (all.get(i).getMsgId().equals(msgId))
					return all.get(i);
			}
			return null;
		}
	}

	/** A message of this chat by id, loaded or not; null if there is none. */
	public EMMessage getMessage(String msgId) {
		return find(msgId);
	}

	/** The loaded message at index (0 = oldest loaded). */
	public EMMessage getMessage(int index) {
		synchronized (EMLocalServer.LOCK) {
			return all.get(loadedFrom + index);
		}
	}

	/** A copy of the loaded messages, oldest first. */
	public List<EMMessage> getAllMessages() {
		synchronized (EMLocalServer.LOCK) {
			return new ArrayList<EMMessage>(all.subList(loadedFrom, all.size()));
		}
	}

	public int getMsgCount() {
		synchronized (EMLocalServer.LOCK) {
			return all.size() - loadedFrom;
		}
	}

	public EMMessage getLastMessage() {
		synchronized (EMLocalServer.LOCK) {
			return all.isEmpty() ? null : all.get(all.size() - 1);
		}
	}

	/** Received messages added since this conversation began. */
	/**
	 * Loads up to pageSize messages older than startMsgId and returns them, oldest first. They become
	 * the oldest loaded ones. Empty when startMsgId is unknown or nothing older is left.
	 */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		synchronized (EMLocalServer.LOCK) {
			int start = -1;
			for (int i = 0; i < all.size(); i++) {
				if (all.get(i).getMsgId().equals(startMsgId)) {
					start = i;
					break;
				}
			}
			List<EMMessage> older = new ArrayList<EMMessage>();
			if (start <= 0)
				return older;
			int from = Math.max(0, start - pageSize);
			older.addAll(all.subList(from, start));
			loadedFrom = Math.min(loadedFrom, from);
			return older;
		}
	}

	/** The same paging for a group chat. */
	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return loadMoreMsgFromDB(startMsgId, pageSize);
	}
}
