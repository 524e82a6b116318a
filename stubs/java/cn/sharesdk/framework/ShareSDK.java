// Stand-in for ShareSDK (SDK not available; no share servers or clients): hands out the platforms the app
// names and keeps every share made, in memory; getShares reads them.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareSDK {

	/** One share made. */
	public static final class Share {
		public final String platform;
		public final Map<String, Object> params;

		Share(String platform, Map<String, Object> params) {
			this.platform = platform;
			this.params = Collections.unmodifiableMap(params);
		}
	}

	private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<String, Platform>();
	private static final List<Share> SHARES = new ArrayList<Share>();
	private static volatile Context appContext;

	static {
		Platform[] all = { new QQ(), new QZone(), new Wechat(), new WechatMoments(), new SinaWeibo(),
				new TencentWeibo(), new ShortMessage(), new Email() };
		for (Platform p : all)
			PLATFORMS.put(p.getName(), p);
	}

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void initSDK(Context context, String appKey) {
		initSDK(context);
	}

	/** The platform of that name; null for a name no platform has. */
	public static Platform getPlatform(String name) {
		synchronized (PLATFORMS) {
			return PLATFORMS.get(name);
		}
	}

	/** The shares made so far, oldest first. */
	public static List<Share> getShares() {
		synchronized (SHARES) {
			return new ArrayList<Share>(SHARES);
		}
	}

	static void record(String platform, Map<String, Object> params) {
		synchronized (SHARES) {
			SHARES.add(new Share(platform, params));
		}
	}

	/** The context given to initSDK, else the running application. */
	static Context context() {
		if (appContext != null)
			return appContext;
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			return null;
		}
	}
}
