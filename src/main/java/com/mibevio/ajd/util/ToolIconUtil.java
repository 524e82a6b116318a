/*
 * Builds Runnables that each compute one short status label for a tool icon and deliver it to a
 * Handler as a Message whose data Bundle holds the text under "content". The library runnable
 * posts a borrowed-book count from the cached response, then queries the server, posts again and
 * re-caches the raw reply. The others read one value either from a remote call or from cached JSON
 * kept in SpUtil. The timetable path parses cached course entries into Project objects, merges
 * duplicates, and counts those that fall on today's weekday in the current teaching week.
 */
package com.mibevio.ajd.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.network.NetworkYiqi;
import com.mibevio.ajd.plugin.NetWorkUtils;
import com.mibevio.ajd.plugin.kcb.Project;
import com.mibevio.ajd.plugin.lib.Fgm_4;
import com.mibevio.ajd.plugin.lib.PluginListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apach.mjson.MJSONObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolIconUtil {
    /**
     * isNeedLogin works as a success flag and is set to 1 only after the JSON parses and the book
     * list is counted. The cached pass runs first so a label can show before the network reply
     * arrives. The fields belong to the Runnable instance, so their values carry over between runs
     * of the same instance.
     */
    public static Runnable doLibrary(final Handler handler, String url, final Context context) {
        return new Runnable(){
			int isNeedLogin=0;
			int num = 0;
            public void run() {
                {
                	 Message msgLocal = new Message();
                     Bundle bdLocal = new Bundle();
                     msgLocal.setData(bdLocal);
            		JSONObject json = null;
	                String js2 = "{}";
					try {
						js2 = SpUtil.loadString(SpKey.TOOL_LIB_MYBOOK_ONBORROW_INFO_STRING);
						json = new JSONObject(js2);
		                num = Fgm_4.getMyBook(json).size();
		                isNeedLogin = 1;
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(isNeedLogin!=0){
						bdLocal.putString("content", libNum2String(num));
						handler.sendMessage(msgLocal);
					}
                }
                Message msg = new Message();
                Bundle bd = new Bundle();
                msg.setData(bd);
                // The flag is reset here so that a success in the cached pass does not cause a
                // failed network parse to post.
                isNeedLogin = 0;
         		String js2 = NetWorkUtils.remoteServer(
                        PluginListener.postU, "service=3" + "&jyorgh=1"
                                       + "&xh=" + User.loadFunId() + "&pw="
                                       + User.loadFunId().toLowerCase());
         		JSONObject json = null;
				try {
					json = new JSONObject(js2);
					num = Fgm_4.getMyBook(json).size();
					isNeedLogin=1;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The reply is cached only after it parses, so the next cached pass can build a
				// JSONObject from it. A count of 0 still posts, with an empty label.
				if(isNeedLogin!=0){
					bd.putString("content", libNum2String(num));
					handler.sendMessage(msg);
					SpUtil.saveString(SpKey.TOOL_LIB_MYBOOK_ONBORROW_INFO_STRING, js2);
				}
            }
        };
    }
    public static Runnable doYiqi(final Handler handler, String url,  final Context context) {
        return new Runnable(){

            public void run() {

                Message msg = new Message();
                Bundle bd = new Bundle();
                msg.setData(bd);
                // The label is posted only when the reply's "code" is 0, and it uses the "data"
                // value as the count.
                MJSONObject jresult = NetworkYiqi.YiqiNowCountGet();
                if(jresult.getInt("code")==0){
                    bd.putString("content", jresult.getString("data")+"个活动ing");
                    handler.sendMessage(msg);
                }
            }
        };
    }
    /**
     * Non-positive counts map to an empty string, so the icon label is cleared rather than showing
     * zero.
     */
    private static String libNum2String(int num) {
        String str = "";
        if (num > 0) {
            str = num + "本在借";
        }
        return str;
    }
    public static Runnable doClass(final Handler handler, String url,  final Context context) {
        return new Runnable(){

            public void run() {

                Message msgLocal = new Message();
                Bundle bdLocal = new Bundle();
                msgLocal.setData(bdLocal);
                // -1 marks a missing or unparseable cache. A real count of 0 still posts the "no
                // class today" text.
                int todayPro=-1;
                try {
                    String js = SpUtil.loadString(SpKey.TOOL_KCB_INFO_STRING);
                    JSONObject o = new JSONObject(js);
                    todayPro = getTodayProNum(o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(todayPro!=-1){
                    bdLocal.putString("content", courseNum2String(todayPro));
                    handler.sendMessage(msgLocal);
                }

                Message msg = new Message();
                Bundle bd = new Bundle();
                msg.setData(bd);
            
            }
        };
    }
    /**
     * Any num of 0 or below gets the no-class message. Callers filter -1 before calling, so in
     * practice only 0 reaches that branch.
     */
    private static String courseNum2String(int num) {
        String str = "";
        if (num > 0) {
            str = "今天"+num+"节课";
        }else{
        	str = "今天没课哟";
        }
        return str;
    }

    public static Runnable doScore(final Handler handler, String url,  final Context context) {
        return new Runnable(){

            public void run() {

                Message msgLocal = new Message();
                Bundle bdLocal = new Bundle();
                msgLocal.setData(bdLocal);
                String score="";
                try {
                    String js = SpUtil.loadString(SpKey.TOOL_SCORE_INFO_STRING);
                    Log.v("js=" + js, "uuuu");
                    JSONObject o = new JSONObject(js);
                    score = getScore(o);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty score means the cache or its "pjjd" field was missing, and no message
                // is sent.
                if(score.length()>0){
                    bdLocal.putString("content", "绩点"+score);
                    handler.sendMessage(msgLocal);
                }

                Message msg = new Message();
                Bundle bd = new Bundle();
                msg.setData(bd);
            }
        };
    }
    /**
     * Returns "" when "pjjd" is absent. The JSONException is swallowed so the caller's emptiness
     * check decides.
     */
    private static String getScore(JSONObject o){
        String s ="";
        try{
            s = o.getString("pjjd");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return s;
    }


    /**
     * When upDate returns null after a parse error, the list overload throws on size(). That
     * exception is caught here and the result stays -1.
     */
    private static int getTodayProNum(JSONObject o ){
        int prosNum=-1;
        try {
            List list = upDate(o);
            int week = getWeek(o);
            prosNum = getTodayProNum(list,week);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return prosNum;
    }

    /**
     * Counts entries whose week range covers weekNow, that suit the week's parity, and whose
     * startWeek equals today's day index. Any negative weekNow returns -1 before the loop.
     */
    private static  int getTodayProNum(List<Project> projList ,int weekNow) {
        int ProNum=0;
        Calendar c = Calendar.getInstance();
        if (weekNow<0) {
            return -1;
        }
        for (int i = 0; i < projList.size(); ++i) {
            Project p = projList.get(i);
            int ds = p.ds;
            if (
                    (weekNow >= p.fromWeek && weekNow <= p.toWeek)|| weekNow==-1) {
                // ds 1 skips even weeks, ds 2 skips odd weeks
                if (( ds == 1 && weekNow % 2 == 0 ||ds == 2
                        && weekNow % 2 == 1 )&&weekNow!=-1) {

                    continue;
                }

                // startWeek uses 7 for Sunday, while DAY_OF_WEEK minus 1 gives Sunday 0, so 7 is
                // folded to 0. Example: a Monday gives DAY_OF_WEEK 2, so week is 1 and matches
                // startWeek 1.
                int weekStart = p.startWeek;

                if (weekStart == 7)
                    weekStart = 0;

                int week = c.get(Calendar.DAY_OF_WEEK);
                week -= 1;

                if (week == weekStart) {
                    ++ProNum;
                }

            }
        }
        return ProNum;
    }

    /**
     * Returns -1 when "week" is missing or not an int. That value makes the list overload return
     * -1.
     */
    private static int getWeek(JSONObject o){
        List projList = new ArrayList();
        int weekNow =-1;
        try {
            weekNow =o.getInt("week");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return weekNow;
    }


    /**
     * Each "kb" element contributes "times" Projects, one per index j into its parallel arrays.
     * The fifth argument is the span of periods. For example, jc [3,4] gives 4 + 1 - 3 = 2.
     */
    private static List upDate(JSONObject o) {
        List projList = new ArrayList();
        try {
            int weekNow = o.getInt("week");
            JSONArray ary = o.getJSONArray("kb");
            for (int i1 = 0; i1 < ary.length(); i1++) {
                JSONObject jso0 = ary.getJSONObject(i1);

                JSONObject info = jso0.getJSONObject("info");
                if (info == null)
                    continue;
                List<Project> listt = new ArrayList<Project>();
                for (int j = 0; j < info.getInt("times"); ++j) {
                    Project p = new Project(
                            0,
                            info.getJSONArray("week").getJSONArray(j).getInt(0),
                            info.getJSONArray("week").getJSONArray(j).getInt(1),
                            info.getJSONArray("jc").getJSONArray(j).getInt(0),
                            (info.getJSONArray("jc").getJSONArray(j).getInt(info
                                    .getJSONArray("jc").getJSONArray(j).length() - 1) + 1)
                                    - (info.getJSONArray("jc").getJSONArray(j).getInt(0)),
                            info.getJSONArray("weekday").getInt(j),
                            jso0.getString("subname"),
                            info.getJSONArray("area").getString(j),
                            jso0.getString("teacher"),
                            info.getJSONArray("ds_week").getInt(j));
                    listt.add(p);
                }
                // Merging is done per course element before appending, so entries from different
                // courses are never combined.
                combine(listt);
                projList.addAll(listt);
            }
        } catch (JSONException e) {
            // Any missing key or bad index discards the whole list, not just the faulty course.
            projList = null;
            e.printStackTrace();
        }

        return projList;
    }
    /**
     * Folds each later entry that matches an earlier one into it: times are summed, the smaller
     * startTime is kept, and the later slot is nulled. Nulls are then removed in a second pass,
     * because removing inside the nested loops would shift the indexes.
     */
    private static void combine(List<Project> list) {

        for (int i = 0; i < list.size(); ++i) {
            for (int j = i + 1; j < list.size(); ++j) {
                // eqProject returns false for nulls, so slots nulled in an earlier round are
                // skipped. Example: with three equal entries, i=0 absorbs both others and i=1
                // finds only nulls.
                if (eqProject(list.get(i), list.get(j))) {
                    list.get(i).times += list.get(j).times;
                    list.get(i).startTime = list.get(i).startTime < list.get(j).startTime ? list
                            .get(i).startTime : list.get(j).startTime;
                    list.set(j, null);
                }
            }
        }
        int i = 0;
        int k = list.size();
        // After each remove, i is decremented so the shifted element is checked, and k is
        // decremented to match the shorter list.
        for (i = 0; i < k; ++i) {
            if (list.get(i) == null) {
                list.remove(i);
                --i;
                --k;
            }
        }
    }
    /**
     * Equality ignores fromWeek, times and startTime. So entries with the same place, teacher,
     * name, parity, day and end week merge even when their start weeks differ.
     */
    private static boolean eqProject(Project a, Project b) {
        if (a == null || b == null)
            return false;
        return a.address.equals(b.address) && a.ds == b.ds
                && a.name.equals(b.name) && a.startWeek == b.startWeek
                && a.teacherName.equals(b.teacherName) && a.toWeek == b.toWeek;
    }
}
