/*
 * Shows the text from the "text" intent extra on a full-size colored panel under an action bar
 * styled for the night-chat screens. onCreate reads the extra, builds a RelativeLayout holding one
 * TextView and adds it to fill mParent. It then sets the text's margins and width in pixels,
 * converted from dp values.
 */
package com.mibevio.ajd.act.activity.tool.chatnight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.util.DensityUtil;

@SuppressLint("InlinedApi")
public class Act_Desc extends Act_Common_Linear{

	TextView text;
	Context context;
	Handler handler;
	Button createBt;
	RelativeLayout root;
	String textstr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		handler=new Handler();
		textstr=getIntent().getStringExtra("text");
		
		root=new RelativeLayout(context);
		text=new TextView(context);
		
		mActionbar.setTittle("公告板");
		mActionbar.setHomeBtnAsBack(this);
		mActionbar.setBackgroundResource(R.drawable.slumberparty_topbar_bg);
		
		mParent.addView(root,-1,-1);
		root.addView(text);
		
		root.setBackgroundColor(0xff006a89);
		
		text.setText(textstr);
		text.setTextSize(14);
		text.setTextColor(0xfff9eb9c);
		// The cast holds because root is a RelativeLayout, so adding the view gave it
		// RelativeLayout params; the fields are edited in place and need no setLayoutParams call.
		RelativeLayout.LayoutParams rlp=(RelativeLayout.LayoutParams) text.getLayoutParams();
		rlp.leftMargin=dip2px(24);
		// The width is DensityUtil.getWidth() less 48dp, so with the 24dp left margin the text
		// also keeps 24dp clear on the right.
		rlp.width=DensityUtil.getWidth()-dip2px(48);
		rlp.height=-1;
		rlp.topMargin=dip2px(24);
	}

	@Override
	protected void initData() {
	}

	private int dip2px(int value){
		return DensityUtil.dip2px(value);
	}

	String str="卧谈会功能开放时间为23:30~次日3:00，结束时所有房间自动解散，所有聊天记录自动清除。\r\n\r\n"
			+"你一夜可以创建最多三个卧谈会房间，每个房间的容量为100人，其他人可以加入房间参与讨论。在创建房间时需要设定房间的话题。话题不可更改。\r\n\r\n"
			+"当房间创建成功后，房间的创建者即为房主，拥有管理房间内成员的权力。\r\n\r\n"
			+"房间的创建者中途退出房间后，将失去房间的管理权，即使再次加入房间也不能恢复。";
}
