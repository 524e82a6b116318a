// Stand-in for Easemob's VoiceMessageBody (SDK not available): a recorded voice message and its length
// (the app passes milliseconds).
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

	private final int length;

	public VoiceMessageBody(File voiceFile, int length) {
		super(voiceFile);
		this.length = length;
	}

	private VoiceMessageBody(VoiceMessageBody from) {
		super(from);
		length = from.length;
	}

	public int getLength() {
		return length;
	}

	@Override
	MessageBody copyForReceiver() {
		return new VoiceMessageBody(this);
	}
}
