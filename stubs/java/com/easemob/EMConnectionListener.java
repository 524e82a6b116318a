// Stand-in for Easemob's EMConnectionListener (SDK not available): told when the in-process chat store
// logs a user in (onConnected) or drops the connection (onDisconnected with an error code).
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
