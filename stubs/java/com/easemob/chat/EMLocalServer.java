// Stand-in for the Easemob IM server (SDK and server not available): an in-process store of every user's
// conversations. A message from A to B lands in A's conversation with B and, as a copy, in B's
// conversation with A (group messages: in every member's conversation of the group). If B is the user
// logged in, B gets the ordered new-message broadcast at once; otherwise the copy waits and is announced
// at B's next login. Attachments are copied to the store's own folder on send (the "remote" file) and
// from there to the receiver's folder (the receiver's local file). Data lives as long as the process.
// Besides the stand-in's own classes, the tests use deliver and joinGroup to play the other users.
package com.easemob.chat;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EMLocalServer {

	static final Object LOCK = new Object();

	private static String currentUser;
	/** user -> conversation id (peer user or group id) -> conversation */
	private static final Map<String, Map<String, EMConversation>> CONVERSATIONS = new HashMap<String, Map<String, EMConversation>>();
	/** user -> received copies not yet announced to that user */
	private static final Map<String, List<EMMessage>> PENDING = new HashMap<String, List<EMMessage>>();
	/** group id -> member user names */
	private static final Map<String, Set<String>> GROUPS = new HashMap<String, Set<String>>();

	private EMLocalServer() {
	}

	// ---- for other in-process parties ----

	/**
	 * Sends msg (made with EMMessage.createSendMessage, receiver set with setReceipt) as user from, as
	 * a server-side sender would. Returns null when sent, else why not.
	 */
	public static String deliver(String from, EMMessage msg) {
		msg.setFrom(from);
		return send(msg);
	}

	/** Makes user a member of the group: later group messages reach that user. */
	public static void joinGroup(String groupId, String user) {
		synchronized (LOCK) {
			Set<String> members = GROUPS.get(groupId);
			if (members == null) {
				members = new LinkedHashSet<String>();
				GROUPS.put(groupId, members);
			}
			members.add(user);
		}
	}

	// ---- sessions ----

	static String currentUser() {
		synchronized (LOCK) {
			return currentUser;
		}
	}

	/** Logs user in and announces the messages that arrived for that user meanwhile. */
	static void login(String user) {
		List<EMMessage> arrived;
		synchronized (LOCK) {
			currentUser = user;
			Map<String, EMConversation> convs = CONVERSATIONS.get(user);
			if (convs != null) {
				for (EMConversation c : convs.values())
					c.resetLoaded();
			}
			arrived = PENDING.remove(user);
		}
		if (arrived != null) {
			for (EMMessage copy : arrived)
				announce(copy);
		}
	}

	static void logout() {
		synchronized (LOCK) {
			currentUser = null;
		}
	}

	// ---- store ----

	/** owner's conversation id, made if missing. */
	static EMConversation conversation(String owner, String id, boolean group) {
		synchronized (LOCK) {
			Map<String, EMConversation> convs = CONVERSATIONS.get(owner);
			if (convs == null) {
				convs = new HashMap<String, EMConversation>();
				CONVERSATIONS.put(owner, convs);
			}
			EMConversation c = convs.get(id);
			if (c == null) {
				c = new EMConversation(id, group);
				convs.put(id, c);
			}
			return c;
		}
	}

	/** owner's conversation id if there is one. */
	static EMConversation existingConversation(String owner, String id) {
		synchronized (LOCK) {
			Map<String, EMConversation> convs = CONVERSATIONS.get(owner);
			return convs == null ? null : convs.get(id);
		}
	}

	static EMMessage findMessage(String owner, String msgId) {
		if (owner == null || msgId == null)
			return null;
		synchronized (LOCK) {
			Map<String, EMConversation> convs = CONVERSATIONS.get(owner);
			if (convs == null)
				return null;
			for (EMConversation c : convs.values()) {
				EMMessage m = c.find(msgId);
				if (m != null)
					return m;
			}
			return null;
		}
	}

	/**
	 * Stores msg (from msg.getFrom() to msg.getTo()) and hands copies to the receivers. Sets the status
	 * of msg. Returns null when sent, else why not.
	 */
	static String send(EMMessage msg) {
		String from = msg.getFrom();
		String to = msg.getTo();
		if (from == null || from.length() == 0 || to == null || to.length() == 0 || msg.getBody() == null) {
			msg.status = EMMessage.Status.FAIL;
			return "message without sender, receiver or body";
		}
		boolean group = msg.getChatType() == EMMessage.ChatType.GroupChat;
		msg.status = EMMessage.Status.INPROGRESS;
		if (msg.getBody() instanceof FileMessageBody) {
			FileMessageBody body = (FileMessageBody) msg.getBody();
			if (body.remoteUrl == null) {
				File local = body.localUrl == null ? null : new File(body.localUrl);
				File stored = new File(folder("server"), safe(msg.getMsgId()) + "-" + body.fileName);
				if (local == null || !local.isFile() || !copy(local, stored)) {
					msg.status = EMMessage.Status.FAIL;
					return "attachment cannot be read: " + body.localUrl;
				}
				body.remoteUrl = "file://" + stored.getAbsolutePath();
			}
		}
		List<String> receivers = new ArrayList<String>();
		synchronized (LOCK) {
			conversation(from, to, group).add(msg);
			if (group) {
				Set<String> members = GROUPS.get(to);
				if (members != null)
					receivers.addAll(members);
			} else {
				receivers.add(to);
			}
			receivers.remove(from);
		}
		for (String receiver : receivers) {
			EMMessage copy = msg.copyForReceiver();
			if (!conversation(receiver, group ? to : from, group).add(copy))
				continue; // a resend of a message this receiver has already
			download(copy, receiver);
			boolean online;
			synchronized (LOCK) {
				online = receiver.equals(currentUser);
				if (!online) {
					List<EMMessage> list = PENDING.get(receiver);
					if (list == null) {
						list = new ArrayList<EMMessage>();
						PENDING.put(receiver, list);
					}
					list.add(copy);
				}
			}
			if (online)
				announce(copy);
		}
		msg.status = EMMessage.Status.SUCCESS;
		return null;
	}

	/**
	 * Copies the attachment of owner's received copy from the store to owner's folder. Sets the status
	 * of m. A text message or a sent one has nothing to fetch.
	 */
	static boolean download(EMMessage m, String owner) {
		if (!(m.getBody() instanceof FileMessageBody) || m.direct == EMMessage.Direct.SEND) {
			m.status = EMMessage.Status.SUCCESS;
			return true;
		}
		FileMessageBody body = (FileMessageBody) m.getBody();
		File remote = body.remoteUrl == null ? null : new File(body.remoteUrl.replaceFirst("^file://", ""));
		File local = new File(folder("users" + File.separator + safe(owner)), safe(m.getMsgId()) + "-" + body.fileName);
		if (remote != null && remote.isFile() && copy(remote, local)) {
			body.localUrl = local.getAbsolutePath();
			m.status = EMMessage.Status.SUCCESS;
			return true;
		}
		m.status = EMMessage.Status.FAIL;
		return false;
	}

	/** Fetches the attachment again for the logged-in user and tells the body's callback on the main thread. */
	static void fetch(EMMessage m) {
		String owner = currentUser();
		final boolean ok = owner != null && download(m, owner);
		MessageBody b = m.getBody();
		final EMCallBack cb = b instanceof FileMessageBody ? ((FileMessageBody) b).downloadCallback : null;
		if (cb == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok)
					cb.onSuccess();
				else
					cb.onError(-1, "attachment cannot be fetched");
			}
		});
	}

	/** The receiver (logged in now) gets the copy: the sender's copy is marked delivered, the broadcast goes. */
	private static void announce(EMMessage copy) {
		EMMessage original = findMessage(copy.getFrom(), copy.getMsgId());
		if (original != null)
			original.isDelivered = true;
		broadcast(EMChatManager.getInstance().getNewMessageBroadcastAction(), copy.getFrom(), copy.getMsgId());
	}

	/** An ordered broadcast inside the app, extras "from" and "msgid". */
	static void broadcast(String action, String from, String msgId) {
		Context ctx = context();
		if (ctx == null)
			return;
		Intent intent = new Intent(action);
		intent.setPackage(ctx.getPackageName());
		intent.putExtra("from", from);
		intent.putExtra("msgid", msgId);
		ctx.sendOrderedBroadcast(intent, null);
	}

	/** The running application (the SDK is never handed a context by the app). */
	static Context context() {
		try {
			Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			return (Application) app;
		} catch (Exception e) {
			return null;
		}
	}

	private static File folder(String name) {
		Context ctx = context();
		File base = ctx != null ? new File(ctx.getFilesDir(), "easemob")
				: new File(System.getProperty("java.io.tmpdir"), "easemob");
		File dir = new File(base, name);
		dir.mkdirs();
		return dir;
	}

	private static String safe(String s) {
		return s.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	private static boolean copy(File from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException ignored) {
			}
		}
	}
}
