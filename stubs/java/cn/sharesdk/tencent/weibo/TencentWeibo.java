// Stand-in for ShareSDK's Tencent Weibo platform (SDK not available): a Platform named "TencentWeibo".
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public TencentWeibo() {
		super(NAME);
	}
}
