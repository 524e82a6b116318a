/*
 * Runs a chat screen on the Easemob SDK for a one-to-one chat or a group room, with all views
 * built in code; the night-chat group type gets its own background, action-bar buttons and notice
 * popup. onCreate reads the target id and chat type from the intent, builds the layout, and logs
 * in to the chat server if needed. Only after login does onLogginFinish register the ordered
 * broadcast receivers, load the conversation into the shared messages list and attach
 * ChatListAdapter. Text, voice and picture sends and incoming broadcasts all append to messages
 * and then ask the adapter to refresh through the handler. Keyboard, emoji-panel and voice-panel
 * state live in keyboardIsOpened and notChangeSeg, which decide how the list is squeezed or
 * restored. onPause writes unread counts and the last message back to the shared contact list.
 */
package com.mibevio.ajd.component.imim;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.R;
import com.mibevio.ajd.Relation;
import com.mibevio.ajd.act.activity.tool.chatnight.Act_Desc;
import com.mibevio.ajd.act.activity.tool.chatnight.Act_MemberList;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.act.event.LolipopCountChangedEvent;
import com.mibevio.ajd.act.event.UnreadCountUpdateEvent;
import com.mibevio.ajd.act.listener.ListenerFactory_Person;
import com.mibevio.ajd.act.thread.GetPersonInfoThread;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.act.activity.commom.imgchoose.ImgChooseActivity;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.component.share.InnerShare;
import com.mibevio.ajd.component.share.InnerShareFactory;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.dao.DbUser;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.dao.dominother.ContactItemInfo;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.network.NetworkTool;
import com.mibevio.ajd.network.NetworkUser;
import com.mibevio.ajd.network.ReponseDo;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.IMUtil;
import com.mibevio.ajd.util.SpUtil;
import com.mibevio.ajd.util.ThreadUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.GroupReomveListener;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own proximity-sensor listener: it registers in onResume and unregisters in
 * onPause, and onSensorChanged switches the audio route while a voice clip plays.
 */
@SuppressLint("ClickableViewAccessibility")
public class Act_Chat extends Act_Common_Linear implements SensorEventListener {

	/** 单聊 */
	public final static int CHATTYPE_SINGLE = 1;
	/** 群聊，夜聊 */
	public final static int CHATTYPE_NIGHT_GROUP = 2;
	/** 群聊 */
	public final static int CHATTYPE_GR2OUP = 3;

	/**
	 * Static scroll-to-bottom counter shared by every instance. notifyDataSetChangedAndToBottom
	 * adds one, and a helper thread takes one back 500 ms later, so a non-zero value marks a
	 * recent jump to the end.
	 */
	public static int shouldToBottom = 0;

	/**
	 * Request code passed to startActivityForResult for the photo picker and matched again in
	 * onActivityResult.
	 */
	private static final int CHOOSE_PHOTO = 10;

	// 列表
	ChatListAdapter adapter;
	private ImageView buttonSendImage;
	private TextView buttonSendText;
	private ImageButton buttonShowEmotion;
	// 语音按钮，表情按钮
	private ImageButton buttonShowVoice;
	private Context context;
	private EMConversation conversations;
	private View dot;
	// 输入控件
	private EditText editMsgText;
	// 表情布局
	private EmotionLay emotionLayout;
	private Handler handler;
	private ImageView imBottomBack;
	// 底部层
	private RelativeLayout lBottomLayout;
	// 录音机布局
	private MicroView micPhoneView;

	// 消息列表的默认高度
	private int msgListHeight;
	private ListView msgListView;
	// 接收广播
	private NewMessageBroadcastReceiver msgReceiver;
	private PullToRefreshListView msgRefreshListView;
	AudioManager audioManager;
	// 层
	private LinearLayout rootLayout;
	Sensor mProximiny;
	SensorManager _sensorManager;

