/*
 * Runs as a started background service that listens for the chat SDK's new-message broadcasts,
 * keeps the contact list, chat-night room tables and notification counters held in the application
 * class up to date, and posts status-bar notifications. onCreate registers two receivers: one for
 * incoming messages and one for the dismiss action that resets the counters. Each incoming message
 * may update chat-night room state, send an organization receipt, move the sender's contact to the
 * top with a raised unread count, and, once the sender's profile loads asynchronously, build a
 * notification. onStartCommand is the other entry point, turning a flag extra into a screen
 * launch.
 */
package com.mibevio.ajd.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.Relation;
import com.mibevio.ajd.act.activity.ugc.msgbox.MsgBoxActivity;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.act.event.ChatNightInfoGetEvent;
import com.mibevio.ajd.act.event.UnreadCountUpdateEvent;
import com.mibevio.ajd.act.thread.GetPersonInfoThread;
import com.mibevio.ajd.component.imim.Act_Chat;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.dao.dominother.ContactItemInfo;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.network.NetworkTool;
import com.mibevio.ajd.plugin.ActivityTool;
import com.mibevio.ajd.util.IMUtil;
import com.mibevio.ajd.util.SpUtil;
import com.mibevio.ajd.util.StringUtil;
import com.mibevio.ajd.util.ThreadUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;

