/*
 * Shows one chat room's members as rows of avatar and nickname. The "ishide" extra picks the data
 * source for each row. When it is false, each row asks Person.callPerson for the profile by "uid"
 * and fills in on the main thread through the shared Handler; a touch listener highlights the row
 * and opens the member's home page on release. When it is true, the row uses the cached "header"
 * and "nickname" fields directly and gets no touch handling.
 */
package com.mibevio.ajd.act.activity.tool.chatnight;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.act.listener.ListenerFactory_Person;
import com.mibevio.ajd.act.thread.GetPersonInfoThread;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.ImageLoaderUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists a room's members from the JSON array cached in MibevioApp.roomInfoMap under the group id.
 */
public class Act_MemberList extends Act_Common_Linear {

	Handler handler;
	
	/**
	 * Parsed member entries, one JSON object per row, read by position by both the adapter and the
	 * touch listener.
	 */
	JSONArray ary;
	Context context;
	ListView list;
	BaseAdapter adapter;
	Button createBt;
	RelativeLayout root;
	String id;
	TextView text;
	EditText topic;
	/**
	 * Set from the "ishide" extra and read for every row, in both getView and the touch listener.
	 */
	boolean isHide;
	int type=-1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id=getIntent().getStringExtra("groupid");
		isHide=getIntent().getBooleanExtra("ishide", false);
		String st=MibevioApp.roomInfoMap.get(""+id);
		// If the room is not cached or its entry cannot be parsed, ary stays null and the adapter
		// reports zero rows.
		try {
			if (st != null)
				ary=new JSONArray(st);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		context=this;
		handler=new Handler();
		mActionbar.setBackgroundResource(R.drawable.slumberparty_topbar_bg);
		
		mActionbar.setTittle("房间成员");
		mActionbar.setHomeBtnAsBack(this);
		root=new RelativeLayout(context);
		mParent.addView(root);
		list=new ListView(context);
		list.setDivider(null);
		
		adapter=new MembAdaper();
		list.setAdapter(adapter);
		
		root.addView(list,-1,-1);
		// getCount here comes from the adapter just set, so the backdrop takes the hue the next
		// row would get. With 3 members, rows 0–2 alternate and the area below, slot 3, gets the
		// odd-row hue.
		if(list.getCount()%2==0){
			root.setBackgroundColor(0xff006a89);
		}else{
			root.setBackgroundColor(0xff1782a1);

		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
			}

		});
	}

	@Override
	protected void initData() {
	}

	class MembAdaper extends BaseAdapter{

		@Override
		public int getCount() {
			return ary==null?0:ary.length();
		}

		@Override
		public Object getItem(int position) {
			// Nothing looks rows up by item or id; getView and the touch listener read ary
			// directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A fresh row is built on every call and the recycled view is ignored, so each scroll
			// that shows a row starts a new profile request when isHide is false.
			LinearLayout ll=new LinearLayout(context);
			try {
				final ImageView head=new ImageView(context);
				final TextView t=new TextView(context);
				// Adding with explicit sizes gives LinearLayout params, which the casts below rely
				// on.
				ll.addView(head,DensityUtil.dip2px(48),DensityUtil.dip2px(48));
				ll.addView(t);
				LinearLayout.LayoutParams llp=(LinearLayout.LayoutParams) head.getLayoutParams();
				llp.leftMargin=DensityUtil.dip2px(16);
				llp.topMargin=DensityUtil.dip2px(8);
				llp.bottomMargin=DensityUtil.dip2px(8);
				llp.height=DensityUtil.dip2px(48);
				LinearLayout.LayoutParams llp1=(LinearLayout.LayoutParams) t.getLayoutParams();

				llp1.leftMargin=DensityUtil.dip2px(14);
				ll.setGravity(Gravity.CENTER_VERTICAL);
				// A JSONException from a missing uid, header or nickname is caught below. It skips
				// the rest of the setup, including the text color, but the row is still colored
				// and returned.
				final JSONObject o=ary.getJSONObject(position);
				if(!isHide){
					
					Person.callPerson(User.getSelf().getId(), o.getInt("uid"), new GetPersonInfoThread.OnUpUIListener() {
						
						@Override
						public void onSuccUpdateUI(final Person p) {
							// handler was created in onCreate on the main thread, so posting moves
							// the avatar and nickname updates onto it.
							handler.post(new Runnable() {
								@Override
								public void run() {
									ImageLoaderUtil.getImageLoader(context)
											.displayImage(p.getHeadUrl(), head,ImageLoaderUtil.getDioRound());
									t.setText(p.getNickName());
								}
							});
						}
						
						@Override
						public void onFailedUpdateUI(int errCode) {
						}
					});
				}else{
					
					Log.i("shenmegui", ""+o.getString("header"));
					ImageLoaderUtil.getImageLoader(context)
							.displayImage(o.getString("header"), head,ImageLoaderUtil.getDioRound());
					
					t.setText(o.getString("nickname"));
				}
				t.setTextColor(0xfff9eb9c);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			int color=0;
			// Even positions get one hue and odd positions the other. For example, rows 0, 2 and 4
			// share 0xaf006a89.
			if(position%2==0)color=0xaf006a89;else color=0xaf1782a1;
			ll.setBackgroundColor(color);
			// The listener keeps this row's own color so it can restore it after the press.
			if(!isHide) ll.setOnTouchListener(new ItemClickListener(ll, color, position ));
			
			return ll;
		}
		
	}

	
	/**
	 * Gives a row pressed feedback and navigation. DOWN paints the highlight color. UP restores
	 * the row color and, when isHide is false, fetches the member's profile by uid and opens its
	 * home page. CANCEL only restores the color.
	 */
	class ItemClickListener implements View.OnTouchListener{

		int position;
		int color;
		LinearLayout ll;
		
		ItemClickListener(LinearLayout ll,int color,int position){
			this.ll=ll;
			this.color=color;
			this.position=position;
		}
		
		
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			if( motionEvent.getAction() == MotionEvent.ACTION_DOWN ){
				Log.i("setBackgroundColor","-13589554");
				ll.setBackgroundColor(0xff30a3ce);
				
			}else{
				
				if( motionEvent.getAction() == MotionEvent.ACTION_UP ){
					try {
						final JSONObject o=ary.getJSONObject(position);

						if(!isHide){
							// The profile request starts before the color is restored below, and
							// navigation waits for its success callback.
							Person.callPerson(User.getSelf().getId(), o.getInt("uid"),new GetPersonInfoThread.OnUpUIListener() {
								
								@Override
								public void onSuccUpdateUI(final Person p) {
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											// Navigation uses the id of the fetched Person and
											// runs on the main thread through handler.
											ListenerFactory_Person.gotoHomePage(context,  p.getId());
										}
									});
								}
								
								@Override
								public void onFailedUpdateUI(int errCode) {
								}
							});
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Log.i("setBackgroundColor",""+color);
					ll.setBackgroundColor(color);
				}else if( motionEvent.getAction() == MotionEvent.ACTION_CANCEL ){
					Log.i("setBackgroundColor",""+color);
					ll.setBackgroundColor(color);
				}
			}
			// Returning true for every event keeps the row receiving the rest of the gesture after
			// DOWN, which the UP and CANCEL branches depend on.
			return true;
		}

	}
}
