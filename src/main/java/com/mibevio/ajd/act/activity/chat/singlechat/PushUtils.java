/*
 * Shows a status-bar notification for incoming chat messages while the app is in the background.
 * The single instance registers itself with MessageEvent when the class loads, so each event
 * reaching update goes to PushNotify. PushNotify filters the message, looks up the sender's
 * profile asynchronously and then calls postNotify. All notifications share one id, so a newer one
 * replaces the previous one, and reset removes it.
 */
package com.mibevio.ajd.act.activity.chat.singlechat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.service.PersonGetMagic;
import com.mibevio.ajd.service.PersonGetThread;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * 通知栏工具类，用于显示消息和进行跳转，在后台时使用
 */
public class PushUtils implements Observer {

    private static final String TAG = PushUtils.class.getSimpleName();

    private static int pushNum = 0;
    /**
     * Created eagerly, so registration with MessageEvent happens as soon as this class is first
     * touched, for example by getInstance.
     */
    private static PushUtils instance = new PushUtils();

    /**
     * Fixed id shared by postNotify and reset; reusing it keeps at most one chat notification
     * visible.
     */
    private final int pushId = 1;

    private PushUtils(){MessageEvent.getInstance().addObserver(this);}

    public static PushUtils getInstance(){return instance;}

    private void PushNotify(TIMMessage msg){
        // Notifies only while reminders are on and the app is in the background, for group or C2C
        // messages from others whose receive option allows notifying, and never for CustomMessage.
        if (msg != null && UserManager.loadEnableRemind() && !Foreground.get().isForeground() &&
                (msg.getConversation().getType() == TIMConversationType.Group || msg.getConversation().getType() == TIMConversationType.C2C)
                && !msg.isSelf()
                && msg.getRecvFlag() != TIMGroupReceiveMessageOpt.ReceiveNotNotify
                && (!(MessageFactory.getMessage(msg) instanceof CustomMessage))){
            // Built again after the filter; a null result means an element type MessageFactory
            // does not handle, and then nothing is shown.
            Message message  = MessageFactory.getMessage(msg);
            if (message != null) {
                final String senderStr = message.getSender();
                final String contentStr = message.getSummary();
                Log.e("senderStr1",contentStr);
                Log.d(TAG, "recv msg " + contentStr);
                // The sender id must parse as a long, otherwise Long.valueOf throws
                // NumberFormatException before any lookup; the title becomes the nickname on
                // success and falls back to the raw sender id on failure.
                PersonGetMagic.callTask(Long.valueOf(senderStr),new PersonGetThread.UpdateUIListener() {
                    @Override
                    public void onSucc(User user) {
                        Log.i("imageUrlaaaa1",user.getHeadImage().getImageUrl());
                        Log.i("imageUrlaaaa",user.getNickName());
                        postNotify(user.getNickName(), contentStr);
                    }
                    @Override
                    public void onFail(Response response) {
                        postNotify(senderStr, contentStr);
                    }
                });
            }
        }
    }

    /**
     * Posts the notification under pushId once the sender's name is known.
     */
    private void postNotify(String name, String contentStr) {
        NotificationManager mNotificationManager = (NotificationManager) AppManager.getContext().getSystemService(AppManager.getContext().NOTIFICATION_SERVICE);
        android.support.v4.app.NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(AppManager.getContext());

        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top of the task instead
        // of stacking a new one when the notification is tapped.
        Intent notificationIntent = new Intent(AppManager.getContext(), MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(AppManager.getContext(), 0,
                notificationIntent, 0);

        // Lights are always on, while sound and vibration follow the user's settings; for example,
        // sound enabled and vibrate disabled gives DEFAULT_LIGHTS | DEFAULT_SOUND.
        mBuilder.setContentTitle(name)
                .setContentText(contentStr)
                .setContentIntent(pendingIntent)
                .setTicker(name+":"+contentStr)
                .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_LIGHTS
                        | (UserManager.loadEnableRemindSound() ? Notification.DEFAULT_SOUND : 0)
                        | (UserManager.loadEnableRemindVibrate() ? Notification.DEFAULT_VIBRATE : 0))
                .setSmallIcon(R.drawable.ic_launcher);
        Notification notify = mBuilder.build();
        // Auto-cancel removes the notification once the user taps it.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(pushId, notify);
    }

    public static void resetPushNum(){pushNum = 0;}

    /**
     * Cancels whatever notification postNotify last posted under pushId; nothing happens if none
     * is showing.
     */
    public void reset(){
        NotificationManager mNotificationManager = (NotificationManager)AppManager.getContext().getSystemService(AppManager.getContext().NOTIFICATION_SERVICE);
        mNotificationManager.cancel(pushId);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent){
            // The payload is cast without a type check, so MessageEvent must pass a TIMMessage;
            // null payloads are skipped.
            TIMMessage msg = (TIMMessage) data;
            if (msg != null) {
                PushNotify(msg);
            }
        }
    }
}
