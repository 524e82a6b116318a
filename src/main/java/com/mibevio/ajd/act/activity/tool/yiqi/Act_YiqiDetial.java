/*
 * Shows one group activity ("yiqi") read from the shared session under the key "yiqi", and lets
 * the viewer share it, pull to refresh it, contact its creator, join, quit, delete, invite or open
 * the member list. onCreate loads the object, builds the view tree in code around two inflated
 * layouts, and then calls updateUI, which fills every view and rebinds the three action buttons
 * according to the viewer's role. Each server action runs in an AsyncTask on the thread pool and
 * handles the JSON reply on the UI thread. The refresh, join and quit tasks edit or replace
 * yiqiData and call updateUI again, while delete closes the screen. A separate countdown task,
 * started in onResume and cancelled in onPause, rewrites the deadline text once a second and hides
 * or disables the actions after the deadline passes.
 */
package com.mibevio.ajd.act.activity.tool.yiqi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.smssdk.EventHandler;

import com.mibevio.ajd.MySession;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.listener.LongClick_Copy;
import com.mibevio.ajd.act.widget.HeadGroup;
import com.mibevio.ajd.component.share.OneKeyShare;
import com.mibevio.ajd.component.sms.RegisterPage;
import com.mibevio.ajd.dao.domin.Yiqi;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.network.NetworkYiqi;
import com.mibevio.ajd.util.BmpUtil;
import com.mibevio.ajd.util.DialogUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.FlagUtil;
import com.mibevio.ajd.util.IMUtil;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.mibevio.ajd.util.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.apach.mjson.MJSONObject;

public class Act_YiqiDetial extends Activity{

	
	/**
	 * The activity shown on this screen. It is loaded from the session in initData and replaced by
	 * RefreshYiqiTask. Every handler and task reads its id, its creator and its member list.
	 */
	private Yiqi yiqiData;
	
	private PullToRefreshScrollView mScrollView;
	
	/**
	 * Top panel that the share button renders to a bitmap for the share card.
	 */
	private RelativeLayout rlTopPanel;
	private ImageButton ibtBack, ibtShare;
	private ImageView ivBackground, ivHead;
	private TextView tvTheme, tvCreator, tvMaxMember, tvSignDays, tvCost, tvIntro;
	private Button btContact;
	
	private HeadGroup memberGroup;
	/**
	 * Bottom bar holding btLeft and btRight. It is package-visible because DaojishiTask shows or
	 * hides it.
	 */
	LinearLayout bottomLayout;
	private Button btLeft, btRight;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views are only built when initData found an activity. Otherwise onCreate returns
		// before initUI, and finish() has already been requested.
		super.onCreate(savedInstanceState);
		
