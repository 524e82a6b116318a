// Stand-in for ShareSDK's WeChat Moments platform (SDK not available): a Platform named "WechatMoments".
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME);
	}
}
