/*
 * Sends queued send-box posts in the background, one task at a time, always working on the head of
 * the shared list that Presenter holds. Each task's state counts down once per second to -1. The
 * task's pictures are then compressed and uploaded, any inline PNG share image is uploaded, and
 * the post is sent. A successful send deletes the task from the database and the list. A failed
 * step sets state back to 5 so the same task counts down again, and a state of -3 or lower cancels
 * it. Notification 1000 shows the current post, and each step posts a PostLaterUpdateEvent through
 * the handler.
 */
package com.mibevio.ajd.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.mibevio.ajd.MibevioApp;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.sendbox.Act_SendBox;
import com.mibevio.ajd.act.activity.commom.sendbox.Presenter;
import com.mibevio.ajd.act.event.PostLaterUpdateEvent;
import com.mibevio.ajd.component.share.InnerShare;
import com.mibevio.ajd.model.db.DbTask;
import com.mibevio.ajd.model.db.DbTaskPic;
import com.mibevio.ajd.model.dbmodel.Task;
import com.mibevio.ajd.model.dbmodel.TaskPic;
import com.mibevio.ajd.network.NetworkBlog;
import com.mibevio.ajd.network.NetworkPhp;
import com.mibevio.ajd.network.ReponseDo;
import com.mibevio.ajd.util.BmpUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.StringUtil;

import java.util.List;

import org.apach.mjson.MJSONObject;
import org.json.JSONException;

public class PostAfterSevice extends IntentService{

	/**
	 * These three are built at the start of onHandleIntent, so updateNotification and
	 * changeToAllFinish may only run after that.
	 */
	NotificationCompat.Builder mBuilder;
	NotificationManager mNotificationManager;
	PendingIntent pendingIntent;

	/**
	 * task is always taskList.get(0). Its state means: above -1, countdown seconds left; -1, ready
	 * to upload; -2, sent; -3 or lower, cancelled.
	 */
	Task task;
	List<Task> taskList;
	
	/**
	 * The message content is ignored, so every message posts a PostLaterUpdateEvent.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			MibevioApp.getOtto().post(new PostLaterUpdateEvent());
		}
	};

	public PostAfterSevice() {
		super("PostAfterSevice");
	}

	public PostAfterSevice(String name) {
		super(name);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Set once any task has been announced, so the final "done" notification is only shown when a
	 * post notification was shown.
	 */
	boolean noticed = false;
	public void updateNotification() {
		// Cancelled tasks get no notification.
		if (task.state > -3) {
			noticed = true;
			mBuilder.setContentTitle("点击进入发送箱").setContentText(StringUtil.removeTextTag(StringUtil.getRealContent(task.getContent()))).setTicker("正在发表:" + StringUtil.removeTextTag(StringUtil.getRealContent(task.getContent())));
			// The fixed id makes each task replace the previous notification, and
			// changeToAllFinish cancels the same id.
			mNotificationManager.notify(1000, mBuilder.build());
		}
	}
	
	void notifyAdapter(){
		handler.sendEmptyMessage(1);
	}

	/**
	 * The title comes from the last processed task's state. It shows a full bar and blocks the
	 * worker for one second before removing the notification.
	 */
	public void changeToAllFinish() {
		String msg;
		if (task.state <= -3) {
			msg = "取消发送";
		} else {
			msg = "发送成功！";
		}
		mBuilder.setContentTitle(msg).setTicker(msg).setOngoing(false).setProgress(100, 100, false);
		handler.sendEmptyMessage(1);
		mNotificationManager.notify(1000, mBuilder.build());
		DoUtil.sleep(1000);
		mNotificationManager.cancel(1000);
	}