		initData();
		if(yiqiData==null) return;
		initUI();
		updateUI();
	}
	
	public void initData(){
		// A missing session entry and a failed cast are treated the same way: either one closes
		// the screen, and yiqiData may then still be null.
		try{
			yiqiData = (Yiqi)MySession.getSession().get("yiqi");
			if(yiqiData==null) finish();
		}catch(Exception e){
			finish();
			e.printStackTrace();
		}
	}
	
	public void initUI(){
		// The content view is built in code so that the bottom bar can overlay the scroll view.
		// Both are children of this RelativeLayout, and the bar is added second so that it draws
		// on top.
		RelativeLayout mParent = new RelativeLayout(this);
		setContentView(mParent);
		mParent.setBackgroundResource(R.color.bg_yellow);
		
		mScrollView = new PullToRefreshScrollView(this);
		// Only a downward pull triggers onRefresh, which starts RefreshYiqiTask.
		mScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		
		RelativeLayout.LayoutParams lpScroll = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mParent.addView(mScrollView, lpScroll);
		
		
		LinearLayout layout 
			= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.act_yiqi_detail, null);
		// The detail layout is inflated with a null root and placed inside the ScrollView that
		// PullToRefreshScrollView wraps.
		mScrollView.getRefreshableView().addView(layout);
		rlTopPanel = (RelativeLayout) layout.findViewById(R.id.rlTopPanel);
		ibtBack = (ImageButton) layout.findViewById(R.id.ibtBack);
		ibtShare = (ImageButton) layout.findViewById(R.id.ibtShare);
		ivHead = (ImageView) layout.findViewById(R.id.ivHead);
		ivBackground = (ImageView) layout.findViewById(R.id.ivBackground);
		tvTheme = (TextView) layout.findViewById(R.id.tvTheme);
		tvCreator = (TextView) layout.findViewById(R.id.tvCreator);
		tvMaxMember = (TextView) layout.findViewById(R.id.tvMaxMember);
		tvSignDays = (TextView) layout.findViewById(R.id.tvSignDays);
		tvCost = (TextView) layout.findViewById(R.id.tvCost);
		memberGroup = (HeadGroup) layout.findViewById(R.id.memberGroup);
		tvIntro = (TextView) layout.findViewById(R.id.tvIntro);
		btContact = (Button) layout.findViewById(R.id.btContact);
		
		tvIntro.setOnLongClickListener(new LongClick_Copy());
		
		
		bottomLayout 
			= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.yiqi_detial_bottom, null);
		RelativeLayout.LayoutParams lpBottom = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The bar is pinned to the bottom edge over the full-height scroll view, not placed below
		// it.
		lpBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mParent.addView(bottomLayout, lpBottom);
		btLeft = (Button) bottomLayout.findViewById(R.id.btLeft);
		btRight = (Button) bottomLayout.findViewById(R.id.btRight);
		
		
		ibtBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports a cancelled result to the caller and plays the reverse slide animation,
				// so the back button behaves like a backward navigation.
				Act_YiqiDetial.this.setResult(RESULT_CANCELED);
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		ibtShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests get the guest prompt instead of sharing. Other users share the activity
				// together with a snapshot of the top panel taken at the moment of the click.
				if(User.getSelf().isGUEST())
					DialogUtil.popURGuest(Act_YiqiDetial.this);
				else
					OneKeyShare.shareYiqi(Act_YiqiDetial.this, yiqiData, BmpUtil.view2bmp(rlTopPanel));
			}
		});
		
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new RefreshYiqiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		
	}
	
	/**
	 * Rewrites every view from yiqiData and reassigns all three buttons. It is safe to call
	 * repeatedly, and the tasks call it after each change to yiqiData.
	 */
	public void updateUI(){
		try{
			// Any failure here, such as an empty HD image list where get(0) throws, falls back to
			// a bundled drawable cover.
			ImageLoaderUtil.getImageLoader(this).displayImage(
					(String) yiqiData.getImageUrlListHD().get(0), ivBackground, ImageLoaderUtil.getDioYiqiItemCover());
		}
		catch(Exception e){
			ImageLoaderUtil.getImageLoader(this)
				.displayImage("drawable://2130838153", ivBackground,
						ImageLoaderUtil.getDioYiqiItemCover());
		}
		
		
		try{
			tvTheme.setText(yiqiData.getTheme());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// A limit of 0 shows "无" (none). For example, 8 shows "8人".
		if(yiqiData.getMaxMember()==0) tvMaxMember .setText("无");
		else tvMaxMember.setText(yiqiData.getMaxMember()+"人");
		
		// A negative sign time shows "待刷新" (pending refresh). An empty countdown string means the
		// deadline has passed and shows "已截止". Any other string is shown as is, and DaojishiTask
		// later keeps it current.
		String cooldown = TimeUtil.coolDownString(yiqiData.getSignTime());
		if(yiqiData.getSignTime()<0) tvSignDays.setText("待刷新");
		else if(cooldown.length()==0)tvSignDays.setText("已截止");
		else tvSignDays.setText(cooldown);
		
		// The cost field uses exact sentinel values: -65535.0 shows "待刷新", -1.0 shows "发起者请客" (the
		// creator pays), and 0.0 shows "免费" (free). Any other value gets a currency suffix, so
		// 12.5 becomes "12.5元".
		if(yiqiData.getSpend()==-65535.0) tvCost.setText("待刷新");
		else if(yiqiData.getSpend()==-1.0) tvCost.setText("发起者请客");
		else if(yiqiData.getSpend()==0.0) tvCost.setText("免费");
		else tvCost.setText(yiqiData.getSpend()+"元");
		
		
		
		ImageLoaderUtil.getImageLoader(this).displayImage(
				yiqiData.getPerson().getHeadUrl(), ivHead, ImageLoaderUtil.getDioRound());
		
		tvCreator.setText(yiqiData.getPerson().getShowName());
		
		
		// The member strip is shown only when there is at least one member, with a caption built
		// from the count. For example, 3 gives "等3人参与".
		if(yiqiData.getMemberCount()>=1){
			memberGroup.setVisibility(View.VISIBLE);
			memberGroup.update(yiqiData.getMemberList(), "等"+yiqiData.getMemberCount()+"人参与");
		}else{
			memberGroup.setVisibility(View.GONE);
		}
		
		memberGroup.setOnClickListener(onMemberListClickListener);
			
		
		tvIntro.setText(yiqiData.buildIntroduction());
		
		
		// Buttons by role. The creator gets manage, delete and invite. A member gets contact, quit
		// and invite. Anyone else gets contact, join and invite.
		if(yiqiData.iamTheCreator()){
			setButtonAsManage(btContact);
			setButtonAsDelete(btLeft);
			setButtonAsInvite(btRight);
			
		}else{
			if(yiqiData.iamTheMember()){
				setButtonAsContact(btContact);
				setButtonAsOut(btLeft);
				setButtonAsInvite(btRight);
				
			}else{
				setButtonAsContact(btContact);
				setButtonAsJion(btLeft);
				setButtonAsInvite(btRight);
			}
		}
		
	}
	
	/**
	 * Opens the member list. The activity goes into the session only when its id is positive;
	 * otherwise the click does nothing. DeleteYiqiTask sets the id to -1, so a deleted activity
	 * never opens.
	 */
	View.OnClickListener onMemberListClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(User.getSelf().isGUEST())
				DialogUtil.popURGuest(Act_YiqiDetial.this);
			else{
				Intent intent = new Intent(Act_YiqiDetial.this, Act_Yiqi_Member.class);
				if(yiqiData!=null && yiqiData.getId()>0){
					MySession.getSession().put("yiqi", yiqiData);
				}else{
					return;
				}
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	};
	
	/**
	 * Binds the join action. If the activity requires a phone number (isRequireTel 1) and the user
	 * has none verified (phoneVertify 0), the user must first complete phone binding through
	 * RegisterPage before the join confirmation appears. Otherwise the confirmation appears at
	 * once. Either path ends in JionYiqiTask.
	 */
	public void setButtonAsJion(Button bt){
		bt.setText("参与");
		bt.setBackgroundResource(R.drawable.btn_common_blue);
		bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(User.getSelf().isGUEST())
					DialogUtil.popURGuest(Act_YiqiDetial.this);
				else{
					if(yiqiData.getIsRequireTel()==1 && User.getSelf().getPhoneVertify()==0){
						
						MobclickAgent.onEvent(Act_YiqiDetial.this, "yiqi_needphone");
						new AlertDialog.Builder(Act_YiqiDetial.this)
						.setTitle("为了便于大家的互相联系，需要绑定手机号码")
						.setNegativeButton("取消", null)
						.setPositiveButton("绑定一下", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								MobclickAgent.onEvent(Act_YiqiDetial.this, "yiqi_needphone_agree");
								RegisterPage registerPage = new RegisterPage();
								// The verification callback receives its data as a map with
								// "country" and "phone" entries. The join confirmation is only
								// offered when result is -1.
								registerPage.setRegisterCallback(new EventHandler() {
									@Override
									public void afterEvent(int event, int result, Object data) {
										// -1 means the phone verification completed
										if (result == -1) {
											HashMap<String, Object> phoneMap = (HashMap<String, Object>)data;
											String country = (String) phoneMap.get("country");
											String phone = (String) phoneMap.get("phone");
											MobclickAgent.onEvent(Act_YiqiDetial.this, "yiqi_needphone_succ");
											new AlertDialog.Builder(Act_YiqiDetial.this)
											.setTitle("加入这个一起？")
											.setNegativeButton("取消", null)
											.setPositiveButton("确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													new JionYiqiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
												}
											}).create().show();
											
										}
									}
								});
			    				registerPage.show(Act_YiqiDetial.this);
							}
						}).create().show();
						
					}else{
						new AlertDialog.Builder(Act_YiqiDetial.this)
						.setTitle("加入这个一起？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								new JionYiqiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						}).create().show();
						
					}
					
				}
			}
		});
	}
	
	/**
	 * Binds the quit action. After a confirmation it runs QuiteYiqiTask.
	 */
	public void setButtonAsOut(Button bt){
		bt.setText("退出");
		bt.setBackgroundResource(R.drawable.btn_common_red);
		bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(User.getSelf().isGUEST())
					DialogUtil.popURGuest(Act_YiqiDetial.this);
				else{
					new AlertDialog.Builder(Act_YiqiDetial.this)
					.setTitle("退出这个一起？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new QuiteYiqiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}).create().show();
				}
			}
		});
	}
	
	/**
	 * Opens the invite screen, using the same session handoff and the same positive-id check as
	 * the member list.
	 */
	public void setButtonAsInvite(Button bt){
		bt.setText("邀请");
		bt.setBackgroundResource(R.drawable.btn_common_orange);
		bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(User.getSelf().isGUEST())
					DialogUtil.popURGuest(Act_YiqiDetial.this);
				else{
					Intent intent = new Intent(Act_YiqiDetial.this, Act_Yiqi_Invite.class);
					if(yiqiData!=null && yiqiData.getId()>0){
						MySession.getSession().put("yiqi", yiqiData);
					}else{
						return;
					}
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				
			}
		});
	}
	
	/**
	 * Binds the delete action. The dialog's positive button is labelled "删除" (delete), and it runs
	 * DeleteYiqiTask.
	 */
	public void setButtonAsDelete(Button bt){
		bt.setText("删除活动");
		bt.setBackgroundResource(R.drawable.btn_common_red);
		bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(User.getSelf().isGUEST())
					DialogUtil.popURGuest(Act_YiqiDetial.this);
				else{
					new AlertDialog.Builder(Act_YiqiDetial.this)
					.setTitle("删除这个一起?")
					.setNegativeButton("取消", null)
					.setPositiveButton("删除", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DeleteYiqiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}).create().show();
				}
			}
		});
	}
	
	/**
	 * The contact choices depend on the creator's phone status. With phoneVertify 1 the list is
	 * call, SMS and chat; otherwise it is chat only. The final copy itemf lets the inner listener
	 * read the array, and the labels are matched by text, not by index.
	 */
	public void setButtonAsContact(Button bt){
		bt.setText("联系TA");
		bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(User.getSelf().isGUEST())
					DialogUtil.popURGuest(Act_YiqiDetial.this);
				else{
					final String[] itemf;
					String[] item;
					if(yiqiData.getPerson().getPhoneVertify()==1)
						item = "电话,短信,聊天".split(",");
					else
						item = "聊天".split(",");
					itemf = item;
						
					new AlertDialog.Builder(Act_YiqiDetial.this)
					.setTitle("通过何种方式")
					.setItems(item, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The guest check is repeated inside the choice handler, which runs
							// after the dialog has been shown.
							if(User.getSelf().isGUEST())
								DialogUtil.popURGuest(Act_YiqiDetial.this);
							else{
								if(itemf[which].equals("电话")){
									MobclickAgent.onEvent(Act_YiqiDetial.this, "yiqi_contact_byphone");
									// Call opens the dialer with the creator's number but does not
									// place the call. SMS opens a compose screen with an empty
									// body. Any other label, which here is only chat, opens a
									// one-to-one chat with the creator's id.
									Uri uri = Uri.parse("tel:"+yiqiData.getPerson().getPhoneNumber()); 
									Intent it = new Intent(Intent.ACTION_DIAL, uri); 
									startActivity(it); 
								}
								else if(itemf[which].equals("短信")){
									MobclickAgent.onEvent(Act_YiqiDetial.this, "yiqi_contact_bysms");
									Uri uri = Uri.parse("smsto:"+yiqiData.getPerson().getPhoneNumber());  
									Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
									it.putExtra("sms_body", "");  
									startActivity(it); 
								}else{
									MobclickAgent.onEvent(Act_YiqiDetial.this, "yiqi_contact_byim");
									IMUtil.gotoSingleChat(Act_YiqiDetial.this, 
											yiqiData.getPerson().getId());
								}
								
							}
						}
					}).create().show();
				}
			}
		});
	}
	
	/**
	 * For the creator, the contact button becomes member management and opens the same member-list
	 * screen, with the same positive-id check.
	 */
	public void setButtonAsManage(Button bt){
		bt.setText("成员管理");
		bt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(User.getSelf().isGUEST())
					DialogUtil.popURGuest(Act_YiqiDetial.this);
				else{
					Intent intent = new Intent(Act_YiqiDetial.this, Act_Yiqi_Member.class);
					if(yiqiData!=null && yiqiData.getId()>0){
						MySession.getSession().put("yiqi", yiqiData);
					}else{
						return;
					}
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				
			}
		});
	}
	
	
	/**
	 * Reloads the activity from the server. On code 0 the "data" string is parsed into a new Yiqi
	 * object that replaces yiqiData. In every case the pull indicator is stopped and updateUI
	 * runs.
	 */
	public class RefreshYiqiTask extends AsyncTask<Void, Void, Void>{
		MJSONObject jResult;
		
		@Override
		protected void onPreExecute() {
			MobclickAgent.onEvent(Act_YiqiDetial.this, "yiqi_refresh_launch");
		}
		@Override
		protected Void doInBackground(Void... params) {
			jResult = NetworkYiqi.YiqiOneGet(yiqiData.getId());
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			int code = jResult.getInt("code");
			String toast = jResult.getString("data");
			if(code==0){
				MobclickAgent.onEvent(Act_YiqiDetial.this, "yiqi_refresh_succ");
				yiqiData = JsonUtil.Json2T(toast, Yiqi.class);
			}else{
				// The else branch binds to the inner if, so the fallback messages apply only when
				// the server sent an empty "data" string. A non-empty message is shown as sent.
				// Code 1 with empty data shows "没有该一起", and code 5 with empty data shows an empty
				// toast.
				if(toast.length()==0)
					if(code==1)toast="没有该一起";
					else if(code==9)toast="服务君出问题了";
				DoUtil.showToast(Act_YiqiDetial.this, toast);
			}
			mScrollView.onRefreshComplete();
			updateUI();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Joins the activity behind a progress dialog that cannot be cancelled. On success the user is
	 * put first in the member list before updateUI redraws the screen.
	 */
	public class JionYiqiTask extends AsyncTask<Void, Void, Void>{
		MJSONObject jResult;
		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			MobclickAgent.onEvent(Act_YiqiDetial.this, "yiqi_join_launch");
			
			progressDialog = new ProgressDialog(Act_YiqiDetial.this);
			progressDialog.setMessage("正在加入...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			jResult = NetworkYiqi.YiqiJoin(yiqiData.getId());
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			progressDialog.cancel();
			int code = jResult.getInt("code");
			String toast = jResult.getString("data");
			if(code==0){
				MobclickAgent.onEvent(Act_YiqiDetial.this, "yiqi_join_succ");
				setButtonAsOut(btLeft);
				yiqiData.getMemberList().add(0,User.getSelf());
				toast = "加入成功！";
				DoUtil.showToast(Act_YiqiDetial.this, toast);
			}else{
				// Join fallbacks apply only to an empty server message: 1 is no such user, 2 is no
				// such activity, 3 is the activity full, and 9 is a server error.
				if(toast.length()==0)
					if(code==1)toast="没有该用户";
					else if(code==2)toast="没有该一起";
					else if(code==3)toast="用户已满";
					else if(code==9)toast="服务君出问题了";
				DoUtil.showToast(Act_YiqiDetial.this, toast);
			}
			updateUI();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Deletes the activity. On success updateUI is not called, because the screen closes.
	 */
	public class DeleteYiqiTask extends AsyncTask<Void, Void, Void>{
		MJSONObject jResult;
		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			MobclickAgent.onEvent(Act_YiqiDetial.this, "yiqi_delete_launch");
			
			progressDialog = new ProgressDialog(Act_YiqiDetial.this);
			progressDialog.setMessage("正在删除...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			jResult = NetworkYiqi.YiqiDelete(yiqiData.getId());
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			progressDialog.cancel();
			int code = jResult.getInt("code");
			String toast = jResult.getString("data");
			if(code==0){
				MobclickAgent.onEvent(Act_YiqiDetial.this, "yiqi_delete_succ");
				// The id is set to -1, so any later positive-id check on this object refuses to
				// pass it on. The global deleteOneYiqi flag is set after the screen finishes.
				yiqiData.setId(-1L);
				finish();
				FlagUtil.deleteOneYiqi = true;
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else{
				if(toast.length()==0)
					if(code==1)toast="没有该一起";
					else if(code==9)toast="服务君出问题了";
				DoUtil.showToast(Act_YiqiDetial.this, toast);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Quits the activity. On success the left button becomes join again and the user is removed
	 * from the member list by id, before updateUI redraws the screen.
	 */
	public class QuiteYiqiTask extends AsyncTask<Void, Void, Void>{
		MJSONObject jResult;
		ProgressDialog progressDialog;
		
		@Override
		protected void onPreExecute() {
			MobclickAgent.onEvent(Act_YiqiDetial.this, "yiqi_quit_launch");
			
			progressDialog = new ProgressDialog(Act_YiqiDetial.this);
			progressDialog.setMessage("正在退出...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			jResult = NetworkYiqi.YiqiQuit(yiqiData.getId());
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			progressDialog.cancel();
			int code = jResult.getInt("code");
			String toast = jResult.getString("data");
			if(code==0){
				MobclickAgent.onEvent(Act_YiqiDetial.this, "yiqi_quit_succ");
				setButtonAsJion(btLeft);
				yiqiData.removeMember(User.getSelf().getId());
				toast="你已经退出了这个一起";
				DoUtil.showToast(Act_YiqiDetial.this, toast);
			}else{
				// Quit fallbacks, used only when the server message is empty: 1 is no such user, 2
				// is no such activity, and 9 is a server error.
				if(toast.length()==0)
					if(code==1)toast="没有该用户";
					else if(code==2)toast="没有该一起";
					else if(code==9)toast="服务君出问题了";
				DoUtil.showToast(Act_YiqiDetial.this, toast);
			}
			updateUI();
			super.onPostExecute(result);
		}
	}
	
	
	
	/**
	 * The single countdown task. It is recreated on resume and cancelled on pause.
	 */
	private DaojishiTask daojishiTask;
	@Override
	public void onResume() {
		// A new task starts only when there is none or the previous one has fully finished. A task
		// that was cancelled but is still winding down still reports RUNNING, so no second task
		// starts.
		if(daojishiTask==null || daojishiTask.getStatus()==AsyncTask.Status.FINISHED){
			daojishiTask = new DaojishiTask();
			daojishiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		super.onResume();
	}
	@Override
	public void onPause() {
		// cancel(true) also interrupts the worker thread, and the loop stops at its next
		// isCancelled check.
		if(daojishiTask!=null && 
				(daojishiTask.getStatus()==AsyncTask.Status.RUNNING ||
				daojishiTask.getStatus()==AsyncTask.Status.PENDING) ){
			daojishiTask.cancel(true);
		}
		super.onPause();
	}
	// Updates the sign-up countdown once a second until cancelled
	public class DaojishiTask extends AsyncTask<Void, Void, Void>{
		
		@Override
		protected Void doInBackground(Void... params) {
			// The loop never returns until the task is cancelled. Each pass posts one UI update
			// and then sleeps about one second.
			while(true){
				if(isCancelled()) return null;
				this.publishProgress();
				DoUtil.sleep(1000);
			}
		}
		@Override
		protected void onProgressUpdate(Void... values) {
			// Runs on the UI thread. Once the countdown string is empty, the creator keeps the
			// bottom bar but the invite button is disabled, while everyone else loses the whole
			// bar. While time remains, the bar is shown again.
			String cooldown = TimeUtil.coolDownString(yiqiData.getSignTime());
			if(cooldown.length()==0){
				if(yiqiData.iamTheCreator()){
					btRight.setEnabled(false);
				}else{
					bottomLayout.setVisibility(View.GONE);
				}
				tvSignDays.setText("已截止");
			}else{
				bottomLayout.setVisibility(View.VISIBLE);
				tvSignDays.setText(cooldown);
			}
			super.onProgressUpdate(values);
		}
	}
	
	private boolean autoRefresh = false;
	
	/**
	 * A RESULT_OK (-1) reply to request code 0 shows a notice that the share will take place after
	 * the user returns to the square. All other results only reach the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == -1) {
			if (requestCode == 0) {
				DoUtil.showToast(this, "分享操作将会在您回到广场的时候进行");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
