package com.mibevio.ajd.component.share;

import android.content.Context;
import android.content.Intent;

import com.mibevio.ajd.act.activity.commom.Act_ShareWithFriends;
import com.mibevio.ajd.act.activity.ugc.write.BlogWriteActivity;
import com.mibevio.ajd.model.DoUrl;
import com.mibevio.ajd.model.Ext;
import com.mibevio.ajd.util.JsonUtil;

/**
 * Intents that share an InnerShare inside the app.
 */
public class InnerShareIntentFactory {

	/**
	 * The compose screen in repost mode, showing the share as its attachment; transId is the
	 * reposted blog (0 for none). The screen returns RESULT_OK once the post is queued.
	 */
	public static Intent createShareToSquare(Context ctx, String content, long transId, InnerShare share) {
		Ext ext = ExtFactory.createNormal(share.getText(), share.getContent(), share.getImage());
		DoUrl doUrl = share.getDoUrl();
		ext.setDoUrl(doUrl);
		if (ShareAction.JUMP_WEB_ONE.equals(doUrl.getAction()) && !doUrl.getParamList().isEmpty()) {
			ext.setOutUrl(doUrl.getParamList().get(0));
		}
		Intent intent = new Intent(ctx, BlogWriteActivity.class);
		intent.putExtra("blogType", 2);
		intent.putExtra("extDo", JsonUtil.Object2Json(ext));
		intent.putExtra("blogId", transId);
		intent.putExtra("startContent", content);
		return intent;
	}

	/** The friend picker, which sends the share to each chosen friend. */
	public static Intent createShareToPerson(Context ctx, InnerShare share) {
		Intent intent = new Intent(ctx, Act_ShareWithFriends.class);
		intent.putExtra("share", share.getShareJson().toString());
		return intent;
	}
}
