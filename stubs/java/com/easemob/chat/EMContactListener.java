// Stand-in for Easemob's EMContactListener (SDK not available): contact events of the logged-in user.
package com.easemob.chat;

import java.util.List;

public interface EMContactListener {

	void onContactAdded(List<String> usernameList);

	void onContactDeleted(List<String> usernameList);

	void onContactInvited(String username, String reason);

	void onContactAgreed(String username);

	void onContactRefused(String username);
}
