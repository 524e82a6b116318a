// Stand-in for ShareSDK's OnekeyShare panel (SDK not available): show() lists the share platforms and the
// app's own entries (setCustomerLogo) in a dialog. Choosing a platform builds the share from the values
// set, lets the customize callback change it, shares it (Platform.share records it) and, unless silent,
// posts the "done" notification with the icon and title given to setNotification.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private static final String[] PANEL = { Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME,
			TencentWeibo.NAME, ShortMessage.NAME, Email.NAME };
	private static final String CHANNEL = "share";
	private static int notifyId = 7300;

	private static final class CustomerLogo {
		final Bitmap logo;
		final String label;
		final View.OnClickListener listener;

		CustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
			this.logo = logo;
			this.label = label;
			this.listener = listener;
		}
	}

	/** The values set, by ShareParams key. */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final List<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();
	private ShareContentCustomizeCallback customizeCallback;
	private int notifyIcon;
	private String notifyTitle;
	private boolean silent;
	private boolean ssoDisabled;

	public void setTitle(String title) {
		values.put("title", title);
	}

	public void setText(String text) {
		values.put("text", text);
	}

	public void setTitleUrl(String titleUrl) {
		values.put("titleUrl", titleUrl);
	}

	public void setUrl(String url) {
		values.put("url", url);
	}

	public void setSiteUrl(String siteUrl) {
		values.put("siteUrl", siteUrl);
	}

	public void setImageUrl(String imageUrl) {
		values.put("imageUrl", imageUrl);
	}

	/** Name of the site the content comes from. */
	public void setSite(String site) {
		values.put("site", site);
	}

	public void setImageBmp(Bitmap bitmap) {
		values.put("imageData", bitmap);
	}

	/** Authorisation goes through the web, not an installed client; recorded with each share. */
	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	/** Icon and title of the notification posted when a share is done. */
	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/** Adds an entry of the app's own after the platforms; choosing it calls the listener. */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
		customerLogos.add(new CustomerLogo(enableLogo, label, listener));
	}

	/** Silent: no notification when the share is done. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void show(final Context context) {
		ShareSDK.initSDK(context);
		final List<String> labels = new ArrayList<String>();
		for (String name : PANEL)
			labels.add(name);
		for (CustomerLogo c : customerLogos)
			labels.add(c.label);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				int c = position - PANEL.length;
				if (c >= 0 && customerLogos.get(c).logo != null) {
					BitmapDrawable d = new BitmapDrawable(context.getResources(), customerLogos.get(c).logo);
					int size = (int) (32 * context.getResources().getDisplayMetrics().density);
					d.setBounds(0, 0, size, size);
					tv.setCompoundDrawables(d, null, null, null);
					tv.setCompoundDrawablePadding(size / 3);
				} else {
					tv.setCompoundDrawables(null, null, null, null);
				}
				return tv;
			}
		};
		new AlertDialog.Builder(context)
				.setTitle("Share")
				.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which < PANEL.length) {
							share(context, ShareSDK.getPlatform(PANEL[which]));
						} else {
							ListView list = ((AlertDialog) dialog).getListView();
							customerLogos.get(which - PANEL.length).listener.onClick(list);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void share(Context context, Platform platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		for (Map.Entry<String, Object> e : values.entrySet())
			params.set(e.getKey(), e.getValue());
		params.set("ssoDisabled", ssoDisabled);
		if (customizeCallback != null)
			customizeCallback.onShare(platform, params);
		platform.share(params);
		if (!silent)
			notifyDone(context, platform.getName());
	}

	private void notifyDone(Context context, String platform) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null)
			return;
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Share", NotificationManager.IMPORTANCE_LOW));
			b = new Notification.Builder(context, CHANNEL);
		} else {
			b = new Notification.Builder(context);
		}
		b.setSmallIcon(notifyIcon != 0 ? notifyIcon : android.R.drawable.ic_menu_share)
				.setContentTitle(notifyTitle != null ? notifyTitle : "Share")
				.setContentText("Shared to " + platform)
				.setAutoCancel(true);
		nm.notify(notifyId++, b.build());
	}
}
