// Stand-in for ShareSDK's text message platform (SDK not available): a Platform named "ShortMessage".
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

	public static final String NAME = "ShortMessage";

	public ShortMessage() {
		super(NAME);
	}
}
