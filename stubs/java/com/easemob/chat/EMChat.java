// Stand-in for Easemob's EMChat (SDK not available): the app tells it when its start-up is done.
package com.easemob.chat;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private volatile boolean appInited;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public void setAppInited() {
		appInited = true;
	}
}
