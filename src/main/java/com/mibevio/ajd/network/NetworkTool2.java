package com.mibevio.ajd.network;

import java.util.HashMap;
import java.util.Map;

public class NetworkTool2 extends BaseServiceBase {

	private static final String ToolsConfigGet = "/tools/ToolsConfigGet";

	/**
	 * Takes no parameters and sends an empty map through executeAAA.
	 */
	public static ReponseDo ToolsConfigGet() {
		Map<String, String> params = new HashMap<String, String>();
		
		return executeAAA(ToolsConfigGet, params);
	}
}
