// Stand-in for Easemob's message body base (SDK not available): the common type of the bodies an
// EMMessage carries (text, image, voice).
package com.easemob.chat;

public abstract class MessageBody {

	/** The body the receiver's copy of a message carries. */
	abstract MessageBody copyForReceiver();
}
