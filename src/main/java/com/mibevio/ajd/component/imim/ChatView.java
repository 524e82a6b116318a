/*
 * Vertical chat row that stacks an optional time label, an optional nickname and a ChatListItem
 * message body. setItem passes the message and chat type to the body and stores the message.
 * setFollowView and setNick both read that stored message, so setItem must come first. The head
 * image calls are forwarded to the body.
 */
package com.mibevio.ajd.component.imim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.TimeUtil;
import com.easemob.chat.EMMessage;

@SuppressLint("SimpleDateFormat")
@SuppressWarnings("unused")
public class ChatView extends LinearLayout {
	/**
	 * Follow-view types accepted by setFollowView; any other value behaves like
	 * FOllOWVIEW_NOTHING.
	 */
	public static final int FOllOWVIEW_NOTHING = 0;
	public static final int FOllOWVIEW_TIME = 1;

	Context context;
	EMMessage msg;
	View followOtherView;
	ChatListItem msgView;
	TextView followTimeView;
	TextView nickName;
	/**
	 * Passed with each message to ChatListItem.setItem.
	 */
	int chatType;
	public ChatView(Context mContext, int chatType) {
		super(mContext);
		context = mContext;
		this.chatType = chatType;
		msgView = new ChatListItem(mContext);
		followTimeView = new TextView(mContext);
		nickName = new TextView(mContext);
		nickName.setTextSize(12);
		nickName.setVisibility(View.GONE);

		followTimeView.setGravity(Gravity.CENTER);
		followTimeView.setPadding(0, 0, 0, dip2px(7));
		followTimeView.setTextSize(10);
		setOrientation(VERTICAL);

		// The order of these addView calls sets the vertical order: time, nickname, then message
		// body.
		addView(followTimeView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(nickName, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		addView(msgView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		setPadding(0, dip2px(7), 0, 0);
	}

	public void setItem(EMMessage msg) {
		msgView.setItem(msg, chatType);
		this.msg=msg;
	}

	public void setFollowView(int followViewType, int color) {
		// The label is hidden first, so only FOllOWVIEW_TIME shows it; the color is applied for
		// every type.
		followTimeView.setVisibility(View.GONE);
		followTimeView.setTextColor(color);
		switch (followViewType) {
		case FOllOWVIEW_NOTHING:
			break;
		case FOllOWVIEW_TIME:
			followTimeView.setVisibility(View.VISIBLE);
			followTimeView.setText(TimeUtil.dateLongToDiyStr(msg.getMsgTime()));
			break;
		default:
			break;
		}
	}

	public void setHead(String imgUrl, long size) {
		msgView.setHead(imgUrl, size);
	}
	public void setHead(String imgUrl) {
		msgView.setHead(imgUrl);
	}
	public void setNick(String nick) {
		// These are the LinearLayout params created by addView in the constructor; the margins are
		// changed in place.
		LayoutParams rlp = (LayoutParams) nickName.getLayoutParams();
		// Received messages indent the nickname 67dp from the left and sent ones 67dp from the
		// right; any other direction only makes it visible.
		if(msg.direct == EMMessage.Direct.RECEIVE){
			rlp.leftMargin = dip2px(67);
			nickName.setGravity(Gravity.LEFT);
		}else if(msg.direct == EMMessage.Direct.SEND){
			rlp.rightMargin = dip2px(67);
			nickName.setGravity(Gravity.RIGHT);
		}
		nickName.setVisibility(View.VISIBLE);
		nickName.setText(nick);
		nickName.setTextColor(0xff73c7ea);
		nickName.setPadding(0, 0, 0, dip2px(4));
	}


	private int dip2px(int dpValue) {

		return DensityUtil.dip2px(dpValue);
	}

}
