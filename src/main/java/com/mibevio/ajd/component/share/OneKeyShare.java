/*
 * Builds share content for posts, yiqi items, topics, version updates, the app itself and web
 * pages, and hands it to ShareSDK's one-key share panel. Each public entry point assembles a
 * title, a text and an image. It also builds a link from the share URL prefix, a '?' and the
 * encoded payload returned by createJiaMiParamsForWeb, then calls shareBase. shareBase configures
 * the panel and, through a callback, rewrites the title and text for each platform at share time.
 * When an InnerShare is given, it also adds two in-app targets that start activities built by
 * InnerShareIntentFactory.
 */
package com.mibevio.ajd.component.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mibevio.ajd.InitionConfig;
import com.mibevio.ajd.R;
import com.mibevio.ajd.dao.domin.Blog;
import com.mibevio.ajd.dao.domin.Topic;
import com.mibevio.ajd.dao.domin.Yiqi;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.dao.dominother.VersionFeature;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.util.BmpUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.StringUtil;

import org.apach.mjson.MJSONObject;
import org.json.JSONException;

public class OneKeyShare {

	/**
	 * 分享帖子
	 * @param ctx
	 * @param blog
	 */
	public static void shareBlog(final Context ctx, final Blog blog){
		// The post's topic name becomes the share title, and the body is passed through
		// StringUtil.removeTextTag before use.
		final String TITTLE = blog.getTopic().getTopic();
		String CONTENT = StringUtil.removeTextTag(blog.getBlogContent());
		String url = getOutterShareUrl() + "?";
		
		// The encoded payload carries the post id, so the link points back to this one post.
		url += createJiaMiParamsForWeb(ShareAction.JUMP_BLOG_ONE, blog.getId(), "[UNSET]");
		final String URL = url; 
		String imgNetUrl = null; 
		// 有图片时取第一张图片，否则使用默认logo
		if(null != blog.getImageUrlList() && blog.getImageUrlList2().size() > 0){
			imgNetUrl = blog.getImageUrlList2().get(0);
		}else{
			imgNetUrl = getAppLogo();
		}
		
		InnerShare share = null;
		// A post with no share text of its own gets an InnerShare built from the post itself;
		// otherwise the stored share JSON is parsed, and its text is appended to the outgoing
		// content.
		if(StringUtil.isDoBlank(blog.getShareObj().getText())){// 没有分享内容时由帖子生成
			share = InnerShareFactory.createFromBlog(blog);
		Log.v(share.getShareJson().toString().substring(0, 10), "xxx");
		}else{
			share = InnerShareFactory.createFromJson(blog.getShareObj().getShareJson());
			CONTENT += share.getText();
		}

		final InnerShare finalShare = share;
		final long blogId = blog.getId(); 
		// The post id is passed as transId and reaches the square target's intent; every other
		// entry point passes 0.
		shareBase(ctx, TITTLE, CONTENT, URL, imgNetUrl, null
				, finalShare, "" , blogId);
	}

	/**
	 * 分享一起
	 * @param ctx
	 * @param yiqi
	 * @param imageBmp
	 */
	public static void shareYiqi(final Context ctx, final Yiqi yiqi,final Bitmap imageBmp) {
		
		final String TITTLE = yiqi.getTheme();
		final String CONTENT = StringUtil.removeTextTag(yiqi.getContent());
		String url = getOutterShareUrl() + "?";
		url += createJiaMiParamsForWeb(ShareAction.JUMP_YIQI_ONE, yiqi.getId(), "[UNSET]");
		final String URL = url; 

		final InnerShare share = InnerShareFactory.createFromYiqi(yiqi);
		shareBase(ctx, TITTLE, CONTENT, URL, null, imageBmp
				, share, "" , 0);
	}


