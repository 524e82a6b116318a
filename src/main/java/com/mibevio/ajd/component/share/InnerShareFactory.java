/*
 * Turns each kind of shareable object into an InnerShare through its package-private constructor,
 * picking the ShareAction and whether the target travels as a numeric id or as a string value.
 * InnerShare.getDoUrl later uses the id when it is non-zero and otherwise the value. Blogs and
 * yiqi go by id, while web pages and topics go by value. The friend and lollipop messages carry
 * the other user's uid as the id and leave every text empty.
 */
package com.mibevio.ajd.component.share;

import com.mibevio.ajd.dao.domin.Blog;
import com.mibevio.ajd.dao.domin.Topic;
import com.mibevio.ajd.dao.domin.Yiqi;
import com.mibevio.ajd.dao.dominother.VersionFeature;
import com.mibevio.ajd.model.Ext;
import com.mibevio.ajd.util.StringUtil;

import org.apach.mjson.MJSONObject;

import java.util.List;

/**
 * Builds the InnerShare of each kind of shared thing.
 */
public class InnerShareFactory {

	public static InnerShare createFromJson(MJSONObject json) {
		return new InnerShare(json);
	}

	public static InnerShare createFromWeb(String image, String title, String url) {
		// The title becomes the text, and the url is both the content line and the value, so with
		// id 0 getDoUrl passes the link as its one parameter.
		return new InnerShare(title, url, image, ShareAction.JUMP_WEB_ONE, 0, url);
	}

	public static InnerShare createDoNothing(String text, String image) {
		return new InnerShare(text, "", image, ShareAction.NOTHING, 0, "");
	}

	/** A web page from a new-generation Ext (title, content, image, outside link). */
	public static InnerShare createFromExt(Ext ext) {
		String url = ext.getOutUrl();
		// A blank outside link gives a share that does nothing on tap instead of a web jump with
		// an empty parameter.
		if (StringUtil.isDoBlank(url)) {
			return new InnerShare(ext.getTitle(), ext.getContent(), ext.getImageUrl(), ShareAction.NOTHING, 0, "");
		}
		return new InnerShare(ext.getTitle(), ext.getContent(), ext.getImageUrl(), ShareAction.JUMP_WEB_ONE, 0, url);
	}

	public static InnerShare createFromBlog(Blog blog) {
		String text = StringUtil.removeTextTag(blog.getBlogContent());
		String author = blog.getAuthor() == null ? "" : blog.getAuthor().getShowName();
		// The author's show name fills the content line, and the first large picture is the image,
		// or "" when the blog has none.
		return new InnerShare(text, author, first(blog.getImageUrlList2()), ShareAction.JUMP_BLOG_ONE, blog.getId(), "");
	}

	public static InnerShare createFromYiqi(Yiqi yiqi) {
		return new InnerShare("一起『" + yiqi.getTheme() + "』", StringUtil.removeTextTag(yiqi.getContent()),
				first(yiqi.getImageUrlListHD()), ShareAction.JUMP_YIQI_ONE, yiqi.getId(), "");
	}

	public static InnerShare createFromTopic(Topic topic) {
		// The id is 0 and the topic name is the value, so getDoUrl passes the name as the
		// parameter.
		return new InnerShare("话题《" + topic.getTopic() + "》", topic.getIntro(), topic.getLastBlogPic(),
				ShareAction.JUMP_TOPIC_ONE, 0, topic.getTopic());
	}

	public static InnerShare createFromUpdate(VersionFeature versionFeature) {
		StringBuilder features = new StringBuilder();
		List<String> list = versionFeature.getFeatureList();
		for (int i = 0; list != null && i < list.size(); i++) {
			// Numbers each feature from 1. For example, ["A","B"] builds "1.A\n2.B\n", and the
			// trim below drops the last newline. A null list gives empty content.
			features.append(i + 1).append('.').append(list.get(i)).append('\n');
		}
		return new InnerShare("新版本" + versionFeature.getShowName(), features.toString().trim(), "",
				ShareAction.JUMP_UPDATE, 0, "");
	}

	/** Sent with a friend request: the receiver's tap agrees to befriend uid. */
	public static InnerShare createToOperateFriendRequest(long uid) {
		return new InnerShare("", "", "", ShareAction.OPRATE_FRIEND_AGREE, uid, "");
	}

	/** Sent with a lollipop: the receiver's tap sends one back to uid. */
	public static InnerShare createToOperateSendLolipop(long uid) {
		return new InnerShare("", "", "", ShareAction.OPRATE_LOLIPOP_SEND, uid, "");
	}

	/** Tells uid's chat partner that uid agreed to the friend request. */
	public static InnerShare createToPushFriendAgreed(long uid) {
		return new InnerShare("", "", "", ShareAction.PUSH_FRIEND_AGREED, uid, "");
	}

	/**
	 * Null and empty lists both give "", which the InnerShare constructor keeps as is.
	 */
	private static String first(List<String> list) {
		return list == null || list.isEmpty() ? "" : list.get(0);
	}
}
