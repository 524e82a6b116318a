package com.mibevio.ajd.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.event.UnreadCountUpdateEvent;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.network.NetworkUser;
import com.mibevio.ajd.network.ReponseDo;
import com.mibevio.ajd.util.SpUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver {

	public static int no = 1100;

	public static final String TAG = "getuiTest";
	public static Thread run;	
	

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, ">>> Receive intent:");


        if (intent.getAction().equals("com.mibevio.ajd.callstaticreceiver")) {
            Intent it = new Intent("com.mibevio.ajd.service.DaemonService");
            it.setClass(context, DaemonService.class);
            int flag = intent.getIntExtra("flag", -1);
            it.putExtra("flag", flag);
            boolean needClear = intent.getBooleanExtra("clear", false);
            if (needClear) {
            	MibevioApp.notiPersonIds.clear();
            	MibevioApp.notiMsgCount = 0;
            }
            switch (flag) {
                case 1:
                    break;
                case 2:

                    long serial = intent.getLongExtra("personId", 0);
                    it.putExtra("personId", serial);
                    break;
                case 3:
                    break;
                case 4:
                    try {
                        JSONObject o = new JSONObject(intent.getStringExtra("info"));
                        String name = o.getString("name");
                        String url = o.getString("url");

                        it.putExtra("name", name);
                        it.putExtra("serURL", url);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

            context.startService(it);
        } else {


            Bundle bundle = intent.getExtras();
            Log.d(TAG,"onReceive() action=" + bundle.getInt("action"));
            Log.d(TAG, ">>> Receive intent:11111");
            switch (bundle.getInt("action")) {
                // push message data
                case 10001:

                    int n = SpUtil.loadInt(SpKey.BLOGMSG_UNREAD_COUNT_INT, 0);
                    SpUtil.saveInt(SpKey.BLOGMSG_UNREAD_COUNT_INT, n + 1);

                    byte[] payload = bundle.getByteArray("payload");

                    String data = null;
                    if (payload != null) {
                        data = new String(payload);
                    }
                    if (data == null) {
                        break;
                    }

                    no++;
                    String message = data;
                    Log.i(TAG, "onMessage: " + message);

                    JSONObject o= null;
                    try {
                        o = new JSONObject(message);
                        Calendar.getInstance().getTimeInMillis();

                        Intent it = new Intent();
                        it.setAction("com.mibevio.ajd.callstaticreceiver");
                        it.setClass(context, MessageReceiver.class);

                        int type = o.getInt("type");
                        if (type == 0) {
                            it.putExtra("info", o.getString("info"));
                            it.putExtra("flag", 4);
                        } else if (type == 1) {
                            handler.sendEmptyMessage(1);

                            it.putExtra("flag", 3);

                        }
                        Notification notification = new Notification();
                        notification.icon = R.drawable.ic_launcher;
                        notification.when = System.currentTimeMillis();
                        notification.tickerText = o.getString("tip");
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notification.defaults |= Notification.DEFAULT_LIGHTS;
                        if (UserManager.loadEnableRemindVibrate())
                            notification.defaults |= Notification.DEFAULT_VIBRATE;
                        notification.defaults |= Notification.DEFAULT_LIGHTS;

                        PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0,
                                it, PendingIntent.FLAG_UPDATE_CURRENT);

                        notification.setLatestEventInfo(context, o.getString("topic"), o.getString("content"), contentIntent);

                        NotificationManager mNotificationManager = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(no);
                        if (UserManager.loadEnableRemind())
                            mNotificationManager.notify(no, notification);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // push client id received
                case 10002:

                    new Thread() {
                        @Override
                        public void run() {
                            boolean flag = false;
                            while (!flag) {
                                String cid = bundle.getString("clientid");
                                ReponseDo m = NetworkUser.UserBindPush(cid);
                                if (m.getCode() == 0) {
                                    flag = true;
                                } else {
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }.start();
                    break;
                default:
                    break;
            }
        }
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MibevioApp.getOtto().post(new UnreadCountUpdateEvent());
            super.handleMessage(msg);
        }
    };


}