	/**
	 * Numeric id of the person or group being chatted with. toChatID_String is the same value as
	 * text and is the form the chat SDK uses.
	 */
	private long toChatId_long;
	// 回执
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		// Ordered-broadcast receiver for read receipts, registered with priority 5 in
		// onLogginFinish. It marks the acked message from the sender's conversation, then aborts
		// the broadcast so lower-priority receivers do not also handle it, and refreshes the list
		// so the read state shows.
		@Override
		public void onReceive(Context context, Intent intent) {
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			EMMessage msg = EMChatManager.getInstance().getMessage(msgid);
			if (conversation != null) {
				// 把message设为已读
				msg = conversation.getMessage(msgid);
				if (msg != null) {
					msg.isAcked = true;
				}
			}
			abortBroadcast();
			adapter.notifyDataSetChanged();
		}
	};

	// 房间类型
	private int chatType = 1;

	// 回执，转发
	private BroadcastReceiver deliveryAckMessageReceiver = new BroadcastReceiver() {

		// Delivery receipts follow the same pattern as read receipts, but set isDelivered instead
		// of isAcked.
		@Override
		public void onReceive(Context context, Intent intent) {
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			EMMessage msg = EMChatManager.getInstance().getMessage(msgid);

			if (conversation != null) {
				// 把message设为已送达
				msg = conversation.getMessage(msgid);
				if (msg != null) {
					msg.isDelivered = true;
				}
			}
			abortBroadcast();
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * When true (intent extra "ishide"), getView takes avatars and nicknames from the room's
	 * anonymous-info JSON instead of looking up real profiles.
	 */
	private boolean isHide = false;

	/**
	 * Set true in onResume and false in onPause.
	 */
	private boolean isOnStage = true;
	/**
	 * Set by any send; onPause only moves this contact to the top of the contact list when a
	 * message was sent during this visit.
	 */
	private boolean isSendedMsg = false;
	/**
	 * Keyboard state as seen by KeyboardShowListener: 1 once it has detected the keyboard open, 0
	 * after it restores the list or onPause resets it.
	 */
	private int keyboardIsOpened = 0;

	/**
	 * Builds the intent for a night-chat room. The group id travels in the same "personId" extra
	 * as a person id, and chatType tells onCreate how to read it.
	 */
	public static Intent createIntentNightChat(Context ctx, long groupId,
			boolean isHide, String groupName) {
		Intent it = new Intent(ctx, Act_Chat.class);
		it.putExtra("personId", groupId);
		it.putExtra("chatType", CHATTYPE_NIGHT_GROUP);
		it.putExtra("ishide", isHide);
		it.putExtra("groupname", groupName);
		return it;
	}

	/**
	 * 提示，单聊
	 * 
	 * @param ctx
	 * @param pid
	 * @return
	 */
	public static Intent createIntentSingleChat(Context ctx, long pid) {
		// Plain single-chat intent with no "action" extra, so dealAction does nothing on arrival.
		Intent it = new Intent(ctx, Act_Chat.class);
		it.putExtra("personId", pid);
		it.putExtra("chatType", CHATTYPE_SINGLE);
		return it;
	}

	/**
	 * The action value is read by dealAction; only action 2 has a case, which sends a lollipop as
	 * soon as the chat opens.
	 */
	public static Intent createIntentSingleChat(Context ctx, long pid,
			int action) {
		Intent it = new Intent(ctx, Act_Chat.class);
		it.putExtra("personId", pid);
		it.putExtra("chatType", CHATTYPE_SINGLE);
		it.putExtra("action", action);
		return it;
	}

	/**
	 * Also stores the given text under "text" and sets action 1.
	 */
	public static Intent createIntentSingleChat(Context ctx, long pid,
			String text) {
		Intent it = new Intent(ctx, Act_Chat.class);
		it.putExtra("personId", pid);
		it.putExtra("chatType", CHATTYPE_SINGLE);
		it.putExtra("action", 1);
		it.putExtra("text", text);
		return it;
	}

	/**
	 * Converts density-independent pixels to pixels through DensityUtil; all sizes in initLayout
	 * pass through here.
	 */
	private int dip2px(int i) {
		return DensityUtil.dip2px(i);
	}

	/**
	 * For non-single chats, drops the bottom background image to the very bottom (margin 0 dp).
	 * This is used while an emoji or voice panel is open; upBottomBackImage lifts it back to 50
	 * dp.
	 */
	private void downBottomBackImage() {

		if (chatType != CHATTYPE_SINGLE) {
			android.widget.RelativeLayout.LayoutParams rlp = (android.widget.RelativeLayout.LayoutParams) imBottomBack
					.getLayoutParams();
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlp.bottomMargin = dip2px(0);
			Log.i("CHATROOM", "11111背景图下-View");
		}

	}

	/**
	 * 移动列表
	 * 
	 * @param viewH
	 *            变化高度
	 * @param listChdSumH
	 *            列表内容总高度
	 * @param llp
	 */
	private void extrusionMsgList(int viewH, int listChdSumH,
			LinearLayout.LayoutParams llp) {
		// Content taller than the list already scrolls, so the whole list is shifted up by the
		// panel height. Worked case with msgListHeight 1000 and viewH 300: content 500 gives 800 <
		// 1000, so the list keeps top 0 and shrinks to 700; content 800 gives 1100, so topMargin
		// becomes -100 and height 800, pushing only the overflow out of view; content 1200 gives
		// topMargin -300.
		if (listChdSumH > msgListHeight) {
			llp.topMargin = -viewH;
		} else {
			// 总X实际高
			if (viewH + listChdSumH < msgListHeight) {
				llp.topMargin = 0;
				llp.height = msgListHeight - viewH;
			} else {
				llp.topMargin = -(viewH + listChdSumH - msgListHeight);
				llp.height = listChdSumH;
			}
		}

		msgRefreshListView.setLayoutParams(llp);
	}

	/**
	 * 对话列表所需的所有图片
	 */
	private void getAllPicLargeUriList() {
		largePicPathList.clear();
		if (messages != null) {
			for (EMMessage m : messages) {
				if (m.getType() == EMMessage.Type.IMAGE) {
					ImageMessageBody body = (ImageMessageBody) m.getBody();
					if (m.direct == EMMessage.Direct.SEND)
						largePicPathList.add("file://" + body.getLocalUrl());
					else
						largePicPathList.add(body.getRemoteUrl());
				}
			}
		}
	}

	// 列表中已显示子项的总高度
	protected int getMsgListChHeight() {
		// Only the rows currently laid out are counted, so the value is the visible content
		// height, at most about one screen, not the height of the whole conversation.
		int sumH = 0;
		for (int i = 0; i < msgListView.getChildCount(); i++) {
			sumH += msgListView.getChildAt(i).getHeight();
		}
		return sumH;
	}

	/**
	 * Backing list for ChatListAdapter, oldest first. Sends and incoming messages append to the
	 * end, pull-to-refresh prepends older pages, and onResume appends messages that arrived while
	 * paused.
	 */
	private List<EMMessage> messages = new LinkedList<EMMessage>();

	// 自己的ID
	private long myPersonID = 0;

	/**
	 * 1 while an emoji or voice panel was opened by onUpBoard; it stops KeyboardShowListener from
	 * restoring the full list height when the keyboard closes because the panel took its place.
	 */
	private int notChangeSeg = 0;
	/**
	 * Selected photo paths, sent to the picker so it can show earlier choices and replaced by the
	 * picker's result; onResume clears it.
	 */
	private ArrayList<String> pathList = new ArrayList<String>();

	/** 弹出层 */
	private PopupWindow pop = null;
	/** 弹出层是否显示 */
	private boolean popIsShowing = false;

	/**
	 * Opens the image chooser with at most 9 picks and without auto-finish; results arrive in
	 * onActivityResult under CHOOSE_PHOTO.
	 */
	private View.OnClickListener sendImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent it = new Intent(Act_Chat.this, ImgChooseActivity.class);
			it.putExtra("maxCount", 9);
			it.putExtra("autoFinish", false);
			Bundle b = new Bundle();
			b.putStringArrayList("pathList", pathList);
			it.putExtra("bundle", b);
			startActivityForResult(it, CHOOSE_PHOTO);
		}
	};

	/**
	 * Sends whatever is in the input box, then clears it; clearing also fires the TextWatcher,
	 * which swaps the send-text button back to the send-image button.
	 */
	private View.OnClickListener sendTextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			sendText(editMsgText.getText().toString());
			editMsgText.setText("");
		}
	};

	/**
	 * Helper thread that decrements shouldToBottom after 500 ms; a new scroll request interrupts
	 * the previous one before starting its own.
	 */
	private Thread timer = null;

	// 房间ID
	private String toChatID_String = "";

	/**
	 * Data loading happens in onLogginFinish instead, because it needs a logged-in chat session.
	 */
	@Override
	protected void initData() {

	}

	/**
	 * Public entry point for outside callers; it hands off to the adapter, which posts the work to
	 * the handler.
	 */
	public void notifyDataSetChangedAndToBottom() {
		adapter.notifyDataSetChangedAndToBottom();
	}

	/**
	 * Builds the whole UI in code. The root vertical layout holds, top to bottom, the
	 * pull-to-refresh list, a 1 dp line, the 49 dp input bar, the emoji panel and the voice panel,
	 * all inside relaBack, which carries the night-chat background images.
	 */
	private void initLayout() {
		if (chatType == CHATTYPE_SINGLE) {
			Person.callPerson(myPersonID, (int) toChatId_long,new GetPersonInfoThread.OnUpUIListener() {
				public void onSuccUpdateUI(final Person p) {
					mActionbar.setTittle(p.getShowName()+"");
				}
				@Override
				public void onFailedUpdateUI(int errCode) {
						
				}
				
				
			});
		}
		else {
			if (getIntent().getStringExtra("groupname") != null)
				mActionbar.setTittle(getIntent().getStringExtra("groupname"));
		}
		// Default list height is the usable screen height minus 50 dp, which equals the 49 dp
		// input bar plus the 1 dp divider. onDownBoard and KeyboardShowListener restore this
		// value.
		msgListHeight = (int) (DensityUtil.getHeightWithoutBars(context) - dip2px(50));
		// 语音录制，加入到底部
		micPhoneView = new MicroView(context, myPersonID + "", toChatID_String);
		// 列表
		msgRefreshListView = WidgetFactory.createPullToRefreshListView(this,
				false);
		msgListView = msgRefreshListView.getRefreshableView();
		// 输入框
		editMsgText = new EditText(context);
		// 底部按钮
		buttonSendImage = new ImageView(context);
		buttonSendImage.setImageResource(R.drawable.im_btn_sendimage);
		buttonSendImage.setOnClickListener(sendImageClickListener);
		buttonSendText = new TextView(context);
		buttonSendText.setTextColor(0xffffffff);
		buttonSendText.setBackgroundResource(R.drawable.btn_common_blue);
		buttonSendText.setGravity(Gravity.CENTER);
		buttonSendText.setText("发送");
		buttonSendText.setOnClickListener(sendTextClickListener);
		buttonSendText.setVisibility(View.INVISIBLE);

		msgListView.setDivider(null);
		msgRefreshListView.setBackgroundColor(0xfff9f8f4);
		// 夜聊背景修改
		if (chatType == CHATTYPE_NIGHT_GROUP) {
			msgRefreshListView.setBackgroundColor(0x00000000);
		}
		// Swaps the right-hand button: an empty box shows send-image and anything typed shows
		// send-text. mode remembers the current state so the visibility calls run only on a
		// change.
		editMsgText.addTextChangedListener(new TextWatcher() {
			int mode = 0;

			@Override
			public void afterTextChanged(Editable s) {

			}

			final int SEND_IMAGE = 2;

			final int SEND_TEXT = 1;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Because of how the parentheses group, an empty box always takes this branch,
				// whatever the current mode.
				if ((mode != SEND_IMAGE && (editMsgText.getText().toString() == null)
						|| editMsgText.getText().toString().equals(""))) {
					buttonSendText.setVisibility(View.INVISIBLE);
					buttonSendImage.setVisibility(View.VISIBLE);
					mode = SEND_IMAGE;
				} else if (mode != SEND_TEXT) {
					buttonSendText.setVisibility(View.VISIBLE);
					buttonSendImage.setVisibility(View.INVISIBLE);
					mode = SEND_TEXT;
				}
			}
		});
		// micPhoneView---start
		micPhoneView.setOnStopListner(new MicroView.OnStopRecord() {

			@Override
			public void onStop(String file, int lenth) {
				sendVoice(file, lenth);
			}
		});
		// micPhoneView---end

		msgListView.setPadding(0, 0, 0, 1);

		editMsgText.setBackgroundResource(R.drawable.textfield_blue);
		// 声音按钮
		buttonShowVoice = new ImageButton(context);
		buttonShowVoice.setImageResource(R.drawable.im_btn_voice);
		buttonShowVoice.setBackgroundDrawable(null);

		// 表情按钮
		buttonShowEmotion = new ImageButton(context);
		buttonShowEmotion.setImageResource(R.drawable.im_btn_emotion);
		buttonShowEmotion.setBackgroundDrawable(null);

		// rootLayout's global-layout events drive keyboard detection in KeyboardShowListener.
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// 包含背景图的布局
		final RelativeLayout relaBack = new RelativeLayout(context);
		// 加入监听器
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new KeyboardShowListener());
		// These toggle the voice and emoji panels through onUpBoard and onDownBoard.
		buttonShowVoice.setOnClickListener(new ClickShowVoiceListener());
		buttonShowEmotion.setOnClickListener(new ClickShowEmotionListener());
		msgListView.setOnTouchListener(new TouchListViewListener());

		editMsgText.setFocusable(true);
		editMsgText.setFocusableInTouchMode(true);
		// 当点击输入框时，隐藏表情
		editMsgText.setOnTouchListener(new View.OnTouchListener() {

			// Tapping the input hides the emoji panel and resets notChangeSeg, so a later keyboard
			// close restores the list. Returning false lets the EditText handle the touch normally
			// and place the cursor.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					emotionLayout.setVisibility(View.GONE);
					v.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInputFromInputMethod(v.getWindowToken(), 0);
					notChangeSeg = 0;
				}
				return false;
			}
		});
		// The bar's id is set to a value that the same line also uses as its colour.
		lBottomLayout = new RelativeLayout(context);
		lBottomLayout.setId(0xff30a3ce);
		lBottomLayout.setBackgroundColor(0xff30a3ce); // 背景颜色
		// 表情布局
		emotionLayout = new EmotionLay(context, editMsgText);
		// Children are added first because RelativeLayout.LayoutParams only exist once a view has
		// a parent; the casts below would fail on views that were never added.
		lBottomLayout.addView(editMsgText);
		lBottomLayout.addView(buttonShowEmotion);
		lBottomLayout.addView(buttonShowVoice);
		lBottomLayout.addView(buttonSendImage);
		lBottomLayout.addView(buttonSendText);
		// 声音
		android.widget.RelativeLayout.LayoutParams rlp = (android.widget.RelativeLayout.LayoutParams) buttonShowVoice
				.getLayoutParams();
		// Fixed horizontal slots in the input bar: voice at 5 dp from the left, emoji at 41 dp,
		// the text box at 82 dp, with send buttons right-aligned. The box width is the screen
		// width minus 148 dp (82 on the left plus 66 reserved on the right).
		rlp.leftMargin = dip2px(5);
		buttonShowVoice.setPadding(dip2px(5), dip2px(7), dip2px(5), dip2px(7));
		rlp.height = dip2px(49);
		rlp.width = dip2px(36);
		// 表情
		android.widget.RelativeLayout.LayoutParams rlp1 = (android.widget.RelativeLayout.LayoutParams) buttonShowEmotion
				.getLayoutParams();
		rlp1.leftMargin = dip2px(41);
		buttonShowEmotion.setPadding(dip2px(5), dip2px(7), dip2px(5), dip2px(7));
		rlp1.height = dip2px(49);
		rlp1.width = dip2px(36);
		// 输入框
		android.widget.RelativeLayout.LayoutParams rlp2 = (android.widget.RelativeLayout.LayoutParams) editMsgText
				.getLayoutParams();
		rlp2.leftMargin = dip2px(82);
		rlp2.height = dip2px(49);
		rlp2.topMargin = dip2px(5);
		rlp2.bottomMargin = dip2px(5);
		rlp2.width = (int) (DensityUtil.getWidth() - dip2px(82 + 66));
		// 发图片
		android.widget.RelativeLayout.LayoutParams rlp3 = (android.widget.RelativeLayout.LayoutParams) buttonSendImage
				.getLayoutParams();
		rlp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp3.rightMargin = dip2px(15);
		rlp3.height = dip2px(49);
		rlp3.width = dip2px(36);
		buttonSendImage.setPadding(dip2px(5), dip2px(7), dip2px(5), dip2px(7));
		// 发文字
		android.widget.RelativeLayout.LayoutParams rlp4 = (android.widget.RelativeLayout.LayoutParams) buttonSendText
				.getLayoutParams();
		rlp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp4.addRule(RelativeLayout.CENTER_VERTICAL);
		rlp4.rightMargin = dip2px(5);
		rlp4.height = dip2px(40);
		rlp4.width = dip2px(50);

		// 多人夜聊特有的界面效果
		if (chatType == CHATTYPE_NIGHT_GROUP) {
			// Night-chat decoration: one image pinned to the top-right and a bottom image whose
			// margin moves with the panels through upBottomBackImage and downBottomBackImage.
			ImageView imBack = new ImageView(context);
			imBack.setImageResource(R.drawable.slumberparty_image_2);
			imBottomBack = new ImageView(context);
			imBottomBack.setImageResource(R.drawable.slumberparty_image_1);
			relaBack.addView(imBack);
			relaBack.addView(imBottomBack);
			RelativeLayout.LayoutParams rlp5 = (RelativeLayout.LayoutParams) imBack
					.getLayoutParams();
			rlp5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlp5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			upBottomBackImage();
		}
		// 添加到根部
		rootLayout.addView(msgRefreshListView, -1, (int) (DensityUtil
				.getHeightWithoutBars(context) - dip2px(50)));
		// 分隔线
		View line = new View(context);
		// A 1 dp divider plus the 49 dp bar make up the 50 dp subtracted from the list height.
		line.setBackgroundColor(0xff7ac7ea);
		rootLayout.addView(line, -1, dip2px(1));
		// Both panels are added at their own heights but start GONE, so the default layout is the
		// list, the divider and the bar.
		rootLayout.addView(lBottomLayout, -1, dip2px(49));
		rootLayout.addView(emotionLayout, -1, emotionLayout.getMyHeight());
		rootLayout.addView(micPhoneView, -1, micPhoneView.getMyHeight());
		emotionLayout.setVisibility(View.GONE);
		micPhoneView.setVisibility(View.GONE);

		// 多人夜聊特有的界面效果
		if (chatType == CHATTYPE_NIGHT_GROUP) {
			relaBack.setBackgroundColor(0xff006a89);
			emotionLayout.setBackgroundColor(0x00000000);
		}
		// 加入到根层
		mParent.addView(relaBack, -1, -1);
		// relaBack fills mParent, the container from the base class, and rootLayout sits on top of
		// the background images.
		relaBack.addView(rootLayout);

	}

	/**
	 * The selection index is count - 1; on an empty list that is -1.
	 */
	public void listToBottom() {
		msgListView.setSelection(adapter.getCount() - 1);
	}

	// 当选择完相片时
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only successful results are handled; a cancelled picker leaves pathList and the chat
		// unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case CHOOSE_PHOTO:
				// The picker returns the full selection list, and every path in it is sent as its
				// own image message in the chosen order.
				pathList = data.getBundleExtra("bundle").getStringArrayList(
						"pathList");
				// 用此对象遍历
				for (String path : pathList) {
					sendPicByUri(path);
				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The screen-height helpers used in initLayout depend on these DensityUtil calls, so they
		// must run before initLayout.
		DensityUtil.refreshHasSB();
		DensityUtil.hasSmartBar();
		
		// Registers with the app-wide Otto bus; onDestroy unregisters to match.
		MibevioApp.getOtto().register(this);
		context = this;
		// Own id, used to tell sent messages from received ones and to fetch profiles.
		myPersonID = User.getSelf().getId();
		// 隐藏系统ActionBar（主题没有系统ActionBar时为null）
		if (getActionBar() != null)
			getActionBar().hide();
		// 防止 personId未传
		toChatId_long = getIntent().getLongExtra("personId", 0);
		// The id may have been put in the intent as an int rather than a long, so an int read is
		// tried before giving up with a toast and finish.
		if (toChatId_long == 0) {
			toChatId_long = getIntent().getIntExtra("personId", 0);
			if (toChatId_long == 0) {
				Toast.makeText(context, "获取ID失败！", 1).show();

				finish();
			}
		}

		// Intent extras are read before initLayout because layout branches on chatType.
		isHide = getIntent().getBooleanExtra("ishide", false);
		toChatID_String = toChatId_long + "";
		chatType = getIntent().getIntExtra("chatType", 1);
		// Created on the UI thread, so every handler.post in this class, including the adapter
		// refreshes, runs on the main thread.
		handler = new Handler();

		// 动态建立布局
		initLayout();

		// Without a connection the SDK login runs on a background thread, and OnLogFinished posts
		// onLogginFinish when it ends. The adapter is therefore null until login completes, which
		// is why onResume checks it.
		if (!EMChatManager.getInstance().isConnected()) {
			Log.i("IMTEST", "我没有连接成功 重新连接");
			// 登录，并作推送连接
			new Thread() {

				@Override
				public void run() {
					EMChatManager.getInstance().login(
							User.getSelf().getId() + "", "IM_PASSWORD_PLACEHOLDER",
							new OnLogFinished());
				};
			}.start();

		} else {
			onLogginFinish();
		}

		// The audio manager and proximity sensor are fetched here for onSensorChanged;
		// registration itself happens in onResume.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		_sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mProximiny = _sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

	}

	/**
	 * Each unregister is wrapped because onLogginFinish may never have run, in which case
	 * unregisterReceiver throws on a receiver that was never registered.
	 */
	@Override
	public void onDestroy() {
		// 取消注册
		try {
			unregisterReceiver(msgReceiver);
			msgReceiver = null;
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(ackMessageReceiver);
			ackMessageReceiver = null;
			unregisterReceiver(deliveryAckMessageReceiver);
			deliveryAckMessageReceiver = null;
		} catch (Exception e) {

		}
		// Releases the voice recorder held by the voice panel so it does not stay bound after the
		// screen closes.
		if (micPhoneView.mRecorder != null) {
			micPhoneView.mRecorder.release();
		}
		micPhoneView.mRecorder = null;
		MibevioApp.getOtto().unregister(this);
		super.onDestroy();

	}

	// 关闭软键盘
	void onDownBoard() {
		// Closes both panels and restores the list to its default height with no top shift,
		// undoing what extrusionMsgList did in onUpBoard.
		upBottomBackImage();
		notChangeSeg = 0;
		android.widget.LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) msgRefreshListView
				.getLayoutParams();
		emotionLayout.setVisibility(View.GONE);
		micPhoneView.setVisibility(View.GONE);
		llp.topMargin = 0;
		llp.height = msgListHeight;
		msgRefreshListView.setLayoutParams(llp);
	}

	/**
	 * Runs once a chat session is available, either at once from onCreate or after login. It
	 * configures the action bar for the chat type, registers the contact listener and the three
	 * ordered broadcast receivers, loads stored messages, resends unsent ones and attaches the
	 * adapter.
	 */
	void onLogginFinish() {
		mActionbar.setHomeBtnAsBack(this);
		mActionbar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
		// A single chat gets a home-page button and a menu button.
		if (chatType == CHATTYPE_SINGLE) {
			mActionbar.setBackgroundResource(R.drawable.im_topbar_bg);
			mActionbar.addOperateButton(R.drawable.hp_icon_homepage,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 友盟统计
							MobclickAgent.onEvent(context, "enterHp_bysingchat_overflow");
							ListenerFactory_Person.gotoHomePage(context,Integer.valueOf(toChatID_String));
						}
					});
	 // The menu offers one item whose label depends on whether this person is in Relation's block
	 // list; choosing it removes them from the list or adds them. onPause saves the list to shared
	 // preferences.
	 mActionbar.addOperateButton(R.drawable.hp_icon_more, new View.OnClickListener() {
				boolean isBlack;
				@Override
				public void onClick(View v) {
					isBlack=false;
					for(String s:(Relation.getBlackPersonList())){
						if(s.equals(toChatID_String+"")){
							isBlack=true;
							break;
						}
					}
					String[] items=null;
					if(isBlack)
						items="解除屏蔽".split(",");
					else
						items="屏蔽对方".split(",");
					// Splitting a text with no commas just yields a one-item array, so the dialog
					// shows one choice and which == 0 is that choice.
					new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
								if(which==0){
									if(isBlack){
										for(String s:Relation.getBlackPersonList()){
											if(s.equals(toChatID_String)){
												Relation.getBlackPersonList().remove(s);
												break;
											}
										}
									}else{
										Relation.getBlackPersonList().add(toChatID_String);
									}
								}
						}
					}).create().show();
				}
			});
			
		}

		else if (chatType == CHATTYPE_NIGHT_GROUP) {
			// A night-chat room gets exit, member-list and notice buttons.
			mActionbar.setBackgroundResource(R.drawable.slumberparty_topbar_bg);
			mActionbar.setHomeBtnAsBack(this);
			mActionbar.addOperateButton(R.drawable.slumberparty_icon_exit,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialog add = new AlertDialog.Builder(context)
									.setMessage("你将完全退出房间，房间聊天信息不再保存。")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Leaving runs on a background thread. The room's
													// cached info is removed and the UI is told to toast
													// and finish right away, without waiting for the
													// server.
													new Thread() {

														@Override
														public void run() {
															MibevioApp.roomInfoMap.remove(""
																	+ toChatID_String);
															handler.post(new Runnable() {

																@Override
																public void run() {
																	Toast.makeText(
																			context,
																			"晚安~",
																			1)
																			.show();
																	finish();
																}
															});
															// isRoomBackOk holds 1 for this room while the leave
															// request is in flight and is set back to 0
															// afterwards.
															MibevioApp.isRoomBackOk.put(
																	"" + toChatID_String,
																	1);
															NetworkTool
																	.ChatNightUserLeave("uid="
																			+ User.getSelf()
																					.getId()
																			+ "&groupid="
																			+ toChatID_String);
															MibevioApp.isRoomBackOk.put(
																	"" + toChatID_String,
																	0);
														}
													}.start();

												}
											}).setNegativeButton("取消", null)
									.create();
							add.show();
						}
					});
			mActionbar.addOperateButton(R.drawable.slumberparty_icon_member,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(context,
									Act_MemberList.class);
							it.putExtra("groupid", toChatID_String);
							it.putExtra("ishide", isHide);
							startActivity(it);
						}
					});

			// The notice button carries a red dot. It opens the notice at once when isNewRoomDesc
			// flags a non-zero value for this room; otherwise the dot is hidden.
			// NewMessageBroadcastReceiver can turn it back on later.
			View descButton = LayoutInflater.from(context).inflate(
					R.layout.chatnight_desc, null);
			dot = descButton.findViewById(R.id.ivRedDot);
			if (MibevioApp.isNewRoomDesc.get(toChatID_String) != null
					&& (MibevioApp.isNewRoomDesc.get(toChatID_String) != 0))
				showPopUpDesc();
			else
				dot.setVisibility(View.GONE);

			class GongGaoClick implements View.OnClickListener {

				@Override
				public void onClick(View v) {
					showPopUpDesc();
				}
			}

			mActionbar.addOperateButton(descButton, new GongGaoClick());
		}

		// 注册联系人相关的listener
		EMContactManager.getInstance().setContactListener(
				new IMContactListener());
		// 注册广播，接收新消息
		msgReceiver = new NewMessageBroadcastReceiver();
		// All three receivers use priority 5 so they run ahead of lower-priority receivers for the
		// same SDK broadcasts, which this screen then aborts.
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		intentFilter.setPriority(5);
		registerReceiver(msgReceiver, intentFilter);
		IntentFilter ackMessageIntentFilter = new IntentFilter(
				EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(5);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		IntentFilter deliveryAckMessageIntentFilter = new IntentFilter(
				EMChatManager.getInstance()
						.getDeliveryAckMessageBroadcastAction());
		deliveryAckMessageIntentFilter.setPriority(5);
		registerReceiver(deliveryAckMessageReceiver,
				deliveryAckMessageIntentFilter);

		// 获取当前聊天对话
		if (chatType == CHATTYPE_SINGLE) {
			// The boolean picks a single-chat conversation (false) or a group one (true) for the
			// same id.
			conversations = EMChatManager.getInstance().getConversation(
					toChatID_String, false);// 单聊
		} else {
			conversations = EMChatManager.getInstance().getConversation(
					toChatID_String, true);
		}

		// Copies the conversation's messages into the shared list so the adapter and paging work
		// on one list that this class owns.
		if (conversations.getAllMessages() != null) {
			messages.addAll(conversations.getAllMessages());
		}

		// Messages still in CREATE status were never sent; each is sent again with a fresh retry
		// callback.
		for (EMMessage m : messages) {
			if (m.status == EMMessage.Status.CREATE) {
				EMChatManager.getInstance().sendMessage(m,
						new OnSendCallBack(m));
			}

		}
		// 收集大图地址
		getAllPicLargeUriList();
		Log.i("IMTEST", "conv:" + conversations.getMsgCount());

		// The adapter reads messages directly, and the list starts scrolled to the newest row.
		adapter = new ChatListAdapter();
		msgListView.setAdapter(adapter);
		msgListView.setSelection(msgListView.getCount() - 1);

		// Pulling down loads up to 20 older messages before the conversation's first message and
		// inserts them at the front. With no messages at all, nothing is loaded and the refresh
		// simply completes.
		msgRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (conversations.getLastMessage() != null) {
							List<EMMessage> lists = null;
							if (chatType == CHATTYPE_SINGLE) {
								lists = conversations.loadMoreMsgFromDB(
										conversations.getMessage(0).getMsgId(),
										20);
							} else {
								lists = conversations.loadMoreGroupMsgFromDB(
										conversations.getMessage(0).getMsgId(),
										20);

							}
							messages.addAll(0, lists);
						}
						adapter.notifyDataSetChanged();
						msgRefreshListView.onPullDownRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

		// Runs only after the conversation is loaded, so a lollipop sent by dealAction lands in
		// the list.
		dealAction();
	}

	/**
	 * Only action 2 is handled, sending a lollipop; any other value, including a missing one (-1),
	 * does nothing.
	 */
	private void dealAction() {
		int action = getIntent().getIntExtra("action", -1);
		if (action != -1) {
			switch (action) {
			case 2:
				sendLollipop();
				break;
			}
		}
	}

	/**
	 * Calls the add-friend endpoint on a worker thread and handles the response on the UI thread.
	 * On success it sends a "lovePYZ"-prefixed JSON chat message carrying the sender and receiver
	 * texts plus a share payload; otherwise it shows the server's tip.
	 */
	public void sendPushFriendAgreed() {
		final ProgressDialog pro = ProgressDialog.show(context, "", "正在加好友~");
		pro.setCancelable(true);
		pro.setCanceledOnTouchOutside(true);
		Thread t = new Thread() {

			@Override
			public void run() {
				// Blocking network call, allowed here because the thread runs through ThreadUtil,
				// not on the UI thread.
				final ReponseDo mo = NetworkUser.UserFriendAdd(toChatId_long);
				handler.post(new Runnable() {
					@Override
					public void run() {
						pro.dismiss();
						if (mo.isSucc()) {
							String senderT = "你已同意添加对方为好友，快点聊聊吧~";
							String receiverT = "我已同意添加你为好友，快点聊聊吧~";
							InnerShare innerShare = InnerShareFactory
									.createToPushFriendAgreed(User.getSelf()
											.getId());
							JSONObject json = IMUtil.getMsgBaseJson(
									toChatId_long, senderT, receiverT, senderT,
									receiverT, "有人已同意添加你为好友",// 圆角框内容
									innerShare);
							if (json != null) {
								sendText("lovePYZ" + json.toString());
							}

							DoUtil.showToast(context, "成功加对方为好友");
						}

						else {
							DoUtil.showToast(context, mo.getTip());
						}
					}
				});
			}

		};
		ThreadUtil.execute(t);
	}

	/**
	 * Same flow as sendPushFriendAgreed, using the home-page like endpoint; the server's data
	 * string is the number of lollipops left to send today.
	 */
	public void sendLollipop() {
		final ProgressDialog pro = ProgressDialog
				.show(context, "", "正在送他一个棒棒糖~");
		pro.setCancelable(true);
		pro.setCanceledOnTouchOutside(true);
		Thread t = new Thread() {

			@Override
			public void run() {
				final ReponseDo mo = NetworkUser
						.UserHomePageZanSend(toChatId_long);
				handler.post(new Runnable() {
					@Override
					public void run() {
						pro.dismiss();
						if (mo.isSucc()) {
							MobclickAgent.onEvent(context, "homepage_zan_succ");
							// Count 3 produces a "3 left" toast; count 0 produces the "all sent"
							// toast. Both go on to send the chat message and bump the local
							// counter. A negative count skips all of that silently.
							int count = Integer.valueOf(mo.getDataString());
							if (count >= 0) {

								if (count > 0) {
									DoUtil.showToast(context, "成功^_^...你今天还有"
											+ count + "根棒棒糖可以送给你想送的人哦");
								} else {
									DoUtil.showToast(context,
											"成功^_^...你已经送完了今天所有的棒棒糖");
								}

								String senderT = "你二话没说，送了ta一支棒棒糖。";
								String receiverT = "ta二话没说，送了你一支棒棒糖。";
								InnerShare innerShare = InnerShareFactory
										.createToOperateSendLolipop(User
												.getSelf().getId());
								JSONObject json = IMUtil.getMsgBaseJson(
										toChatId_long, senderT, receiverT,
										"你送给了对方一支棒棒糖", "有人悄悄地送了你一支棒棒糖^_^",// 圆角框内容
										"有人悄悄地送了你一支棒棒糖^_^", innerShare);
								if (json != null) {
									sendText("lovePYZ" + json.toString());
								}
								// Increments the cached person's lollipop count in the local
								// database and posts LolipopCountChangedEvent so other screens
								// showing this person can refresh.
								Person p = DbUser.getInstance().loadPerson(
										toChatId_long);
								p.setHomepageZanCount(p.getHomepageZanCount() + 1);
								DbUser.getInstance().savePerson(p);
								MibevioApp.getOtto()
										.post(new LolipopCountChangedEvent(
												toChatId_long));
							}

						}

						else {
							DoUtil.showToast(context, mo.getTip());
						}
					}
				});
			}

		};
		ThreadUtil.execute(t);
	}

	/**
	 * Saves chat-list state as the screen leaves the foreground: it resets keyboard flags, stops
	 * the sensor, zeroes this contact's unread count and, after a send in a single chat, moves
	 * this contact to the front with a summary of the last message.
	 */
	@Override
	public void onPause() {
		super.onPause();
		keyboardIsOpened = 0;
		notChangeSeg = 0;
		isOnStage = false;
		_sensorManager.unregisterListener(this);
		// c is only filled and used on the isSendedMsg branch.
		ContactItemInfo c = new ContactItemInfo();
		int loc = -1;
		// Finds this person in the shared contact list; loc remembers the index so the old entry
		// can be removed before the fresh one is inserted at 0.
		for (int i = 0; i < Relation.getConcactList().size(); i++) {
			if (Relation.getConcactList().get(i).toPersonID == toChatId_long) {
				Relation.getConcactList().get(i).unReadCount = 0;
				loc = i;
				break;
			}
		}
		// Posted even when no contact entry matched, so any unread-badge listener recounts.
		MibevioApp.getOtto().post(new UnreadCountUpdateEvent());
		if (isSendedMsg && chatType == CHATTYPE_SINGLE) {
			if (loc != -1)
				Relation.getConcactList().remove(loc);
			EMMessage message = null;
			if (messages.size() > 0) {
				message = messages.get(messages.size() - 1);
			}

			if (message == null)
				return;
			// 更新已联系人列表
			c.unReadCount = 0;
			c.toPersonID = toChatId_long;
			String m = "";
			if (message.getType() == EMMessage.Type.TXT) {
				m = ((TextMessageBody) message.getBody()).getMessage();
				// Messages starting with "lovePYZ" hold JSON after the 7-character prefix; the
				// contact list shows its receiverConT field instead of the raw JSON. On a parse
				// error the raw text stays.
				if (m.startsWith("lovePYZ")) {
					try {
						m = new JSONObject(m.substring(7))
								.getString("receiverConT");
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} else if (message.getType() == EMMessage.Type.IMAGE)
				m = "[图片]";
			else if (message.getType() == EMMessage.Type.VOICE)
				m = "[语音]";
			c.lastMsg = m;
			Relation.getConcactList().add(0, c);

		}
		// Saves both the block list and the contact list to shared preferences.
		IMUtil.putBlackPersonToSp();
		IMUtil.putConcactToSp();
		// Cleared here and set in onResume, so MibevioApp.toChatId holds this chat's id only while
		// the screen is in front.
		MibevioApp.toChatId = 0;

	}

	@Override
	public void onResume() {
		super.onResume();
		isOnStage = true;
		// 清除图片列表
		pathList.clear();
		// The proximity listener is active only while the screen is visible.
		_sensorManager.registerListener(this, mProximiny,
				SensorManager.SENSOR_DELAY_NORMAL);
		// Catches up on messages that reached the conversation while the screen was paused. It
		// walks back from the newest message until it meets the last one already shown. Each new
		// one is inserted at the same index, so they end up in time order. Worked case: with 3 new
		// messages, i goes 1, 2, 3 inserting newest, then middle, then oldest at index last, and i
		// = 4 hits the known id and stops. At most 9 are added, since the loop quits once i
		// reaches 10.
		if (conversations != null) {
			if (conversations.getMsgCount() > 0) {
				int i = 1;
				String lastMsgId = messages.get(messages.size() - 1).getMsgId();
				int last = messages.size();

				while (true) {
					if (!conversations
							.getMessage(
									conversations.getMsgCount() - i).getMsgId()
							.equals(lastMsgId)) {
						messages.add(last, conversations
								.getMessage(conversations.getMsgCount() - i));
					} else
						break;
					i++;
					if (i >= 10)
						break;
				}

			}

		}

		// The adapter is null until onLogginFinish has run.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// 防重错误
		try {
			// Group or other ids that do not parse as an int leave MibevioApp.toChatId at the 0
			// set by onPause.
			MibevioApp.toChatId = Integer.valueOf(toChatID_String);
		} catch (Exception e) {
		}

	}

	// 打开软键盘
	void onUpBoard(View v, int viewH) {
		// Opens the emoji or voice panel v in place of the keyboard. It hides the keyboard, hides
		// the other panel, shows v, shifts the list by viewH through extrusionMsgList and slides v
		// in.
		Log.i("CHATROOM", "背景图下移-View");
		downBottomBackImage();
		// Tells KeyboardShowListener not to reset the list height when the keyboard goes away
		// because of this panel.
		notChangeSeg = 1;
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(((View) v).getApplicationWindowToken(), 0);
		if (v == emotionLayout)
			micPhoneView.setVisibility(View.GONE);
		else
			// 关表情层
			emotionLayout.setVisibility(View.GONE);
		v.setVisibility(View.VISIBLE);
		android.widget.LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) msgRefreshListView
				.getLayoutParams();
		// Uses the visible content height, so short conversations shrink the list instead of
		// pushing rows off the top.
		int sumH = getMsgListChHeight();
		extrusionMsgList(viewH, sumH, llp);
		msgRefreshListView.setLayoutParams(llp);
		// 动画
		Animation alphaAnim = new TranslateAnimation(0, 0,
				DensityUtil.getHeight() / 2, 0);
		// The panel slides up from half the screen height to its place over 500 ms.
		alphaAnim.setDuration(500);
		v.startAnimation(alphaAnim);

	}

	private void sendPicByUri(String selectedImage) {
		isSendedMsg = true;
		File file = new File(ImageDownloader.Scheme.FILE.crop(selectedImage));
		if (!file.exists()) {
			Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		// 把图片加入消息列表
		largePicPathList.add(selectedImage);
		// The URI is added to the picture list before sending, matching the order
		// getAllPicLargeUriList would build for a sent image.
		sendPicture(file.getAbsolutePath());

	}

	/**
	 * 发送图片
	 * 
	 * @param filePath
	 */
	private void sendPicture(final String filePath) {
		// Builds an image message to the current chat. The group chat type is set only for the
		// night-chat type; every other type keeps the SDK's default.
		String to = toChatID_String;
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		if (chatType == CHATTYPE_NIGHT_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}

		message.setReceipt(to);
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		message.addBody(body);
		// Added to the list before sending, so the row shows right away and OnSendCallBack later
		// refreshes it with the send result.
		messages.add(message);
		try {
			EMChatManager.getInstance().sendMessage(message,
					new OnSendCallBack(message));
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChangedAndToBottom();
		// Marks the result OK for whatever activity started this chat.
		setResult(RESULT_OK);

	}

	/**
	 * 发送文本消息
	 * 
	 * @param string
	 */
	private void sendText(String string) {
		// Same flow as sendPicture for text. It is also the path for "lovePYZ" system messages
		// from sendPushFriendAgreed and sendLollipop, and those count as a user send for onPause.
		isSendedMsg = true;
		EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// 如果是群聊，设置chattype,默认是单聊
		if (chatType == CHATTYPE_NIGHT_GROUP) {
			msg.setChatType(EMMessage.ChatType.GroupChat);
		}
		TextMessageBody body = new TextMessageBody(string);
		// 设置消息body
		msg.addBody(body);
		msg.setReceipt(toChatID_String);
		// The message goes into the list before sendMessage, so the row appears even if sending
		// fails; failures go through OnSendCallBack's retry.
		messages.add(msg);
		EMChatManager.getInstance().sendMessage(msg, new OnSendCallBack(msg));
		try {
			adapter.notifyDataSetChangedAndToBottom();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 发送语音
	 * 
	 * @param filename
	 * @param time
	 */
	private void sendVoice(String filename, int time) {
		// Called from the voice panel's stop listener with the recorded file and its length.
		isSendedMsg = true;
		String to = toChatID_String;
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		if (chatType == CHATTYPE_NIGHT_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.setReceipt(to);
		VoiceMessageBody body = new VoiceMessageBody(new File(filename), time);
		message.addBody(body);
		// Same list-then-send order as the other send paths.
		messages.add(message);
		try {
			EMChatManager.getInstance().sendMessage(message,
					new OnSendCallBack(message));
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter.notifyDataSetChangedAndToBottom();
		setResult(RESULT_OK);

	}

	/**
	 * Toggles the room-notice popup under the action bar and hides the red dot. The text comes
	 * from shared preferences under a key built from this room's id; an empty value shows a
	 * centered placeholder, which is not clickable.
	 */
	void showPopUpDesc() {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		final TextView t = new TextView(context);
		t.setPadding(dip2px(16), 0, dip2px(16), dip2px(26));
		// The stored text is the value the broadcast receiver compares against a new
		// "editGroupDesc" notice to decide whether to light the dot.
		String text = SpUtil.loadString(SpKey.CHAT_ROOM_DESC_STRING_ADDID
				.setAppend("" + toChatID_String));
		if (text.length() < 1) {
			t.setText("（无公告）");
			t.setGravity(Gravity.CENTER);
		} else
			t.setText(text);
		t.setTextColor(0xffffffff);
		t.setTextSize(15);
		t.setMaxLines(3);
		t.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a real notice opens the full-text screen; the placeholder does nothing.
				if (text.length() >= 1) {
					Intent it = new Intent(Act_Chat.this, Act_Desc.class);
					it.putExtra("text", t.getText().toString());
					startActivity(it);
				}
			}
		});
		
		ImageView im=new ImageView(context);
		im.setImageResource(R.drawable.slumberparty_image_noticeboard);
		
		ll.addView(im);
		
		ll.addView(t);
		ll.setGravity(Gravity.CENTER);
		dot.setVisibility(View.GONE);
		// A new popup is built on each open. A call while it is showing goes to the else branch
		// and closes it.
		if (!popIsShowing || pop == null) {
			pop = new PopupWindow(ll, DensityUtil.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setContentView(ll);
			ColorDrawable cd = new ColorDrawable(0xe533b5e5);
			pop.setBackgroundDrawable(cd);
			pop.setOutsideTouchable(true);
			
			pop.showAsDropDown(mActionbar);
			popIsShowing = true;
			// popIsShowing stays true for 200 ms after any dismissal, including an outside touch.
			// A notice-button tap in that window goes to the else branch instead of reopening the
			// popup at once.
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// The Timer cancels itself after its single run so its thread ends.
					final Timer t = new Timer();
					t.schedule(new TimerTask() {

						@Override
						public void run() {
							popIsShowing = false;
							t.cancel();
							handler.post(new Runnable() {

								@Override
								public void run() {
								}
							});
						}
					}, 200);
				}
			});

		} else {
			pop.dismiss();
			popIsShowing = false;
		}
	}

	// 使得背面图适应软键盘
	void upBottomBackImage() {

		// Lifts the bottom background image to 50 dp, above the input bar. It only runs for
		// non-single chats, and imBottomBack is created only for the night-chat type.
		if (chatType != CHATTYPE_SINGLE) {
			android.widget.RelativeLayout.LayoutParams rlp = (android.widget.RelativeLayout.LayoutParams) imBottomBack
					.getLayoutParams();
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rlp.bottomMargin = dip2px(50);
			Log.i("CHATROOM", "11111背景图上抬-View");
		}

	}

	// 播放语音时根据距离传感器切换听筒/外放
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Acts only while ChatListItem.isRun is true. A reading equal to the sensor's maximum
		// range means nothing is near, so the normal mode is used; any closer reading switches to
		// in-call mode with a toast.
		if (ChatListItem.isRun == true) {
			float f_proximiny = event.values[0];
			Log.v("tag", "-->  " + f_proximiny + "  |  "
					+ mProximiny.getMaximumRange());
			if (f_proximiny == mProximiny.getMaximumRange()) {
				audioManager.setMode(AudioManager.MODE_NORMAL);

			} else {
				Toast.makeText(this, "听筒模式", 1).show();
				audioManager.setMode(AudioManager.MODE_IN_CALL);
			}

		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always goes through onBackClick, which closes the keyboard before finishing; other
		// keys get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK ? onBackClick() : super
				.onKeyDown(keyCode, event);

	}

	/***
	 * 返回事件
	 * 
	 * @return
	 */
	public boolean onBackClick() {

		// The keyboard is hidden before finishing so it does not stay on screen over the previous
		// activity.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(editMsgText.getWindowToken(), 0);

		finish(0);

		return true;
	}

	// 列表适配器
	class ChatListAdapter extends BaseAdapter {

		/**
		 * Row count is the shared messages list; rows are built straight from it, so getItem and
		 * getItemId are not used.
		 */
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses a ChatView when possible and fills it from the message. A message within 15
		 * minutes (900000 ms) of the one before gets setFollowView(0) with a transparent colour;
		 * the first row, or one after a longer gap, gets flag 1 with a visible colour. Night chat
		 * uses a translucent white and the others a grey.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChatView fi = convertView == null ? new ChatView(Act_Chat.this,
					chatType) : (ChatView) convertView;
			final EMMessage msg = (EMMessage) messages.get(position);
			fi.setItem(msg);
			if (position != 0
					&& (msg.getMsgTime() - messages.get(position - 1)
							.getMsgTime()) <= (1000 * 60 * 15))
				fi.setFollowView(0, 0x00000000);
			else {
				if (chatType == CHATTYPE_NIGHT_GROUP) {
					fi.setFollowView(1, (0x85ffffff));
				} else {
					fi.setFollowView(1, (0xff7a7a7a));
				}
			}
			final ChatView finalCV = fi;
			// With real identities, the profile id is the chat partner for received single-chat
			// messages, the sender field for received group messages, and the user's own id for
			// sent ones. The profile arrives through a callback and is applied on the UI thread. A
			// recycled row may briefly keep the previous head until that callback runs.
			if (!isHide) {
				try {

					long pid;
					if (chatType == CHATTYPE_SINGLE) {
						if (msg.direct == EMMessage.Direct.RECEIVE)
							pid = Integer.valueOf(toChatID_String);
						else
							pid = myPersonID;
					} else {
						if (msg.direct == EMMessage.Direct.RECEIVE)
							pid = Integer.valueOf(msg.getFrom());
						else
							pid = myPersonID;
					}
					// Nicknames are set only for group rows; single-chat rows show heads only.
					Person.callPerson(myPersonID, pid,
							new GetPersonInfoThread.OnUpUIListener() {

								@Override
								public void onSuccUpdateUI(final Person p) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											finalCV.setHead(p.getHeadUrl(),
													p.getId().longValue());
											if (chatType != CHATTYPE_SINGLE) {
												finalCV.setNick(p.getNickName());
											}
										}
									});
								}

								@Override
								public void onFailedUpdateUI(int errCode) {

								}

							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// In anonymous mode the user's own rows use myHideInfo for this room, and others'
				// rows scan the room's JSON array for the entry whose uid equals the sender. A
				// missing or malformed entry is logged and the row keeps what it had.
				try {
					if ((myPersonID + "").equals("" + msg.getFrom())) {
						JSONObject info = new JSONObject(
								MibevioApp.myHideInfo.get(toChatID_String));

						finalCV.setHead(info.getString("header"));
						finalCV.setNick(info.getString("nickname"));
						Log.i("IMTEST 我的匿名信息", info.toString());
					} else {
						JSONArray mya = new JSONArray(
								MibevioApp.roomInfoMap.get("" + toChatID_String));
						Log.i("IMTEST  房间匿名信息", mya.toString());
						for (int i = 0, len = mya.length(); i < len; i++) {
							if (mya.getJSONObject(i).getString("uid")
									.equals("" + msg.getFrom())) {
								finalCV.setHead(mya.getJSONObject(i).getString(
										"header"));
								finalCV.setNick(mya.getJSONObject(i).getString(
										"nickname"));
							}
						}
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			return fi;
		}

		/**
		 * Rows are not selectable as list items; any interaction is handled inside ChatView.
		 */
		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		// 通过handler在主线程刷新
		@Override
		public void notifyDataSetChanged() {
			// Refreshes are always posted to the handler, so SDK callbacks and receivers on other
			// threads can call this; the actual refresh runs on the UI thread.
			handler.post(new Runnable() {
				public void run() {
					ChatListAdapter.super.notifyDataSetChanged();
				}
			});
		}

		// 刷新并且至尾部
		public void notifyDataSetChangedAndToBottom() {
			// Refreshes, jumps to the last row and raises shouldToBottom for 500 ms.
			handler.post(new Runnable() {
				public void run() {
					ChatListAdapter.super.notifyDataSetChanged();
					msgListView.setSelection(msgListView.getCount() - 1);
					// 防止两个timer守护同一个thread，否则使得timer失败
					shouldToBottom++;
					// Interrupting the earlier helper wakes it from sleep early. It logs the
					// interruption and still posts its decrement, so each increment is matched by
					// one decrement at most.
					if (timer != null) {
						timer.interrupt();
					}
					timer = new Thread(new Runnable() {
						public void run() {
							// 0.5秒后计数减一
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {

								e.printStackTrace();
							}
							handler.post(new Runnable() {
								public void run() {
									// An image row that loaded may have taken this count already.
									if (shouldToBottom > 0) {
										shouldToBottom--;
									}
								}
							});
						}
					});
					timer.start();
				}
			});
		}

		/**
		 * Direct refresh for callers already on the UI thread.
		 */
		public void notifyDataSetChangedWithoutHandler() {
			super.notifyDataSetChanged();
		}

	}

	/**
	 * Toggles the emoji panel: open closes it with onDownBoard, closed opens it with onUpBoard at
	 * the panel's own height.
	 */
	class ClickShowEmotionListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (emotionLayout.getVisibility() == View.VISIBLE) {
				onDownBoard();
			} else {
				onUpBoard(emotionLayout, emotionLayout.getMyHeight());
			}
			DoUtil.addAnimation((View) v);
		}
	}

	/**
	 * Same toggle for the voice panel.
	 */
	class ClickShowVoiceListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (micPhoneView.getVisibility() == View.VISIBLE) {
				onDownBoard();
			} else {
				onUpBoard(micPhoneView, micPhoneView.getMyHeight());
			}
			DoUtil.addAnimation((View) v);
		}
	}

	/**
	 * Download callback attached to each incoming image or voice body. Failure and success both
	 * refresh the list; success also scrolls to the bottom, since a finished image can change row
	 * height.
	 */
	private class DownCallBack implements EMCallBack {
		EMMessage msg;

		public DownCallBack(EMMessage msg) {
			super();
			this.msg = msg;
		}

		@Override
		public void onError(int arg0, String arg1) {
			Log.i("IMTEST_FILE",
					"DOWN ERROR!"
							+ ((FileMessageBody) msg.getBody()).getFileName());
			adapter.notifyDataSetChanged();

		}

		@Override
		public void onProgress(int arg0, String arg1) {

		}

		@Override
		public void onSuccess() {
			adapter.notifyDataSetChangedAndToBottom();
			Log.i("IMTEST_FILE",
					"DOWN SUCC!"
							+ ((FileMessageBody) msg.getBody()).getFileName());
		}
	}

	/**
	 * Leaves the screen with a toast when the group being shown is destroyed or the user is
	 * removed from it. Other group ids are ignored. Both cases hop to the UI thread first.
	 */
	class GroupListener extends GroupReomveListener {

		@Override
		public void onGroupDestroy(final String groupId, String groupName) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 群被解散，提示用户并直接finish
					if (toChatID_String.equals(groupId)) {
						Toast.makeText(Act_Chat.this, "当前群聊已被群创建者解散", 1)
								.show();
						finish();
					}
				}
			});
		}

		@Override
		public void onUserRemoved(final String groupId, String groupName) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// 提示用户被移出群，直接finish
					if (toChatID_String.equals(groupId)) {
						Toast.makeText(Act_Chat.this, "你被群创建者从此群中移除", 1)
								.show();
						finish();
					}
				}
			});
		}

	}

	/**
	 * Registered in onLogginFinish; none of its callbacks take any action.
	 */
	private class IMContactListener implements EMContactListener {

		@Override
		public void onContactAdded(List<String> usernameList) {
		}

		@Override
		public void onContactAgreed(String username) {
		}

		@Override
		public void onContactRefused(String username) {
		}

		@Override
		public void onContactInvited(String username, String reason) {
		}

		@Override
		public void onContactDeleted(List<String> usernameList) {
		}
	}

	// 键盘显示监听器
	class KeyboardShowListener implements
			ViewTreeObserver.OnGlobalLayoutListener {

		/**
		 * Infers the keyboard from the gap between the root view height and the visible window
		 * frame. A gap above the status bar height plus 20 px counts as open; then the panels are
		 * closed and the list is squeezed by the keyboard height, once per opening. A smaller gap
		 * counts as closed, and the list is restored only if the keyboard was seen open and no
		 * panel took its place (notChangeSeg <= 0).
		 */
		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			rootLayout.getWindowVisibleDisplayFrame(r);
			int screenHeight = rootLayout.getRootView().getHeight();
			int heightDifference = screenHeight - (r.bottom - r.top);
			android.widget.LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) msgRefreshListView
					.getLayoutParams();

			Log.i("MXMXMXMX", "sb sb " + heightDifference);
			if (heightDifference > DensityUtil.getStatusBarHeight() + 20) { // 如果键盘弹出
				if (keyboardIsOpened != 1) {
					Log.i("CHATROOM", "背景图上抬-键盘");
					upBottomBackImage();
					// 防止切换到emotion时相应动画又出现
					emotionLayout.setVisibility(View.GONE);
					// The status bar is part of the gap even with no keyboard, so it is subtracted
					// to get the keyboard's own height.
					int keyBoardHeight = heightDifference
							- DensityUtil.getStatusBarHeight();
					micPhoneView.setVisibility(View.GONE);
					int sumH = getMsgListChHeight();
					extrusionMsgList(keyBoardHeight, sumH, llp);
					keyboardIsOpened = 1;
				}
			} // keyboard probably just became hidden
			else {
				if ((keyboardIsOpened != 0) && notChangeSeg <= 0) {

					upBottomBackImage();
					keyboardIsOpened = 0;
					llp.topMargin = 0;
					llp.height = msgListHeight;
					msgRefreshListView.setLayoutParams(llp);
				}
			}

		}
	}

	/**
	 * Handles each new-message broadcast. Group messages are matched by their target (the group
	 * id) instead of the sender. "chatnight" text messages are control messages and never enter
	 * the list. Everything else is appended only if it belongs to the open chat.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String username = intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				username = message.getTo();
			}
			// 如果是当前对话的消息，刷新聊天页面
			if (message.getType() == EMMessage.Type.TXT) {
				TextMessageBody t = (TextMessageBody) message.getBody();
				// The JSON starts after the 9-character "chatnight" prefix. An "editGroupDesc" for
				// this room whose desc differs from the stored one lights the red dot; every
				// control message returns without being shown.
				if (t.getMessage().startsWith("chatnight")) {
					String js = t.getMessage().substring(9);
					try {
						JSONObject o = new JSONObject(js);
						if (o.getString("message").equals("editGroupDesc")) {
							String id = o.getLong("groupid") + "";

							if (id.equals(toChatID_String)) {
								if (SpUtil.loadString(SpKey.CHAT_ROOM_DESC_STRING_ADDID
										.setAppend("" + toChatID_String)).equals(
										o.getJSONObject("data")
												.getString("desc"))) {
									return;
								}
								handler.post(new Runnable() {
									@Override
									public void run() {
										dot.setVisibility(View.VISIBLE);
									}
								});
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}

			}
			// Image and voice messages get a download callback so the row refreshes when the file
			// arrives; image URLs are also appended to the picture list to keep it in message
			// order.
			if (username.equals(toChatID_String)) {
				if (message.getType() == EMMessage.Type.IMAGE
						|| message.getType() == EMMessage.Type.VOICE) {
					((FileMessageBody) message.getBody())
							.setDownloadCallback(new DownCallBack(message));
					if (message.getType() == EMMessage.Type.IMAGE) {
						largePicPathList
								.add(((ImageMessageBody) message.getBody())
										.getRemoteUrl());
					}
				}

				messages.add(message);
				adapter.notifyDataSetChangedAndToBottom();// 刷新聊天页面
			}

		}
	}

	/**
	 * Login result handler for onCreate. Success posts onLogginFinish to the UI thread. Failure
	 * toasts and tries one more login, which on success reloads night-chat info and then runs
	 * onLogginFinish.
	 */
	private class OnLogFinished implements EMCallBack {

		@Override
		public void onError(int code, String message) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					// 登陆失败，提示并重新登录
					Toast.makeText(Act_Chat.this, "登陆聊天界面失败", 1).show();
					EMChatManager.getInstance().login(
							User.getSelf().getId() + "", "IM_PASSWORD_PLACEHOLDER",
							new EMCallBack() {
								@Override
								public void onSuccess() {
									// 重新加载群聊信息
									NetworkTool.getChatNightInfo(handler);
									handler.post(new Runnable() {
										@Override
										public void run() {
											onLogginFinish();
										}
									});
								}

								@Override
								public void onProgress(int progress,
										String status) {
								}

								@Override
								public void onError(int code, String message) {
								}
							});
				}
			});
		}

		@Override
		public void onProgress(int arg0, String arg1) {
		}

		@Override
		public void onSuccess() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onLogginFinish();
				}
			});

		}
	}

	/**
	 * Send callback with a retry count n. Each error resends with n + 1 until an error arrives
	 * with n == 3, when the list is only refreshed. A message is therefore sent at most four
	 * times: the first try and three retries.
	 */
	private class OnSendCallBack implements EMCallBack {

		EMMessage msg;
		int n;

		public OnSendCallBack(EMMessage msg, int n) {
			super();
			this.msg = msg;
			this.n = n;
		}

		public OnSendCallBack(EMMessage msg) {
			super();
			this.msg = msg;
			this.n = 0;
		}

		@Override
		public void onError(int arg0, String arg1) {
			Log.i("IMTEST_ONERRRRR!  " + n + "  " + msg.getMsgId(),
					msg.status.toString());
			if (n == 3)
				adapter.notifyDataSetChanged();
			else
				EMChatManager.getInstance().sendMessage(msg,
						new OnSendCallBack(msg, n + 1));
		}

		@Override
		public void onProgress(int arg0, String arg1) {

		}

		@Override
		public void onSuccess() {
			Log.i("IMTEST_ONSUCC!" + n, msg.status.toString());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Picture URIs for the image messages in the list, kept in message order.
	 * getAllPicLargeUriList, sendPicByUri and the new-message receiver all append to it.
	 */
	ArrayList<String> largePicPathList = new ArrayList<String>();

	/**
	 * Touching the list hides the keyboard and closes any open panel. When either was open, the
	 * touch is consumed, so the first tap only closes them and does not scroll.
	 */
	class TouchListViewListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean b = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				upBottomBackImage();
				// The flags are read before hiding the keyboard and panels, because those calls
				// change what they would report.
				b = (keyboardIsOpened == 1);
				if (emotionLayout.getVisibility() == View.VISIBLE
						|| micPhoneView.getVisibility() == View.VISIBLE)
					b = true;
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				if (emotionLayout.getVisibility() == View.VISIBLE
						|| micPhoneView.getVisibility() == View.VISIBLE) {
					emotionLayout.setVisibility(View.GONE);
					micPhoneView.setVisibility(View.GONE);
					onDownBoard();
				}
			}
			return b;
		}

	}
}
