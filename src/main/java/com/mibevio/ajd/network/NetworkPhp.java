/*
 * Uploads a local file to named services in the phpstatic group: every method passes TYPE, a
 * service name and the file path to an inherited helper. Four methods use executeFileNew and
 * return ReponseDo; YiqiPicUpload uses executeFile and returns an MJSONObject.
 */
package com.mibevio.ajd.network;

import org.apach.mjson.MJSONObject;

public class NetworkPhp extends BaseServiceBase {
	public static final String TYPE = "phpstatic";

	public static ReponseDo UserHeadUpload(String filePath) {
		return executeFileNew(TYPE, "UserHeadUpload", filePath);
	}

	public static ReponseDo UserUploadBackgroundPic(String filePath) {
		return executeFileNew(TYPE, "UserUploadBackgroundPic", filePath);
	}
	
	public static ReponseDo MicroblogImageUpload(String absolutePath) {
		return executeFileNew(TYPE, "MicroblogImageUpload", absolutePath);
	}
	public static ReponseDo ShareImageUpload(String absolutePath) {
		return executeFileNew(TYPE, "ShareImageUpload", absolutePath);
	}

	public static MJSONObject YiqiPicUpload(String absolutePath) {
		return executeFile(TYPE, "YiqiPicUpload", absolutePath);
	}


	
}
