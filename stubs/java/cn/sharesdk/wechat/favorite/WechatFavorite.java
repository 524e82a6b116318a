// Stand-in for ShareSDK's WeChat favourites platform (SDK not available): a Platform named "WechatFavorite".
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

	public static final String NAME = "WechatFavorite";

	public WechatFavorite() {
		super(NAME);
	}
}