import org.apach.mjson.MJSONArray;
import org.apach.mjson.MJSONObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaemonService extends Service {

	/**
	 * Returns null, so the service cannot be bound and runs only when started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	
	/**
	 * Inside each receiver's onReceive this field is shadowed by the context parameter, so
	 * notification code there uses the receiver's context.
	 */
	Context context=DaemonService.this;
	
	@Override
	public void onCreate() {
		super.onCreate();
		


		// addNotification sets this action as the delete intent of non-zero-type notifications,
		// and receiving it resets the shared sender and message counters.
		IntentFilter dismissFilter=new IntentFilter("com.mibevio.ajd.onDismissIMNotifycation");
		registerReceiver(iMDismissNotifyReceiver, dismissFilter);
		
		
		// Priority 3 orders this receiver relative to other receivers of the same action when the
		// broadcast is delivered in order.
		IntentFilter iMMessageFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		iMMessageFilter.setPriority(3);
		registerReceiver(iMNewMessageReceiver, iMMessageFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("WOBUXIANGSI", "intent"+ intent);
		int flag = -1;
		// A null intent makes the extra read throw, and the catch then returns 0 without launching
		// anything.
		try {
			flag = intent.getIntExtra("flag", -1);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		// Flag routing: 1 opens the main screen, 2 the chat with personId, 3 the message box with
		// only new items, and 4 the ActivityTool page for serURL; any other value launches
		// nothing. FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to
		// start into.
		if (flag == 1) {

			final Intent it = new Intent();
			it.putExtra("flag", flag);
			it.setClass(DaemonService.this, MainActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(it);

		} else if (flag == 2) {
			// personId falls back to 0 when the extra is absent.
			long personId = intent.getLongExtra("personId", 0);

			final Intent it = new Intent();
			it.putExtra("personId", personId);
			it.setClass(DaemonService.this, Act_Chat.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(it);

		} else if (flag == 3) {

			final Intent it = new Intent();
			it.setClass(DaemonService.this, MsgBoxActivity.class);
			it.putExtra("isJustNew", true);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.startActivity(it);

		} else if (flag == 4) {
			String name = intent.getStringExtra("name");
			String url = intent.getStringExtra("serURL");
			Intent it = new Intent(DaemonService.this, ActivityTool.class);
			it.putExtra("name", name);
			it.putExtra("nativeType", 10);
			it.putExtra("serURL", url);
			it.putExtra("type", 0);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}

		// The base Service chooses the returned start mode; the flags argument passed here is the
		// constant 1, not the received flags.
		return super.onStartCommand(intent, 1, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}


	public void addUngetMsg(String msgId, int mode){

	}

	/**
	 * Handles each new message in a fixed order: chat-night bookkeeping, blacklist check,
	 * organization receipt for single-chat texts, contact update for non-group senders not on the
	 * blacklist, an asynchronous profile fetch that ends in a notification, and finally a save of
	 * the contact list.
	 */
	BroadcastReceiver iMNewMessageReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			final String uid=intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			final EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if (MibevioApp.shouldGetChatNightInfoFromIM){
				addChatNightInfo(intent);
				MibevioApp.getOtto().post(new ChatNightInfoGetEvent());
			}
			boolean isBlackPerson = false;
			// The sender is blacklisted when its id string equals any blacklist entry; a match
			// skips the contact update and the notification.
			for(String personId : Relation.getBlackPersonList()) {
				if(personId.equals(new StringBuilder(String.valueOf(message.getFrom())).toString())) {
					isBlackPerson = true;
					break;
				}
			}
			// Every single-chat text goes to ackOrganization, which only acts on lovePYZ-prefixed
			// payloads that carry a share id.
			if(message.getChatType() == ChatType.Chat && message.getType() == Type.TXT) {
				TextMessageBody tb = (TextMessageBody) message.getBody();
				String meses = tb.getMessage();
				ackOrganization(meses);
			}
			final boolean isBlack = isBlackPerson;

			JSONObject json = null;
			int type = 0;
			// Example: uid "42" already at index 5 with unReadCount 3 is removed and re-added at
			// index 0 with unReadCount 4; an unknown sender is added at the front with 1.
			if (message.getChatType() != ChatType.GroupChat && !isBlackPerson){
				ContactItemInfo contact = new ContactItemInfo();
				contact.unReadCount = 1;
				int loc = -1;

				for (int i = 0; i < Relation.getConcactList().size(); i++){
					if (new StringBuilder(String.valueOf(Relation.getConcactList().get(i).toPersonID)).toString().equals(uid)){
						contact.unReadCount = Relation.getConcactList().get(i).unReadCount+1;
						loc = i;
						break;
					}
				}

				if (loc != -1){
					Relation.getConcactList().remove(loc);
				}

				// A lovePYZ text carries a JSON payload whose type decides the preview below. If
				// parsing fails or type is missing, type stays 0 and the text is treated as plain.
				if (message.getType() == Type.TXT) {
					TextMessageBody tb = (TextMessageBody) message.getBody();
					if (tb.getMessage().startsWith("lovePYZ")) {
						try {
							json = new JSONObject(tb.getMessage().replace("lovePYZ", ""));
							type = json.getInt("type");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				try {
					// A non-numeric uid leaves toPersonID unset and is only logged.
					contact.toPersonID = Integer.valueOf(uid).intValue();
				}catch (Exception e) {
					e.printStackTrace();
				}

				String m = "";
				if (message.getType() == Type.TXT){
					// Only type-0 texts feed the notification summary: each distinct sender id is
					// added once to notiPersonIds, and each such message adds one to notiMsgCount.
					// Example: two texts from 42 and one from 57 give 2 senders and 3 messages.
					if (type == 0) {
						m = ((TextMessageBody)message.getBody()).getMessage();
						boolean lag = false;
						for (String strs : MibevioApp.notiPersonIds) {
							if (strs.equals(new StringBuilder(String.valueOf(uid)).toString())) {
								lag = true;
								break;
							}
						}
						if (lag == false) {
							MibevioApp.notiPersonIds.add(new StringBuilder(String.valueOf(uid)).toString());
						}
						MibevioApp.notiMsgCount += 1;
					} else {
						try {
							m = json.getString("receiverConT");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
				else
					if (message.getType() == Type.IMAGE){
						m = "[图片]";
					}
					else
						if (message.getType() == Type.VOICE){
							m = "[语音]";
						}
				contact.lastMsg = m;

				Relation.getConcactList().add(0,contact);

				MibevioApp.getOtto().post(new UnreadCountUpdateEvent());
			}else if(message.getChatType() == ChatType.GroupChat && message.getType() == Type.TXT) {
				// Group texts with the "chatnight" or "lovePYZ" prefix return here, after the
				// chat-night handling above, so they produce no notification and no contact save.
				if( (((TextMessageBody)message.getBody()).getMessage().startsWith("chatnight"))||(((TextMessageBody)message.getBody()).getMessage().startsWith("lovePYZ")) ) {
					return;
				}
			}
			// Copied into finals so the anonymous profile callback can read them.
			final int notifyType = type;
			final JSONObject notifyJson = json;
			// 获取发来消息的人的信息
			int toId = 0;
			try {
				toId = Integer.valueOf(message.getFrom());
			} catch (Exception e) {
			}
			// No notification is made when MibevioApp.toChatId is 1 or equals the sender, when the
			// sender is blacklisted, or when toId is 0. The notification is built only in the
			// success callback of the profile fetch, and failures are ignored.
			if (MibevioApp.toChatId != 1 && MibevioApp.toChatId != toId && !isBlack && toId != 0) {
				Person.callPerson(User.getSelf().getId(), toId, new GetPersonInfoThread.OnUpUIListener() {

					@Override
					public void onFailedUpdateUI(int errorCode) {

					}

					@Override
					public void onSuccUpdateUI(Person person) {
						String m = "";
						if(message.getType()==Type.TXT){
							m = ((TextMessageBody)message.getBody()).getMessage();
						}else if (message.getType()==Type.IMAGE){//图片
							m = "[图片]";
						}
						else if (message.getType()==Type.VOICE){//语音
							m = "[语音]";
						}
						String fromId;
						// Single chats key the notification by sender, and every other chat type
						// keys it by the recipient id from getTo, so one group shares a single
						// slot.
						if (message.getChatType() == ChatType.Chat) {
							fromId = message.getFrom();
						}
						else fromId = message.getTo();
						String ticker = "";
						// notifyJson is null for plain texts, so the read throws and ticker stays
						// empty; addNotification only uses it when type is non-zero.
						try{
							ticker = notifyJson.getString("receiverTicker");
						}catch (Exception e) {
							e.printStackTrace();
						}
						addNotification(context, notifyType, ticker,m,person,fromId);
					}
				});
			}

			// Saves the contact list for every message that reaches this point, group and
			// blacklisted ones included, before the profile fetch has finished.
			IMUtil.putConcactToSp();

		}
	};

	/**
	 * 用于社团回执
	 * @param mes
	 */
	private void ackOrganization(String mes) {
		// aid comes from the nested path share, url, params, id, where share is itself a JSON
		// string parsed a second time; any parse or lookup failure leaves aid empty and sends
		// nothing.
		String aid = "";
		if (mes.startsWith("lovePYZ")) {
			try {
				MJSONObject js = new MJSONObject(mes.replace("lovePYZ", ""));
				String share = js.getString("share");
				js = new MJSONObject(share);
				aid = js.getJSONObject("url").getJSONObject("params").getString("id");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!StringUtil.isBlank(aid)) {
			final String finalAid = aid;
			// The receipt is sent off the receiver thread with up to 4 attempts, stopping when the
			// response code is 0 and pausing 5 seconds after each failed attempt, the last one
			// included.
			ThreadUtil.execute(new Runnable() {

				@Override
				public void run() {
					int repeat = 4;
					while(repeat > 0) {
						repeat--;
						MJSONObject js =  NetworkTool.AckOrganizationNew("aid=" + finalAid +
								"&uid=" + User.getSelf().getId());
						if(js.getInt("code") == 0) {
							break;
						}
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

				}
			});
		}
	}

	/**
	 * mode is 0 if groupId is in the real list and 1 if it is in the hidden list; the hidden check
	 * runs second, so it wins when both match. Errors come back as objects with an error field:
	 * noGroups, or noThisGroup and noThisPerson, which also carry mode. A parse failure of the
	 * cached member list returns null.
	 */
	private MJSONObject searchChatNightPerson(String personId, String groupId) throws Exception {
		MJSONArray mya;
		int length = MibevioApp.CHATNIGHT_INFO_REALS.length();
		// 0真实的 1隐形的
		int mode = -1;

		for (int i = 0; i < length; i++) {
			if (MibevioApp.CHATNIGHT_INFO_REALS.getMJSONObject(i).getString("groupid").equals(groupId)) {
				mode = 0;
			} 
		}

		for (int i = 0; i < MibevioApp.CHATNIGHT_INFO_HIDES.length(); i++) {
			if (MibevioApp.CHATNIGHT_INFO_HIDES.getMJSONObject(i).getString("groupid").equals(groupId)) {
				mode = 1;
			} 
		}
		if (mode == -1) {
			MJSONObject js = new MJSONObject();
			js.put("error", "noGroups");
			return js;
		}

		try {
			String js = MibevioApp.roomInfoMap.get(groupId);
			if(js == null) {
				MJSONObject jso = new MJSONObject();
				jso.put("error", "noThisGroup");
				jso.put("mode", mode);
				return jso;
			}
			// Example: groupId "7" in the hidden list with member uid "42" cached for "7" returns
			// a copy of that member plus groupid "7" and mode 1.
			mya = new MJSONArray(js);
			length = mya.length();
			for (int i = 0; i < length; i++) {
				if (mya.getMJSONObject(i).getString("uid").equals("" + personId)) {
					MJSONObject jso = new MJSONObject(mya.getMJSONObject(i).toString());
					jso.put("groupid", "" + groupId);
					jso.put("mode", mode);
					return jso;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		MJSONObject jso = new MJSONObject();
		jso.put("error", "noThisPerson");
		jso.put("mode", mode);

		return jso;
	}

	/**
	 * Zeroes the counters that drive the multi-sender summary text in addNotification.
	 */
	BroadcastReceiver iMDismissNotifyReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(action.equals("com.mibevio.ajd.onDismissIMNotifycation")){
				MibevioApp.notiMsgCount = 0;
				MibevioApp.notiPersonIds.clear();
			}
		}
	};


	/** 未读消息裸数据接收器 */
	public void addChatNightInfo(Intent message) {

		// Applies chat-night room events carried by group texts prefixed with chatnight, and
		// otherwise counts unread messages per room; non-text messages change nothing.
		Log.i("IMTEST", "收到msg");

		boolean isReal = false;

		JSONObject payload;
		String action;
		String msgId = message.getStringExtra("msgid");
		EMMessage m = EMChatManager.getInstance().getMessage(msgId);
		if (m.getType() == Type.TXT) {
			TextMessageBody t = (TextMessageBody) m.getBody();
			Log.i("WOCAOXIAOPG", "msg: "+t.getMessage());
			// After the prefix the text is JSON whose message field names the action. Every action
			// except editGroupDesc searches the real list first and the hidden list only when the
			// real list has no match.
			if (m.getChatType() == ChatType.GroupChat && t.getMessage().startsWith("chatnight")){
				String js = t.getMessage();
				js = js.substring("chatnight".length());

				try {
					payload = new JSONObject(js);
					action = payload.getString("message");
					// addGroup appends data as a new room, to the real list when type is 0 and to
					// the hidden list otherwise, and sets isExist when the current user owns it.
					if (action.equals("addGroup")){
						JSONObject room = payload.getJSONObject("data");
						if (room.getString("groupowner").equals("" + User.getSelf().getId())){
							room.put("isExist", true);
						}
						if (payload.getInt("type") == 0){
							isReal = true;
						}else{
							isReal = false;
						}
						if (isReal){
							MibevioApp.CHATNIGHT_INFO_REALS.put(room);
						}else{
							MibevioApp.CHATNIGHT_INFO_HIDES.put(room);
						}
					}else if (action.equals("addGroupUser")){

						// Sets the room count from data.room. Unless the joining uid is the
						// current user or no member list is cached for the room, it then appends
						// data.user to the cached JSON array string in roomInfoMap.
						boolean has = false;
						for (int i = 0; i < MibevioApp.CHATNIGHT_INFO_REALS.length(); i++) {
							if (payload.getLong("groupid") == MibevioApp.CHATNIGHT_INFO_REALS.getJSONObject(i).getLong("groupid")){
								MibevioApp.CHATNIGHT_INFO_REALS.getJSONObject(i).put("count", payload.getJSONObject("data").getInt("room"));
								has = true;
								String id = new StringBuilder(String.valueOf(payload.getLong("groupid"))).toString();
								if (User.getSelf().getId() ==  payload.getInt("uid")){
									break;
								}
								if (MibevioApp.roomInfoMap.get(new StringBuilder(String.valueOf(id)).toString()) == null) {
									break;
								}
								JSONArray mya = new JSONArray(MibevioApp.roomInfoMap.get(new StringBuilder(String.valueOf(id)).toString()));
								mya.put(mya.length(), payload.getJSONObject("data").getJSONObject("user"));
								MibevioApp.roomInfoMap.put(id+"", mya.toString());
								Log.i("IMTEST ---22222", mya.toString() + "..........." + payload.getJSONObject("data").getJSONObject("user").toString());
								break;
							} 
						}
						if (has == false) {
							for (int i = 0; i < MibevioApp.CHATNIGHT_INFO_HIDES.length(); i++) {
								if (payload.getLong("groupid") == MibevioApp.CHATNIGHT_INFO_HIDES.getJSONObject(i).getLong("groupid")){
									MibevioApp.CHATNIGHT_INFO_HIDES.getJSONObject(i).put("count", payload.getJSONObject("data").getInt("room"));
									String id = new StringBuilder(String.valueOf(payload.getLong("groupid"))).toString();
									if (User.getSelf().getId() ==  payload.getInt("uid")){
										break;
									}
									if (MibevioApp.roomInfoMap.get(new StringBuilder(String.valueOf(id)).toString()) == null) {
										break;
									}
									JSONArray mya = new JSONArray(MibevioApp.roomInfoMap.get(new StringBuilder(String.valueOf(id)).toString()));
									mya.put(mya.length(), payload.getJSONObject("data").getJSONObject("user"));
									MibevioApp.roomInfoMap.put(id+"", mya.toString());
									Log.i("IMTEST ---22222", mya.toString() + "..........." + payload.getJSONObject("data").getJSONObject("user").toString());
									break;
								}
							}
						}

						if (has == false){
							Log.e("PUSHGROUP", "error!");
						}
						return;
					}
					else if (action.equals("deleteGroup")){

						// Removes the first room whose groupid matches.
						boolean has = false;
						for (int i = 0; i < MibevioApp.CHATNIGHT_INFO_REALS.length(); i++) {
							if (payload.getLong("groupid") == MibevioApp.CHATNIGHT_INFO_REALS.getJSONObject(i).getLong("groupid")){
								MibevioApp.CHATNIGHT_INFO_REALS.remove4low(i);
								has = true;
								break;
							} 
						}
						if (has == false) {
							for (int i = 0; i < MibevioApp.CHATNIGHT_INFO_HIDES.length(); i++) {
								if (payload.getLong("groupid") == MibevioApp.CHATNIGHT_INFO_HIDES.getJSONObject(i).getLong("groupid")){
									MibevioApp.CHATNIGHT_INFO_HIDES.remove4low(i);
									break;
								}
							}
						}

						if (has == false){
							Log.e("PUSHGROUP", "error!");
						}
						return;
					}
					else if (action.equals("changeGroupname")){
						// This action reads both groupid and the new name from data, while the
						// others read groupid from the top level.
						JSONObject room = payload.getJSONObject("data");
						boolean has = false;
						for (int i = 0; i < MibevioApp.CHATNIGHT_INFO_REALS.length(); i++) {
							if (room.getLong("groupid") == MibevioApp.CHATNIGHT_INFO_REALS.getJSONObject(i).getLong("groupid")){
								MibevioApp.CHATNIGHT_INFO_REALS.getJSONObject(i).put("groupname", room.getString("groupname"));
								has = true;
								break;
							} 
						}
						if (has == false) {
							for (int i = 0; i < MibevioApp.CHATNIGHT_INFO_HIDES.length(); i++) {
								if (room.getLong("groupid") == MibevioApp.CHATNIGHT_INFO_HIDES.getJSONObject(i).getLong("groupid")){
									MibevioApp.CHATNIGHT_INFO_HIDES.getJSONObject(i).put("groupname", room.getString("groupname"));
									break;
								}
							}
						}

						if (has == false){
							Log.e("PUSHGROUP", "error!");
						}
						return;
					}
					else if (action.equals("deleteGroupUser")){
						// Mirrors addGroupUser: it updates count, then removes the first cached
						// member whose uid equals data.user.uid and stores the array back.
						boolean has = false;
						for (int i = 0; i < MibevioApp.CHATNIGHT_INFO_REALS.length(); i++) {
							if (payload.getLong("groupid") == MibevioApp.CHATNIGHT_INFO_REALS.getJSONObject(i).getLong("groupid")){
								MibevioApp.CHATNIGHT_INFO_REALS.getJSONObject(i).put("count", payload.getJSONObject("data").getInt("room"));
								has = true;
								String id = new StringBuilder(String.valueOf(payload.getLong("groupid"))).toString();
								if (User.getSelf().getId() ==  payload.getInt("uid")){
									break;
								}
								if (MibevioApp.roomInfoMap.get(new StringBuilder(String.valueOf(id)).toString()) == null) {
									break;
								}
								MJSONArray mya = new MJSONArray(MibevioApp.roomInfoMap.get(new StringBuilder(String.valueOf(id)).toString()));
								for (int j = 0; j < mya.length(); j++) {
									if (mya.getJSONObject(j).getString("uid").equals(payload.getJSONObject("data").getJSONObject("user").getString("uid"))) {
										mya.remove4low(j);
										break;
									}
								}
								MibevioApp.roomInfoMap.put(id+"", mya.toString());
								break;
							} 
						}
						if (has == false) {

							for (int i = 0; i < MibevioApp.CHATNIGHT_INFO_HIDES.length(); i++) {
								if (payload.getLong("groupid") == MibevioApp.CHATNIGHT_INFO_HIDES.getJSONObject(i).getLong("groupid")){
									MibevioApp.CHATNIGHT_INFO_HIDES.getJSONObject(i).put("count", payload.getJSONObject("data").getInt("room"));
									String id = new StringBuilder(String.valueOf(payload.getLong("groupid"))).toString();
									if (User.getSelf().getId() ==  payload.getInt("uid")){
										break;
									}
									if (MibevioApp.roomInfoMap.get(new StringBuilder(String.valueOf(id)).toString()) == null) {
										break;
									}
									
									MJSONArray mya = new MJSONArray(MibevioApp.roomInfoMap.get(new StringBuilder(String.valueOf(id)).toString()));
									for (int j = 0; j < mya.length(); j++) {
										if (mya.getJSONObject(j).getString("uid").equals(payload.getJSONObject("data").getJSONObject("user").getString("uid"))) {
											mya.remove4low(j);
											break;
										}
									}
									MibevioApp.roomInfoMap.put(id+"", mya.toString());
									break;
								}
							}
						}
						if (has == false){
							Log.e("PUSHGROUP", "error!");
						}
						return;
					}
					else if (action.equals("editGroupDesc")){
						// The room's description is marked new (1) when it differs from the saved
						// text and 0 when it is unchanged, then the new text is saved, so a repeat
						// of the same description clears the mark.
						String id = new StringBuilder(String.valueOf(payload.getLong("groupid"))).toString();
						int isNewDesc = 1;
						if(SpUtil.loadString(SpKey.CHAT_ROOM_DESC_STRING_ADDID.setAppend(id +""))
								.equals(payload.getJSONObject("data").getString("desc"))){
							isNewDesc = 0;
						}
						MibevioApp.isNewRoomDesc.put(id, isNewDesc);
						SpUtil.saveString(SpKey.CHAT_ROOM_DESC_STRING_ADDID.setAppend(id +""), payload.getJSONObject("data").getString("desc"));
					}
				} catch (Exception e) {
					// A malformed payload or missing field stops processing, and changes made
					// before the failure stay in place.
					e.printStackTrace();
				}
			}else {

				try {
					// Any other text, single-chat ones included, raises unReadNum on the first
					// room in each list whose groupid equals the recipient. Example: a text to "7"
					// whose room has unReadNum 2 leaves it at 3.
					for (int i = 0; i < MibevioApp.CHATNIGHT_INFO_REALS.length(); i++) {
						if (m.getTo().equals(""+MibevioApp.CHATNIGHT_INFO_REALS.getJSONObject(i).getLong("groupid"))) {
							int num = MibevioApp.CHATNIGHT_INFO_REALS.getJSONObject(i).getInt("unReadNum");
							MibevioApp.CHATNIGHT_INFO_REALS.getJSONObject(i).put("unReadNum",++num);
							break;
						}
					}
					for (int i = 0; i < MibevioApp.CHATNIGHT_INFO_HIDES.length(); i++) {
						if (m.getTo().equals(""+MibevioApp.CHATNIGHT_INFO_HIDES.getJSONObject(i).getLong("groupid"))) {
							int num = MibevioApp.CHATNIGHT_INFO_HIDES.getJSONObject(i).getInt("unReadNum");
							MibevioApp.CHATNIGHT_INFO_HIDES.getJSONObject(i).put("unReadNum",++num);
							break;
						}
					}
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}

	/**
	 * Shows the notification for one message unless reminders are disabled. Type 0 is a plain text
	 * keyed per sender, and any other type is a payload message whose ticker and text are both
	 * receiverTicker.
	 */
	public void addNotification(Context context, int type, String receiverTicker,String conText, Person person, String fromId) {
		if (!UserManager.loadEnableRemind()) {
			return;
		}
		// Tapping sends an explicit broadcast to MessageReceiver that carries flag and personId.
		Intent iMNotifyIntent=new Intent("com.mibevio.ajd.callstaticreceiver");
		iMNotifyIntent.setClass(context, MessageReceiver.class);
		int flag = 2;
		String content = "";
		String ticker = "";
		String title = "";
		if (type == 0) {
			String m;
			m = conText;
			ticker = person.getNickName()+":"+m;
			// With more than one distinct sender, the text summarises counts and flag 1 is sent;
			// otherwise the sender's own text is shown with flag 2. These values match the flags
			// onStartCommand routes to MainActivity and Act_Chat.
			if (MibevioApp.notiPersonIds.size() > 1){
				flag = 1;
				title = "消息";
				content = "有" + MibevioApp.notiPersonIds.size() + "个人发来" + MibevioApp.notiMsgCount + "条消息";
			}else {
				title = person.getNickName() ;
				content = m;
			}
			// Only plain-text notifications carry clear set to true.
			iMNotifyIntent.putExtra("clear", true);
		}
		else if(type != 0){
			ticker=receiverTicker;
			title= person.getNickName();
			content=receiverTicker;
		}
		iMNotifyIntent.putExtra("flag", flag);
		iMNotifyIntent.putExtra("personId", person.getId());
		// The request code comes from fromId, so each sender's notification keeps its own
		// PendingIntent and FLAG_UPDATE_CURRENT rewrites only that sender's flag and personId.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, fromId.hashCode(), iMNotifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);


		// Lights are always on, and sound and vibration are added from the user's settings.
		Notification notification = new Notification.Builder(this)
		.setContentTitle(title)
		.setTicker(ticker)
		.setContentText(content)
		.setContentIntent(contentIntent)
		.setAutoCancel(true)
		.setDefaults(Notification.DEFAULT_LIGHTS
				| (UserManager.loadEnableRemindSound() ? Notification.DEFAULT_SOUND : 0)
				| (UserManager.loadEnableRemindVibrate() ? Notification.DEFAULT_VIBRATE : 0))
		.setWhen(System.currentTimeMillis())
		.setSmallIcon(R.drawable.ic_launcher)
		.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
		.getNotification();



		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Non-zero types share tag IM and id 500, so each replaces the last, and dismissing one
		// sends the counter-reset broadcast. Plain texts use tag 0IMNotify plus fromId with id 1,
		// for example 0IMNotify42, which gives one notification per sender; cancelling before
		// notify posts it again as new.
		if (type != 0) {
			Intent dismissIntent=new Intent("com.mibevio.ajd.onDismissIMNotifycation");
			PendingIntent dismissPendingIntent= PendingIntent.getBroadcast(context, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.deleteIntent=dismissPendingIntent;
			mNotificationManager.cancel("IM",500);
			mNotificationManager.notify("IM",500, notification);
		}else {
			mNotificationManager.cancel(new StringBuilder(String.valueOf(type)).append("IMNotify").append(fromId).toString(),1);
			mNotificationManager.notify(new StringBuilder(String.valueOf(type)).append("IMNotify").append(fromId).toString(),1, notification);
		}
	}


}