	/**
	 * 分享话题
	 * @param ctx
	 * @param topic
	 * @param imageBmp
	 */
	public static void shareTopic(final Context ctx, final Topic topic,final Bitmap imageBmp) {
		
		final String TITTLE = "话题分享《" + topic.getTopic() + "》";
		final String CONTENT = "想知道在嗨建大里，关于这个话题，大家都在聊什么吗？点击链接去看看吧~";
		String url = getOutterShareUrl() + "?";
		// Topics carry no id here, so the payload's id is 0 and the topic name goes in as the
		// value.
		url += createJiaMiParamsForWeb(ShareAction.JUMP_TOPIC_ONE, 0, topic.getTopic());
		final String URL = url; 

		final InnerShare share = InnerShareFactory.createFromTopic(topic);
		shareBase(ctx, TITTLE, CONTENT, URL, null, imageBmp
				, share, "" , 0);
	}


	/**
	 * 分享更新信息
	 * @param ctx
	 * @param versionFeature
	 * @param imageBmp
	 */
	public static void shareUpdate(final Context ctx, final VersionFeature versionFeature, Bitmap imageBmp) {
		
		final String TITTLE = "嗨建大发布" + versionFeature.getShowName() + "啦";
		String CONTENT = "";
		// Features are numbered from 1 and joined with no separator, so ["A","B"] gives "1.A2.B";
		// an empty list leaves the text empty.
		for(int i = 0; i < versionFeature.getFeatureList().size(); i++){
			CONTENT +=  (i+1)  + "." + versionFeature.getFeatureList().get(i);
		}
		
		String url = getOutterShareUrl() + "?";
		url += createJiaMiParamsForWeb(ShareAction.JUMP_UPDATE, 0, "[UNSET]");

		final String URL = url; 

		final InnerShare share = InnerShareFactory.createFromUpdate(versionFeature);
		shareBase(ctx, TITTLE, CONTENT, URL, null, imageBmp
				, share, "" , 0);
	}


	/**
	 * 分享App
	 * @param ctx
	 */
	public static void shareApp(final Context ctx) {
		
		final String TITTLE = "给安建大的你推荐一款软件";
		String CONTENT = "嗨建大是一款专注于为安建大师生提供校园生活各方面的服务的手机app。"
				+ "软件提供相当完备的信息整合功能，不仅可以叫外卖、查看课程表、听广播、查成绩，"
				+ "还可以进行馆藏检索、订车票、查看校园通知公告等等。"
				+ "同时，半封闭的校园微博广场为同学们提供了一个交流互动的新空间，"
				+ "你可以在微博广场分享见闻、爆照吐槽、答疑解惑等等。";
		String url = getOutterShareUrl() + "?";
		url += createJiaMiParamsForWeb(ShareAction.JUMP_APP, 0, "[UNSET]");
		final String URL = url; 
		String imgNetUrl = null; 
		imgNetUrl = getAppLogo();
		
		// Passing no InnerShare means the panel offers no square or friend entry when sharing the
		// app.
		shareBase(ctx, TITTLE, CONTENT, URL, imgNetUrl, null
				, null, "" , 0);
	}
	
	/**
	 * 分享Web
	 * @param ctx
	 * @param title
	 * @param url
	 * @param imgBmp
	 */
	public static void shareWeb(final Context ctx, final String title, final String url, final Bitmap imgBmp) {

		// The bitmap is converted to a string for the in-app share, and the same bitmap is also
		// passed on as the external image.
		final String bmpURL = BmpUtil.convertIconToString(imgBmp);
		// A blank title falls back to the URL, and the text simply repeats the title.
		final String TITLE = StringUtil.isDoBlank(title) ? url : title;
		final String CONTENT = TITLE;
		final String URL = url;
		final String iMGNETURL = null;
		
		final InnerShare share = InnerShareFactory.createFromWeb(bmpURL, TITLE, url);
		shareBase(ctx, TITLE, CONTENT, URL, iMGNETURL, imgBmp
				, share, "" , 0);
	}


