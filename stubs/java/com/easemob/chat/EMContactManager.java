// Stand-in for Easemob's EMContactManager (SDK not available): holds the contact listener. The app keeps
// its contact list itself, so the in-process store raises no contact events.
package com.easemob.chat;

public class EMContactManager {

	private static final EMContactManager INSTANCE = new EMContactManager();

	private volatile EMContactListener contactListener;

	private EMContactManager() {
	}

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	/** Replaces the listener set before. */
	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}
}
