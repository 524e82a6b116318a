/*
 * Reads the night-chat opening window from a JSON string saved under SpKey.NightTalkTime_STRING,
 * whose "start" and "end" fields hold hour:minute times. It turns that window into display text or
 * a countdown. Each of the four private getters reloads and reparses the string and splits its
 * field on the colon. A missing field, a value without a colon, or a non-number part throws to the
 * caller.
 */
package com.mibevio.ajd.act.activity.tool.chatnight;

import android.content.Context;

import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.util.SpUtil;

import java.util.Calendar;
import java.util.Date;

import org.apach.mjson.MJSONObject;
import org.json.JSONException;

public class ChatNightUtil {

	/**
	 * Adds a period-of-day prefix: hours below 6 get 凌晨, hours above 18 get 晚上 and are shown in
	 * 12-hour form, and all others are shown plain. Minutes under 10 are zero-padded. For example,
	 * 23:30 becomes 晚上11:30, 1:05 becomes 凌晨1:05, and 18:00 stays 18:00.
	 */
	public static String getStartTimeString(Context c) throws JSONException{
		int hour=getStartHour(c);
		int minute=getStartMinute(c);
		
		String ret;
		if(hour<6){
			ret="凌晨"+hour+":"+(minute<10?"0":"")+minute;
		}else if(hour>18){
			ret="晚上"+(hour-12)+":"+(minute<10?"0":"")+minute;
		}else{
			ret=hour+":"+(minute<10?"0":"")+minute;
		}
		ret+="\n我们不见不散！";
		return ret;
	}
	
	public static String getShowString(Context c,long currentMs) throws JSONException {
		int startHour=getStartHour(c);
		int startMinute=getStartMinute(c);
		int endHour=getEndHour(c);
		int endMinute=getEndMinute(c);
		
		Calendar cc=Calendar.getInstance();
		int currentHour=cc.get(Calendar.HOUR_OF_DAY);
		int currentMinute=cc.get(Calendar.MINUTE);
		// The inner check runs only when start is not later than end on the clock, such as
		// 21:00–23:00. With start 23:30 and end 3:00, this check fails and null is returned.
		// Inside it, a current time up to and including the start minute returns the start
		// message.
		if((startHour<endHour) || (startHour==endHour && startMinute<=endMinute))
		if( currentHour < startHour || currentHour==startHour&&currentMinute<=startMinute){
			return getStartTimeString(c);
		}
		return null;
	}

	
	private static int getEndMinute(Context c) throws JSONException{
		String s=SpUtil.loadString(SpKey.NightTalkTime_STRING);
		MJSONObject o=new MJSONObject(s);
		int minute=Integer.valueOf(o.getString("end").split(":")[1]);
		
		return minute;
		
	}
	private static int getEndHour(Context c) throws JSONException{
		String s=SpUtil.loadString(SpKey.NightTalkTime_STRING);
		MJSONObject o=new MJSONObject(s);
		int hour=Integer.valueOf(o.getString("end").split(":")[0]);
		
		return hour;
		
	}
	private static int getStartMinute(Context c) throws JSONException{
		String s=SpUtil.loadString(SpKey.NightTalkTime_STRING);
		MJSONObject o=new MJSONObject(s);
		int minute=Integer.valueOf(o.getString("start").split(":")[1]);
		
		return minute;
		
	}
	private static int getStartHour(Context c) throws JSONException {
		String s=SpUtil.loadString(SpKey.NightTalkTime_STRING);
		MJSONObject o=new MJSONObject(s);
		int hour=Integer.valueOf(o.getString("start").split(":")[0]);
		
		return hour;
	}


	/**
	 * Gives today's start time, with seconds zeroed, minus now. At 22:00 with start 23:30 the
	 * result is about 5,400,000 ms. Once today's start has passed, the result is negative. The
	 * millisecond field keeps its current value, so the result can be off from a whole-second span
	 * by less than a second.
	 */
	public static long getMsToChatNight(Context c) throws Exception {
		Calendar c1=Calendar.getInstance();
		
		String s=SpUtil.loadString(SpKey.NightTalkTime_STRING);
		MJSONObject o= new MJSONObject(s);
		String time=o.getString("start");
		String times[]=time.split(":");
		
		c1.set(Calendar.HOUR_OF_DAY, Integer.valueOf(times[0]));
		c1.set(Calendar.MINUTE, Integer.valueOf(times[1]));
		c1.set(Calendar.SECOND, 0);
		
		long startMillis=c1.getTimeInMillis();
		return startMillis-new Date().getTime();
		
	}
}
