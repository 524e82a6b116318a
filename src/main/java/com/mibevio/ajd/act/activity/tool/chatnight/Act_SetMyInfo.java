/*
 * Night-chat activity on the common linear base. onCreate keeps the activity as its context and
 * creates a title TextView, while onDestroy and initData do nothing beyond the base class.
 */
package com.mibevio.ajd.act.activity.tool.chatnight;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.mibevio.ajd.act.base.Act_Common_Linear;

public class Act_SetMyInfo extends Act_Common_Linear {

	TextView title;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		title=new TextView(context);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void initData() {
	}
}
