package com.mibevio.ajd.act.activity.main.main;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.R;
import com.mibevio.ajd.Relation;
import com.mibevio.ajd.act.activity.blog.blogwrite.Act_Write;
import com.mibevio.ajd.act.activity.main.contact.Fgm_Communication;
import com.mibevio.ajd.act.activity.main.discover.Fgm_Discover;
import com.mibevio.ajd.act.activity.main.entrance.Act_Entrance;
import com.mibevio.ajd.act.activity.main.mine.Fgm_Mine;
import com.mibevio.ajd.act.activity.main.square.Fgm_BlogSquare;
import com.mibevio.ajd.act.activity.tool.yiqi.Act_YiqiList;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.event.OnLoginConfilictEvent;
import com.mibevio.ajd.act.event.UnreadCountUpdateEvent;
import com.mibevio.ajd.act.widget.SuperPost;
import com.mibevio.ajd.act.widget.TabHolder;
import com.mibevio.ajd.component.imim.IMConnectionListener;
import com.mibevio.ajd.component.qrcode.CaptureActivity;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.constants.UmengEvent;
import com.mibevio.ajd.dao.DbBlog;
import com.mibevio.ajd.dao.DbBlogComment;
import com.mibevio.ajd.dao.DbBlogMsg;
import com.mibevio.ajd.dao.DbTopic;
import com.mibevio.ajd.dao.DbUser;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.service.OnMainCreateService;
import com.mibevio.ajd.service.OnZanOrDeleteService;
import com.mibevio.ajd.service.PostAfterSevice;
import com.mibevio.ajd.util.DialogUtil;
import com.mibevio.ajd.util.IMUtil;
import com.mibevio.ajd.util.SpUtil;
import com.mibevio.ajd.util.UnreadUtil;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.util.LogUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * Main screen holding four tab fragments, the post popup and the app-wide event subscriptions.
 */
public class Act_Main extends ParentActivity implements IView {
	private Fgm_BlogSquare fgmSquare;
	private Fgm_Communication fgmCommuication;
	private Fgm_Discover fgmDiscover;
	private Fgm_Mine fgmMine;
	private Fragment[] fgmList;
	private TabHolder[] mTabList;
	private int currentIndex = 0;
	private SuperPost superPost;
	boolean isOnStage = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Relation.getConcactList();
		Relation.getBlackPersonList();
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(getApplicationContext());
		// Registers this activity on the Otto bus for the @Subscribe methods below. onDestroy
		// unregisters it.
		MibevioApp.getOtto().register(this);
		createUI();
		
		EMChatManager.getInstance().addConnectionListener(new IMConnectionListener());
		EMChat.getInstance().setAppInited();
		// 个推
		PushManager.getInstance().initialize(this
				.getApplicationContext());
		
