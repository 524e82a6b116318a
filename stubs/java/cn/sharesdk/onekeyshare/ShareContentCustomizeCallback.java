// Stand-in for ShareSDK's OnekeyShare customize callback (SDK not available): may change what is shared
// to the platform chosen, just before the share.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
