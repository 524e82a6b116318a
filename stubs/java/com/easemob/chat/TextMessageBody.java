// Stand-in for Easemob's TextMessageBody (SDK not available): the text of a chat message.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {

	private final String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	MessageBody copyForReceiver() {
		return this;
	}
}
