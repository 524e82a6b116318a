// Stand-in for ShareSDK's Platform (SDK not available; no share servers or clients): share() records the
// share in ShareSDK's list and answers "done" with a toast.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class Platform {

	/** Share type: a web page (title, image and link). */
	public static final int SHARE_WEBPAGE = 4;

	/** What is shared, by key ("title", "text", "url", "imageUrl", "titleUrl", "siteUrl", "shareType", ...). */
	public static class ShareParams {

		private final Map<String, Object> values = new HashMap<String, Object>();

		public void set(String key, Object value) {
			values.put(key, value);
		}

		public void setTitle(String title) {
			set("title", title);
		}

		public String getTitle() {
			return (String) values.get("title");
		}

		public void setText(String text) {
			set("text", text);
		}

		public String getText() {
			return (String) values.get("text");
		}

		public void setUrl(String url) {
			set("url", url);
		}

		public String getUrl() {
			return (String) values.get("url");
		}

		public void setImageUrl(String imageUrl) {
			set("imageUrl", imageUrl);
		}

		public void setTitleUrl(String titleUrl) {
			set("titleUrl", titleUrl);
		}

		public void setSiteUrl(String siteUrl) {
			set("siteUrl", siteUrl);
		}

		public void setShareType(int shareType) {
			set("shareType", shareType);
		}

		Map<String, Object> toMap() {
			return new HashMap<String, Object>(values);
		}
	}

	private final String name;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void share(ShareParams params) {
		ShareSDK.record(name, params.toMap());
		final Context ctx = ShareSDK.context();
		if (ctx == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ctx, "Shared to " + name, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