		startService(new Intent(this, OnMainCreateService.class));
		startService(new Intent("com.mibevio.ajd.service.DaemonService"));
		startService(new Intent(this,OnZanOrDeleteService.class));
		startService(new Intent(this,PostAfterSevice.class));
	}
	
	private void createUI() {
		setContentView(R.layout.act_main);
		fgmSquare = new Fgm_BlogSquare();
		fgmCommuication = new Fgm_Communication();
		fgmDiscover = new Fgm_Discover();
		fgmMine = new Fgm_Mine();
		
		fgmList = new Fragment[] {fgmSquare,
				fgmCommuication,  fgmDiscover,fgmMine};
		// All four fragments are added at once and only the first is shown. Switching tabs then
		// only hides and shows.
		getFragmentManager().beginTransaction().add(R.id.fragment_container, fgmList[0])
				.add(R.id.fragment_container, fgmList[1])
				.add(R.id.fragment_container, fgmList[2])
				.add(R.id.fragment_container, fgmList[3]).show(fgmList[0])
				.hide(fgmList[1])
				.hide(fgmList[2])
				.hide(fgmList[3])
				.commitAllowingStateLoss();

		mTabList = new TabHolder[4];
		mTabList[0] = new TabHolder((RelativeLayout) findViewById(R.id.tabSquare));
		mTabList[1] = new TabHolder((RelativeLayout) findViewById(R.id.tabCommunication));
		mTabList[2] = new TabHolder((RelativeLayout) findViewById(R.id.tabDiscover));
		mTabList[3] = new TabHolder((RelativeLayout) findViewById(R.id.tabMine));
		for (int i = 0; i < mTabList.length; i++) {
			// onTabClicked reads this index back with getTag, so it must match the position in
			// fgmList.
			mTabList[i].getTabLayout().setTag(i);
		}
		superPost = (SuperPost) findViewById(R.id.superPost);
		superPost.setCallBack(popupItemClickListener);
		
		// The flag is saved before the guide is shown, so it appears at most once even if the app
		// is killed while it is up.
		if (!SpUtil.loadBoolean(SpKey.GUIDE_SQUARE_SHOWED, false)) {
			SpUtil.saveBoolean(SpKey.GUIDE_SQUARE_SHOWED, true);
			final View guideView = LayoutInflater.from(this)
					.inflate(R.layout.guide_square, null);
			// swallow clicks so they don't reach the views underneath the guide
			guideView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			guideView.findViewById(R.id.ivKnow).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					guideView.setVisibility(View.GONE);
				}
			});
			// -1 is MATCH_PARENT, so the guide covers the whole screen.
			addContentView(guideView, new RelativeLayout.LayoutParams(-1, -1));
		}

	}

	public void onPostClick(View v) {
		if (User.getSelf().isGUEST()) {
			DialogUtil.popURGuest(Act_Main.this);
		} else {
			MobclickAgent.onEvent(Act_Main.this, "superpost_text_v2_v2");
			Intent intent = new Intent(Act_Main.this, Act_Write.class);
			intent.putExtra("startType", 1);
			startActivity(intent);
		}
	}

	public void onTabClicked(View view) {
		int which = (Integer) view.getTag();
		switch (which) {
		case 0:
			UmengEvent.onEvent("main_square_v2");
			break;
		case 1:
			UmengEvent.onEvent("main_communication_v2");
			break;
		case 2:
			UmengEvent.onEvent("main_discover_v2");
			break;
		case 3:
			UmengEvent.onEvent("main_mine_v2");
			break;
		default:
			break;
		}
		// Guests may open every tab except the communication tab.
		if (which == 1 && User.getSelf().isGUEST()) {
			DialogUtil.popURGuest(Act_Main.this);
		} else {
			changeTab(which);
		}
	}

	/**
	 * which must be 0 to 3. Hiding the current fragment first means the same index can be passed
	 * again, which onResume relies on.
	 */
	public void changeTab(int which) {
		FragmentTransaction trx = getFragmentManager().beginTransaction();
		trx.hide(fgmList[currentIndex]);
		if (!fgmList[which].isAdded()) {
			trx.add(R.id.fragment_container, fgmList[which]);
		}
		trx.show(fgmList[which]).commitAllowingStateLoss();

		mTabList[currentIndex].getBtIcon().setSelected(false);
		mTabList[currentIndex].getIndicator().setSelected(false);
		mTabList[which].getBtIcon().setSelected(true);
		mTabList[which].getIndicator().setSelected(true);
		// The new index is stored only after the old tab's selection has been cleared.
		currentIndex = which;
	}

	SuperPost.IPopupItemClickListener popupItemClickListener = new SuperPost.IPopupItemClickListener() {

		@Override
		public void onPostGalleryClick(View v) {
			if (User.getSelf().isGUEST()) {
				DialogUtil.popURGuest(Act_Main.this);
			} else {
				MobclickAgent.onEvent(Act_Main.this, "superpost_gallery_v2_v2");
				Intent intent = new Intent(Act_Main.this, Act_Write.class);
				intent.putExtra("startType", 2);
				startActivity(intent);
			}
		}

		@Override
		public void onPostTextClick(View v) {
			if (User.getSelf().isGUEST()) {
				DialogUtil.popURGuest(Act_Main.this);
			} else {
				MobclickAgent.onEvent(Act_Main.this, "superpost_text_v2_v2");
				Intent intent = new Intent(Act_Main.this, Act_Write.class);
				intent.putExtra("startType", 1);
				startActivity(intent);
			}
		}

		@Override
		public void onPostCameraClick(View v) {
			if (User.getSelf().isGUEST()) {
				DialogUtil.popURGuest(Act_Main.this);
			} else {
				MobclickAgent.onEvent(Act_Main.this, "superpost_camera_v2_v2");
				Intent intent = new Intent(Act_Main.this, Act_Write.class);
				intent.putExtra("startType", 3);
				startActivity(intent);
			}
		}

		@Override
		public void onPostTopicClick(View v) {
			if (User.getSelf().isGUEST()) {
				DialogUtil.popURGuest(Act_Main.this);
			} else {
				MobclickAgent.onEvent(Act_Main.this, "superpost_topic_v2_v2");
				MobclickAgent.onEvent(Act_Main.this, "event_click_post_text");
				Intent intent = new Intent(Act_Main.this, Act_Write.class);
				intent.putExtra("startType", 4);
				startActivity(intent);
			}
		}

		@Override
		public void onPostYiqiClick(View v) {
			if (User.getSelf().isGUEST()) {
				DialogUtil.popURGuest(Act_Main.this);
			} else {
				MobclickAgent.onEvent(Act_Main.this, "superpost_yiqi_v2_v2");
				Intent intent = new Intent(Act_Main.this, Act_YiqiList.class);
				intent.putExtra("doCreateYiqi", true);
				startActivity(intent);
			}
		}

		@Override
		public void onPostNoticeClick(View v) {
			// This opens the QR scanner, not a notice screen.
			if (User.getSelf().isGUEST()) {
				DialogUtil.popURGuest(Act_Main.this);
			} else {
				MobclickAgent.onEvent(Act_Main.this, "superpost_scan_v2_v2");
				Intent openCameraIntent = new Intent(Act_Main.this,
						CaptureActivity.class);
				startActivityForResult(openCameraIntent, 0);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes the post popup if it is open.
			if (superPost.getVisibility() == View.VISIBLE) {
				superPost.setVisibility(View.INVISIBLE);
			} else {
				// Otherwise the task goes to the background instead of finishing, keeping the
				// activity alive.
				moveTaskToBack(false);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		isOnStage = true;
		try {
			// toChatId is 1 while this screen is in the foreground and reset to 0 in onPause.
			MibevioApp.toChatId = 1;
		} catch (Exception e) {}
		
		if (superPost.getVisibility() == View.VISIBLE) {
			superPost.setVisibility(View.INVISIBLE);
		}
		// Re-applies the current tab's fragment visibility and tab selection.
		changeTab(currentIndex);
		startService(new Intent(this,OnZanOrDeleteService.class));
		// Each of the four subscribers below handles this one event, so a single post refreshes
		// all tab badges.
		MibevioApp.getOtto().post(new UnreadCountUpdateEvent());
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		IMUtil.putConcactToSp();
		isOnStage = false;
		MibevioApp.toChatId = 0;
	}
	/**
	 * Clears notifications, the IM session, stored preferences, cached tables and relation lists,
	 * then goes back to the login screen.
	 */
	public void Logout() {
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
		EMChatManager.getInstance().logout();
		SpUtil.clearUserSp();
		DbBlog.getInstance().deleteAll();
		DbBlogComment.getInstance().deleteAll();
		DbBlogMsg.getInstance().deleteAll();
		DbTopic.getInstance().deleteAll();
		DbUser.getInstance().deleteAllPerson();
		MibevioApp.mDBOtherHelper.onLogOut();
		Relation.getBlackPersonList().clear();
		Relation.getConcactList().clear();
		Relation.setRelationList(null);
		LogUtils.e("ccccccccccc");

		// The login screen is started before this activity finishes, so the task is not left
		// without an activity.
		Intent intent = new Intent(Act_Main.this, Act_Entrance.class);
		startActivity(intent);
		finish();
	}
	
	@Subscribe
	public void updateSquareUnread(UnreadCountUpdateEvent event) {
		int count = UnreadUtil.getSquareUnreadCount();
		mTabList[0].updateUnreadCount(count,false);
	}

	@Subscribe
	public void updateContactUnread(UnreadCountUpdateEvent event) {
		int count = UnreadUtil.getContactUnreadCount();
		mTabList[1].updateUnreadCount(count,true);
	}
	@Subscribe
	public void updateDiscoverUnread(UnreadCountUpdateEvent event) {
		int count = UnreadUtil.getDiscoverUnreadCount();
		mTabList[2].updateUnreadCount(count,false);
	}
	@Subscribe
	public void updateMineUnread(UnreadCountUpdateEvent event) {
		int count = UnreadUtil.getMineUnreadCount();
		mTabList[3].updateUnreadCount(count,false);
	}
	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no bus event reaches a destroyed activity.
		MibevioApp.getOtto().unregister(this);
		super.onDestroy();
	}
	
	@Subscribe
	public void updateContactUnread(OnLoginConfilictEvent event) {
		// The dialog cannot be cancelled, so the only way out is Logout.
		new AlertDialog.Builder(this).setMessage("你的账号已在别处登陆").setCancelable(false).setNegativeButton("退出登陆",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Logout();

					}
				}).create().show();
	}
}
