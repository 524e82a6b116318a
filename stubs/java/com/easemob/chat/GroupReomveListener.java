// Stand-in for Easemob's group-removal listener (SDK not available; the class name is spelt as the app
// spells it): told when a group is dissolved or the user is removed from it.
package com.easemob.chat;

public abstract class GroupReomveListener {

	public abstract void onGroupDestroy(String groupId, String groupName);

	public abstract void onUserRemoved(String groupId, String groupName);
}
