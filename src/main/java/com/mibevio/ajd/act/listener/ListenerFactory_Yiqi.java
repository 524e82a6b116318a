/*
 * Builds click listeners and direct calls that log a Umeng event and then start Act_YiqiDetial
 * through DoUtil.startActivityNiuB. The id overloads wrap the id in a new Yiqi that has only its
 * id set. Every path ends in jumpYiqiOne(Context, Yiqi, String).
 */
package com.mibevio.ajd.act.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mibevio.ajd.MySession;
import com.mibevio.ajd.act.activity.tool.yiqi.Act_YiqiDetial;
import com.mibevio.ajd.dao.domin.Yiqi;
import com.mibevio.ajd.util.DoUtil;
import com.umeng.analytics.MobclickAgent;

public class ListenerFactory_Yiqi {
	

	public static View.OnClickListener jumpYiqiOneListener(final Context ctx , final long id ,final String umengEvent) {
		Yiqi y = new Yiqi();
		y.setId(id);
		return jumpYiqiOneListener(ctx, y, umengEvent);
	}
	
	public static void jumpYiqiOne(final Context ctx , final long id ,final String umengEvent) {
		Yiqi y = new Yiqi();
		y.setId(id);
		jumpYiqiOne(ctx, y, umengEvent);
	}
	
	public static View.OnClickListener jumpYiqiOneListener(final Context ctx , final Yiqi yiqi ,final String umengEvent) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				jumpYiqiOne(ctx, yiqi, umengEvent);
			}
		};
	}

	
	
	
	public static void jumpYiqiOne(final Context ctx , final Yiqi yiqi ,final String umengEvent) {
			
			//跳转至活动详情
			MobclickAgent.onEvent(ctx, umengEvent);
			// The event is logged before this check, so it is counted even when yiqi is null and
			// no screen opens.
			if (yiqi == null)
				return;
			Intent i = new Intent(ctx, Act_YiqiDetial.class);
			// The object reaches the detail screen through the shared session under the key
			// "yiqi", not as an Intent extra.
			MySession.getSession().put("yiqi", yiqi);
			DoUtil.startActivityNiuB(ctx, i);
			
	}

	
	
}
