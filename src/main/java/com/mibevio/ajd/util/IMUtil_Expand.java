/*
 * Builds the typed message payloads and texts for IMUtil's base send. Each sender pairs an
 * InnerShare from InnerShareFactory with a sender-side text, a receiver-side text and three short
 * notices, then hands them to sendMsgBase. getShareJson returns the same payload from
 * getMsgBaseJson instead of sending it. sendLollipopReal is the only networked step: it runs the
 * gift request on a ThreadUtil worker, then, on the caller's handler, reports the result and sends
 * the lollipop message through sendLollipop.
 */
package com.mibevio.ajd.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mibevio.ajd.component.imim.Act_Chat;
import com.mibevio.ajd.component.share.InnerShare;
import com.mibevio.ajd.component.share.InnerShareFactory;
import com.mibevio.ajd.dao.domin.Yiqi;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.network.NetworkUser;
import com.mibevio.ajd.network.ReponseDo;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * 实现具体的消息发送动作，这是一个带有打包Json的操作类
 *
 */
public class IMUtil_Expand extends IMUtil {

	/**
	 * The reason appears only in the receiver's text; the sender sees a fixed line.
	 */
	public static void sendFriendRequest(long toId, String reason) {
		InnerShare innerShare = InnerShareFactory.createToOperateFriendRequest(User.getSelf().getId());
		sendMsgBase(toId, "发送了好友申请给对方，请敬候佳音", "对方想加你为好友，理由是：" + reason, "发送好友申请", "收到好友申请", "有人希望与你成为好友哦", innerShare);
	}

	/**
	 * 发送一起活动的邀请给对方。
	 * @param yiqi
	 * @param toId  
	 */
	public static void sendYiqiInvite(Yiqi yiqi, long toId) {
		InnerShare innerShare = InnerShareFactory.createFromYiqi(yiqi);
		// The theme is embedded into every text, so yiqi must not be null.
		sendMsgBase(toId, "你邀请对方参与『" + yiqi.getTheme() + "』", "我想邀请你参与『" + yiqi.getTheme() + "』", "邀请对方参与一起", "对方邀请你参与『" + yiqi.getTheme() + "』", "有人邀请你参与『" + yiqi.getTheme() + "』", innerShare);
	}
	
	/**
	 * 发送一起活动的通知给对方。
	 * @param yiqi
	 * @param toId  
	 * @param text
	 */
	public static void sendYiqiNotice(Yiqi yiqi, long toId,String text) {
		InnerShare innerShare = InnerShareFactory.createFromYiqi(yiqi);
		// The notice text goes into both chat texts but not the short notices.
		sendMsgBase(toId, "群发『" + yiqi.getTheme() + "』的通知：" + text, "来自『" + yiqi.getTheme() + "』的通知：" + text, "群发『" + yiqi.getTheme() + "』的通知", "来自『" + yiqi.getTheme() + "』的通知", "你有来自『" + yiqi.getTheme() + "』的通知", innerShare);
	}

	/**
	 * 送出棒棒糖，成功后发送消息给对方，需要时进入单聊。
	 * @param ctx
	 * @param toId
	 * @param lollipopHandler
	 * @param text
	 * @param shouldGotoSingleChat
	 */
	public static void sendLollipopReal(final Context ctx, final long toId, final Handler lollipopHandler, String text, final boolean shouldGotoSingleChat) {
		// Cancelling the dialog only hides it; the request still completes and the callback still
		// runs.
		final ProgressDialog pro = ProgressDialog.show(ctx, "", text);
		pro.setCancelable(true);
		pro.setCanceledOnTouchOutside(true);
		Thread t = new Thread() {
			@Override
			public void run() {
				final ReponseDo mo = NetworkUser.UserHomePageZanSend(toId);
				// The callback touches the dialog, toasts and activities, so lollipopHandler must
				// be bound to the UI thread.
				lollipopHandler.post(new Runnable() {
					public void run() {
						pro.dismiss();
						if (mo.isSucc()) {
							MobclickAgent.onEvent(ctx, "homepage_zan_succ");
							// The data string is the number of lollipops left today. For example,
							// "2" gives the "还有2根" toast and "0" gives the all-gone toast.
							int count = Integer.valueOf(mo.getDataString());
							if (count > 0) {
								DoUtil.showToast(ctx, "成功^_^...你今天还有" + count + "根棒棒糖可以送给你想送的人哦");
							} else {
								DoUtil.showToast(ctx, "成功^_^...你已经送完了今天所有的棒棒糖");
							}

							// The chat message is sent only after the server accepts the gift,
							// with empty content, so it takes the no-words texts.
							IMUtil_Expand.sendLollipop(toId, "");
							if (shouldGotoSingleChat) {
								Intent it = Act_Chat.createIntentSingleChat(ctx, toId);
								ctx.startActivity(it);
							}
						} else {
							DoUtil.showToast(ctx, mo.getTip());
						}
					}
				});

			}
		};
		ThreadUtil.execute(t);
	}

	/**
	 * 发送棒棒糖的消息给对方。
	 * @param toId  
	 * @param content
	 */
	public static void sendLollipop(long toId, String content) {
		String senderT;
		// Both texts depend on the same test, so the sender and receiver always get matching
		// variants.
		if (DoUtil.isNull(content)) {
			senderT = "你二话没说，送了ta一支棒棒糖。";
		} else {
			senderT = "你偷偷地送了ta一支棒棒糖，并说“" + content + "”";
		}

		String receiverT;
		if (DoUtil.isNull(content)) {
			receiverT = "ta二话没说，送了你一支棒棒糖。";
		} else {
			receiverT = "ta偷偷地送了你一支棒棒糖，并说“" + content + "”";
		}

		InnerShare innerShare = InnerShareFactory.createToOperateSendLolipop(User.getSelf().getId());
		sendMsgBase(toId, senderT, receiverT, "你送给了对方一支棒棒糖", "有人悄悄地送了你一支棒棒糖^_^", "有人悄悄地送了你一支棒棒糖^_^", innerShare);
	}

	/**
	 * Uses the same texts as sendShare but only builds the JSON. The share's own text serves both
	 * sides.
	 */
	public static JSONObject getShareJson(long toId, InnerShare share) {
		String senderT = share.getText();
		String receiverT = senderT;
		JSONObject o = getMsgBaseJson(toId, senderT, receiverT, "你悄悄地分享了一个好东西给Ta...", "Ta悄悄的分享了一个好东西给你...", "有人悄悄的分享了一个好东西给你...", share);
		return o;
	}

	/**
	 * 发送分享的信息给对方。
	 * @param toId
	 * @param share  
	 */
	public static void sendShare(long toId, InnerShare share) {
		String senderT = share.getText();
		String receiverT = senderT;
		sendMsgBase(toId, senderT, receiverT, "你悄悄地分享了一个好东西给Ta...", "Ta悄悄的分享了一个好东西给你...", "有人悄悄的分享了一个好东西给你...", share);
	}

}
