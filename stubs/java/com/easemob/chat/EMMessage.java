// Stand-in for Easemob's EMMessage (SDK not available): one chat message of the in-process chat store.
// The sender keeps the object it created; each receiver gets its own copy with the same id.
package com.easemob.chat;

import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VOICE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		CREATE, INPROGRESS, SUCCESS, FAIL
	}

	private static final AtomicLong SEQ = new AtomicLong();

	/** Set when the receiver has read the message (sender's copy). */
	public boolean isAcked;
	/** Set when the message reached the receiver (sender's copy). */
	public boolean isDelivered;
	public Direct direct;
	public Status status;

	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private String msgId;
	private String from;
	private String to;
	private long msgTime;
	private MessageBody body;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	/** A new outgoing message from the logged-in user; setReceipt names the receiver (user or group id). */
	public static EMMessage createSendMessage(Type type) {
		EMMessage m = new EMMessage(type, Direct.SEND);
		m.msgId = System.currentTimeMillis() + "-" + SEQ.incrementAndGet();
		m.from = EMLocalServer.currentUser();
		if (m.from == null)
			m.from = "";
		m.msgTime = System.currentTimeMillis();
		m.status = Status.CREATE;
		return m;
	}

	/** The receiver's copy of a sent message. */
	EMMessage copyForReceiver() {
		EMMessage m = new EMMessage(type, Direct.RECEIVE);
		m.chatType = chatType;
		m.msgId = msgId;
		m.from = from;
		m.to = to;
		m.msgTime = msgTime;
		m.body = body == null ? null : body.copyForReceiver();
		m.status = m.body instanceof FileMessageBody ? Status.INPROGRESS : Status.SUCCESS;
		return m;
	}

	public Type getType() {
		return type;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	/** Sets the receiver: a user name for a chat, a group id for a group chat. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
