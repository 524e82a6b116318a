/*
 * Builds one room row in code. On the left is a 72dp badge showing the member count over a
 * caption, with an unread-count bubble in its bottom-right corner. To its right are the topic and,
 * below it, a room-number line. The constructor creates and places every view once, setting only
 * the fixed caption. setRoomStatu then fills in a given room, switching colors and the badge
 * background by the joined and real-name flags and hiding the bubble when nothing is unread.
 */
package com.mibevio.ajd.act.activity.tool.chatnight;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.util.DensityUtil;

public class RoomItem extends RelativeLayout{

	Context context;
	public static final int REAL=1;
	public static final int HIDE=1;
	int type=-1;
	
	TextView titleText,unreadMsg;
	TextView membersNumText,membersNumText2,unReadNumText;
	TextView roomIdText;
	
	LinearLayout iconTextLay,rightLay;
	RelativeLayout iconLay;
	
	public RoomItem(Context context) {
		super(context);
		this.context=context;
		titleText=new TextView(context);
		membersNumText=new TextView(context);
		unreadMsg=new TextView(context);
		roomIdText=new TextView(context);
		iconTextLay=new LinearLayout(context);
		iconLay=new RelativeLayout(context);
		rightLay=new LinearLayout(context);

		unReadNumText=new TextView(context);
		membersNumText2=new TextView(context);

		iconTextLay.setOrientation(LinearLayout.VERTICAL);
		rightLay.setOrientation(LinearLayout.VERTICAL);
		
		unReadNumText.setTextSize(11);
		unReadNumText.setTextColor(0xffffffff);
		unReadNumText.setBackgroundResource(R.drawable.slumberparty_icon_newmessage);
		unReadNumText.setGravity(Gravity.CENTER);
		
		membersNumText.setGravity(Gravity.CENTER_VERTICAL);
		membersNumText2.setGravity(Gravity.CENTER_VERTICAL);
		
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setGravity(Gravity.LEFT);
		iconLay.setBackgroundResource(R.drawable.slumberparty_image_realname);
		addView(iconLay);
		addView(rightLay);
		iconLay.addView(unReadNumText);

		// addView gave iconLay RelativeLayout params, so the cast holds and the in-place edits
		// size and center the badge.
		RelativeLayout.LayoutParams rlp=(LayoutParams) iconLay.getLayoutParams();
		rlp.leftMargin=dip2px(18);
		rlp.width=dip2px(72);
		rlp.height=dip2px(72);
		rlp.addRule(RelativeLayout.CENTER_VERTICAL);

		iconLay.addView(iconTextLay);
		((LayoutParams) iconTextLay.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
		
		membersNumText2.setText("参与");
		membersNumText.setTextSize(18);
		membersNumText2.setTextSize(12);
		iconTextLay.addView(membersNumText);
		iconTextLay.addView(membersNumText2);
		
		titleText.setTextSize(18);
		roomIdText.setTextSize(12);
		
		LayoutParams rlp2=(LayoutParams) rightLay.getLayoutParams();
		rightLay.addView(titleText);
		rightLay.addView(roomIdText);
		// The 100dp left margin clears the badge: its 18dp margin plus 72dp width leaves a 10dp
		// gap.
		rlp2.leftMargin=dip2px(100);
		rlp2.addRule(RelativeLayout.CENTER_VERTICAL);
		
		
		// The bubble sits inside iconLay, a RelativeLayout, so its params accept the rules that
		// pin the 18dp bubble to the badge's bottom-right corner.
		RelativeLayout.LayoutParams rlp3=(LayoutParams) unReadNumText.getLayoutParams();
		rlp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp3.width=dip2px(18);
		rlp3.height=dip2px(18);
	}

	/**
	 * 设置房间状态
	 * @param state 已加入否
	 * @param real 是否实名
	 * @param id 房间id
	 * @param topic 房间主题
	 * @param unReadMe 未读消息条数
	 * @param userNum 房间人数
	 */
	public void setRoomStatu(boolean state,boolean real,int id,String topic,int unReadMe,int userNum){
		titleText.setText(topic);
		
		// Joined rooms color the count and caption with one color, and other rooms with another.
		// Both texts always change together.
		if(state){
			membersNumText.setTextColor(0xffe68c22);
			membersNumText2.setTextColor(0xffe68c22);
		}else{
			membersNumText.setTextColor(0xff30a3ce);
			membersNumText2.setTextColor(0xff30a3ce);
		}
		
		// For example, userNum 12 shows 12人.
		membersNumText.setText(userNum+"人");
		// real picks both the label prefix and the badge image. For id 7, a real-name room shows
		// 房间编号7 and any other room shows 匿名房间7.
		if(real){
			roomIdText.setText("房间编号"+id);
			iconLay.setBackgroundResource(R.drawable.slumberparty_image_realname);
		}else{
			roomIdText.setText("匿名房间"+id);
			iconLay.setBackgroundResource(R.drawable.slumberparty_image_nikename);
		}
		
		// Zero or negative counts hide the bubble with GONE. Each branch sets visibility, so
		// repeated calls on the same row never leave an old bubble showing.
		if(unReadMe>0){
			unReadNumText.setText(""+unReadMe);
			unReadNumText.setVisibility(VISIBLE);
		}else{
			unReadNumText.setVisibility(GONE);
		}
		
	}

	private int dip2px(int value){
		return DensityUtil.dip2px(value);
	}
}
