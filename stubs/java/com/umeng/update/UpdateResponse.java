// Stand-in for Umeng's UpdateResponse (SDK not available): the result of an update check.
package com.umeng.update;

public class UpdateResponse {

	public final boolean hasUpdate;
	public final String version;
	public final String updateLog;

	UpdateResponse(boolean hasUpdate, String version, String updateLog) {
		this.hasUpdate = hasUpdate;
		this.version = version;
		this.updateLog = updateLog;
	}
}
