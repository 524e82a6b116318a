// Stand-in for ShareSDK's e-mail platform (SDK not available): a Platform named "Email".
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

	public static final String NAME = "Email";

	public Email() {
		super(NAME);
	}
}