	/**
	 * Builds {action, params:{id, value, tid:1, vc, uid}} from the arguments, the app's version
	 * code and the current user's id, then returns the result of Network.JiamiForWeb. On a
	 * JSONException the trace is printed, and whatever was built so far is still encoded.
	 */
	public static String createJiaMiParamsForWeb(String doAction, long doId,
			String doValue) {

		MJSONObject doUrl = new MJSONObject();
		try {
			doUrl.put("action", doAction);
			MJSONObject doParams = new MJSONObject();
			doUrl.put("params", doParams);
			doParams.put("id", doId);
			doParams.put("value", doValue);
			doParams.put("tid", 1);
			doParams.put("vc", Network.VERSIONCODE);
			doParams.put("uid",User.getSelf().getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String miwen = Network.JiamiForWeb(doUrl.toString());
		return miwen;
	}
	
	private static String getOutterShareUrl() {
		return InitionConfig.getShareUrlPre();
	}

	private static void shareBase(final Context ctx, final String TITTLE, 
			final String CONTENT, final String URL, 
			final String IMGNETURL, Bitmap IMGBMP, 
			final InnerShare innerShare, final String content, final long transId) {
		
		// The SDK is initialised with the context on every call, before the panel object is
		// created.
		ShareSDK.initSDK(ctx);
		final OnekeyShare oks = new OnekeyShare();
		
		oks.setTitle(TITTLE);
		oks.setText(CONTENT);
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, ctx.getString(R.string.appName));
		
		oks.setTitleUrl(URL);
		oks.setUrl(URL);
		oks.setSiteUrl(URL);
		// The image URL and the bitmap are each set only when non-null; every entry point supplies
		// at most one of them.
		if(IMGNETURL != null)
		oks.setImageUrl(IMGNETURL);
		// site是分享此内容的网站名称
		oks.setSite(ctx.getString(R.string.appName));
		// 设置图片
		if(IMGBMP != null)
		oks.setImageBmp(IMGBMP);
		// 按平台调整分享内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// For QZone, a title that is blank or under 4 characters is replaced by the text,
				// and the text gets a trailing prompt.
				if (QZone.NAME.equals(platform.getName())) {
					final String title = paramsToShare.getTitle();
					final String text = paramsToShare.getText();
					if (StringUtil.isDoBlank(title)
							|| title.length() < 4) {
						paramsToShare
								.setTitle(text);
					}
					final String descrip = text + "...更多详情请戳☞。";
					paramsToShare.setText(descrip);
				}else if(QQ.NAME.equals(platform.getName())){
					final String title = paramsToShare.getTitle();
					if (StringUtil.isDoBlank(title)
							|| title.length() < 4) {
						paramsToShare
								.setTitle("在嗨建大看到的，分享给你看看");
					}
				} else if (WechatMoments.NAME.equals(platform.getName())) {
					// For Moments, the text replaces the title when the title is blank, or when it
					// is under 10 characters and the text is longer; for example, a 6-character
					// title with a 40-character text becomes that text.
					final String descrip = paramsToShare.getText();
					final String title = paramsToShare.getTitle();
					if (StringUtil.isDoBlank(title)
							|| (title.length() < 10 && descrip.length() > title.length()) ) {
						paramsToShare
								.setTitle(descrip);
					}
				} else if (Wechat.NAME.equals(platform.getName())) {
					final String title = paramsToShare.getTitle();
					if (StringUtil.isDoBlank(title)
							|| title.length() < 4) {
						paramsToShare
								.setTitle("在嗨建大看到的，分享给你看看");
					}
					
				} else if (SinaWeibo.NAME.equals(platform.getName())
						|| TencentWeibo.NAME.equals(platform.getName())){
					final String title = paramsToShare.getTitle();
					final String text = paramsToShare.getText();
					// For the Weibo targets, the title, when present, is bracketed in front of the
					// text. The result is then cut to 144 minus the home URL length minus 18. For
					// example, a 30-character home URL gives 96, so a 120-character text keeps 96
					// characters plus "..." before the signature and the home URL are appended.
					String content = (!StringUtil.isDoBlank(title) && title.length() > 0)?
							"【"+title+"】" + text : text;
					final String url = paramsToShare.getUrl();
					final String homeUrl = InitionConfig.getHomePageUrl();
					final int urlLe = homeUrl.length();
					final int conLe = content.length();
					
					final int MAX_LE = 144 - urlLe - 18;// 去掉18个说明字符
					if (conLe > MAX_LE) {
						content = content.substring(0, MAX_LE);
						content += "...";
					}
					content += " ——来自#嗨建大#，更多详情请戳☞"+homeUrl;
					paramsToShare.setText(content);
				}  else if (ShortMessage.NAME.equals(platform.getName())){
					final String title = paramsToShare.getTitle();
					final String text = paramsToShare.getText();
					// Short messages use the same bracketing with a limit of 100 minus the home
					// URL length minus 4. With a 30-character URL, text beyond 66 characters is
					// cut and followed by a fixed tagline, and a space plus the home URL always
					// ends the message.
					String content = (!StringUtil.isDoBlank(title) && title.length() > 0)?
							"【"+title+"】" + text : text;
					final String url = paramsToShare.getUrl();
					final String homeUrl = InitionConfig.getHomePageUrl();
					final int urlLe = homeUrl.length();
					final int conLe = content.length();
					
					final int MAX_LE = 100 - urlLe - 4;
					if (conLe > MAX_LE) {
						content = content.substring(0, MAX_LE);
						content += " ——嗨建大看到的，分享给你看看 ";
					}
					content += " " + homeUrl;
					paramsToShare.setText(content);
				} else if (Email.NAME.equals(platform.getName())){
					// For Email, the text becomes the subject when the title is blank or under 2
					// characters, and the body gets a signature followed by the share URL.
					final String title = paramsToShare.getTitle();
					final String text = paramsToShare.getText();
					if(StringUtil.isDoBlank(title) || title.length() < 2){
						paramsToShare.setTitle(text);
					}
					final String url = paramsToShare.getUrl();
					String content = text + "\n——来自嗨建大 " + url;
					paramsToShare.setText(content);
				}
			}
		});
		
		
		// Two extra panel entries are added only when an InnerShare exists. The square entry
		// starts an intent built from the share, the content string and transId, while the friend
		// entry uses the share alone.
		if (null != innerShare) {
			Bitmap logo2 = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.icon_share_square);
			String label = "广场";
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = InnerShareIntentFactory
							.createShareToSquare(ctx, content, transId, innerShare);
					DoUtil.startActivityNiuB(ctx, i, 0);
				}
			};
			// 参数依次为标签的ICON、ICON按下时的效果、标签上显示的文字、标签的点击事件
			oks.setCustomerLogo(logo2, logo2, label, listener);
		}

		
		// == == == == == == == == == == == = == == == == == == == == 向好友 == == == == == == == == == == = == == == == == == == == ==
		if (null != innerShare) {
			Bitmap logo3 = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.icon_share_friend);
			String label2 = "好友";

			View.OnClickListener listener2 = new View.OnClickListener() {
				public void onClick(View v) {
					
					Intent i = InnerShareIntentFactory
							.createShareToPerson(ctx, innerShare);
					DoUtil.startActivityNiuB(ctx, i);
				}
			};
			// 参数依次为标签的ICON、ICON按下时的效果、标签上显示的文字、标签的点击事件
			oks.setCustomerLogo(logo3, logo3, label2, listener2);
		}

		// Every option above must be set before show(ctx) opens the panel.
		oks.setSilent(false);
		// 执行分享
		oks.show(ctx);
	}

	public static String getAppLogo(){
		return InitionConfig.getAppLogoUrl();
	}
}
