package com.mibevio.ajd.network;

import java.util.HashMap;

/**
 * App-wide old calls that need no session: version history and start-up configuration.
 */
public class NetworkApp extends BaseServiceBase {

	private static final String GetVersionInfo = "/app/GetVersionInfo";
	private static final String InitionConfigGet = "/app/InitionConfigGet";

	/** Data: the list of versions (VersionFeature JSON array). */
	public static ReponseDo GetVersionInfo() {
		return executeAES(GetVersionInfo, new HashMap<String, String>());
	}

	/** Data: the start-up configuration (InitionConfig JSON). */
	public static ReponseDo InitionConfigGet() {
		return executeAES(InitionConfigGet, new HashMap<String, String>());
	}
}