	@Override
	protected void onHandleIntent(Intent intent) {

		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, Act_SendBox.class), 0);

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher);

		// The loop ends only when every task has been taken off this list by remove(0). A task set
		// back to 5 stays at the head and is retried.
		Presenter.reloadTaskList();
		taskList = Presenter.getTaskList();
		while (taskList.size() > 0) {
			
			task = taskList.get(0);
			Log.v("xxxxxx", "aaa" + task.state);
			
			updateNotification();
			
			// Worked example: starting at 5, it sleeps at 5, 4, 3, 2, 1 and 0 and leaves at -1. A
			// -3 written during a sleep is decremented to -4, which is why the later cancel checks
			// use <= -3.
			while (task.state > -1) {//-1代表准备好了，可以上传图片了
				Log.v("xxxxxx", "bbb-111");
				notifyAdapter();
				if (task.state == -3) {
					break;
				}
				DoUtil.sleep(1000);
				task.state--;
			}
			
			Log.v("xxxxxx", "ccc" + task.state);
			// task.state可能是-3，即被取消发送了
			if (task.state == -1) {
				//从图片列表中取一个出来上传。
				while (!task.picUploadFinished() && task.state == -1) {
					notifyAdapter();
					String imagePath = task.getUplodingPicPath();
					if (imagePath != null) {
						// Drops the first five characters, the same width as the "name=" prefix
						// stored after a successful upload.
						imagePath = imagePath.substring(5);
						BmpUtil.DefinationLevel dLevel = BmpUtil.DefinationLevel.int2enum(task.getUploadingTaskPic().getDefination());
						Bitmap bmp = BmpUtil.compressImageFromFile(imagePath, dLevel);
						String file = BmpUtil.compressBmpToFile(bmp, dLevel);
						ReponseDo reponseDo;
						// When cancelled mid-upload, a made-up success skips the network, and the
						// loop then exits because state is no longer -1.
						if(task.state == -3){
							reponseDo = ReponseDo.createSucc();
						}else{
							reponseDo = NetworkPhp.MicroblogImageUpload(file);
						}
						if (reponseDo.isSucc()) {
							TaskPic taskPic = task.getUploadingTaskPic();
							taskPic.setPath("name=" + reponseDo.getDataString());
							// Saving after each picture keeps finished uploads, so a retry of this
							// task skips them.
							DbTaskPic.getInstance().saveOne(taskPic);//每上传一张就存储一次
						} else {
							//上传失败则设置为5，回到倒计时状态，稍后重试
							if(task.state!=-3){
								// State 5 leaves the picture loop, matches neither later branch,
								// and sends the outer loop back into the countdown for the same
								// task.
								task.state = 5;
							}
						}
					}
				}

				if (task.state == -1) {
					notifyAdapter();
					JSONArray jArr = new JSONArray();
					for (TaskPic item : task.getTaskPicList()) {
						if (item.isUpload()) {
							// Strips "name=" to send only the server value of each uploaded
							// picture.
							jArr.add(item.getPath().substring(5));
						}
					}

					//处理share中以Base64 PNG形式保存的图片
					InnerShare innerShare = new InnerShare();
					// If ext fails to parse, the empty InnerShare is kept, so no share image is
					// uploaded.
					try {
						innerShare = new InnerShare(new MJSONObject(task.getExt()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String image = innerShare.getImage();

					// Only inline Base64 PNG data, recognised by its leading text, is uploaded and
					// replaced in ext by the server's value.
					if (!StringUtil.isDoBlank(image) && image.startsWith("iVBORw0KGgo")) {
						Bitmap bmp = BmpUtil.convertStringToIcon(image);
						String file = BmpUtil.compressBmpToFile(bmp, BmpUtil.DefinationLevel.STANDARD);
						ReponseDo jObj = NetworkPhp.ShareImageUpload(file);
						if (jObj.isSucc()) {
							innerShare.setImage(jObj.getDataString());
							task.setExt(innerShare.getShareJson().toString());
						}else{
							if(task.state!=-3){
								// With state 5, neither send branch below runs, reponseDo stays
								// null, and the else branch keeps state at 5.
								task.state = 5;
							}
						}
					}

					ReponseDo reponseDo = null;
					if(task.state == -3){
						reponseDo = ReponseDo.createSucc();
					}else if(task.state == -1){
						reponseDo = NetworkBlog.MicroblogSend("" + task.getTranId(), task.getExt(), task.getContent(), task.getTopic(), jArr);
					}
					
					// A cancelled task also takes this path through its made-up success. Marking
					// it -2 lets readers see it as done during the pause before the database row
					// and list head are removed.
					if (reponseDo != null && reponseDo.isSucc()) {
						// 先标记为-2，稍等片刻后再删除该任务
						task.state = -2;
						DoUtil.sleep(1500);
						DbTask.getInstance().delete(task.getId());
						taskList.remove(0);
					} else {
						if(task.state!=-3){
							task.state = 5;
						}
					}
				}
			}
			
			// Removes cancelled tasks, including -4 from the countdown, without sending them.
			if (task.state <= -3) {
				DbTask.getInstance().delete(task.getId());
				taskList.remove(0);
			}
		}

		 if(noticed){
			changeToAllFinish();
		 }
		// Final refresh once the queue is empty.
		notifyAdapter();
	}
}
