/*
 * Drains the send-box task list on the IntentService worker thread, one task at a time from the
 * head. Each task's state counts down once a second while it is above -1. At -1 its pictures are
 * compressed and uploaded one by one, then the blog is posted. Success sets -2 and deletes the
 * task; a failure sets state 5, which restarts the countdown. A state of -3 or lower means
 * cancelled, and the task is deleted without sending. Notification 1000 shows progress, and each
 * change posts a BlogPostLaterUpdateEvent on the event bus through the handler.
 */
package com.mibevio.ajd.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSONArray;
import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.sendbox.Presenter;
import com.mibevio.ajd.act.activity.commom.sendbox.Act_SendBox;
import com.mibevio.ajd.act.event.BlogPostLaterUpdateEvent;
import com.mibevio.ajd.model.db.DbTask;
import com.mibevio.ajd.model.db.DbTaskPic;
import com.mibevio.ajd.model.dbmodel.Task;
import com.mibevio.ajd.model.dbmodel.TaskPic;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryFile;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.util.BmpUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.StringUtil;

import java.util.List;

public class PostBlogLaterSevice extends IntentService {
	
	List<Task> taskList;
	Task task;
	
	/**
	 * The Handler binds to the looper of the thread constructing the service, so the event is
	 * posted on that thread rather than the worker.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			AppManager.getOtto().post(new BlogPostLaterUpdateEvent());
		}
		
	};
	
	PendingIntent pendingIntent;
	NotificationCompat.Builder mBuilder;
	NotificationManager mNotificationManager;
	
	boolean noticed = false;
	
    public PostBlogLaterSevice() {
        super("PostBlogLaterSevice");
    }
	
    public PostBlogLaterSevice(String name) {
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

	public void updateNotification(){
    	// Only tasks that are not cancelled show a notification, and noticed records that one was
    	// shown so the final summary runs.
    	if(task.state>-3){
    		noticed = true;
    		mBuilder.setContentTitle("点击进入发送箱")
			.setContentText(StringUtil.removeTextTag(StringUtil.getRealContent(task.getContent())))
			.setTicker("正在发表:"+StringUtil.removeTextTag(StringUtil.getRealContent(task.getContent())));
    		mNotificationManager.notify(1000, mBuilder.build());
    	}
    }
	
	void notifyAdapter(){
		handler.sendEmptyMessage(1);
	}
	
	public void changeToAllFinish(){
		String str = "";
		// The summary title reflects only the state of the last task processed.
		if(task.state<=-3){
			str = "取消发送";
		}else{
			str = "发送成功！";
		}
		mBuilder.setContentTitle(str)
		.setTicker(str)
		.setOngoing(false)
		.setProgress(100, 100, false);
		handler.sendEmptyMessage(1);
		mNotificationManager.notify(1000, mBuilder.build());
		// The one-second pause keeps the final notification visible before it is cancelled.
		DoUtil.sleep(1000);
		mNotificationManager.cancel(1000);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, Act_SendBox.class), 0);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher);
		Presenter.reloadTaskList();
		taskList = Presenter.getTaskList();
		// The loop ends only when every task is removed, by success or cancellation; a failed task
		// stays at the head and is retried after its countdown.
		while (taskList.size() > 0) {
			
			task = taskList.get(0);
			
			updateNotification();
			
			// Example: a task at state 5 is decremented through 4, 3, 2, 1 and 0 to -1, six
			// one-second steps, before upload begins.
			while (task.state > -1) {
				
				notifyAdapter();
				
				if(task.state==-3){
					break;
				}else{
					DoUtil.sleep(1000);
					task.state--;
				}
			}
			
			if(task.state==-1){
				
				// Uploads one pending picture per pass until all are done or the state leaves -1.
				while (!task.picUploadFinished() && task.state == -1) {
					
					notifyAdapter();
					
					String path = task.getUplodingPicPath();
					if (path != null) {
						// Drops a five-character prefix from the stored path before reading the
						// file.
						path = path.substring(5);
						BmpUtil.DefinationLevel defination = BmpUtil.DefinationLevel.int2enum(task.getUploadingTaskPic().getDefination());
						
						String bmpPath = "";
						// If compression throws, bmpPath stays empty and the upload is still
						// attempted with it.
						try {
							Bitmap bmp = BmpUtil.compressImageFromFile(path, defination);
							bmpPath = BmpUtil.compressBmpToFile(bmp, defination);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Response resp;
						// A task marked -3 makes no network call; a success Response is used in
						// its place.
						if(task.state==-3){
							resp = Response.createSucc();
						}else{
							resp = Network.uploadFile(RequestFactoryFile.UploadBlogImage(bmpPath));
						}
						if (resp.isSucc()) {
							TaskPic pic = task.getUploadingTaskPic();
							JSONArray jar = JsonUtil.string2JArray(resp.getDataString());
							// The first name the server returns is stored with a five-character
							// prefix and saved to the database.
							pic.setPath("name=" + jar.get(0));
							DbTaskPic.getInstance().saveOne(pic);
						} else {
							// State 5 ends the picture loop and skips the post, sending the task
							// back into the countdown.
							if(task.state!=-3)
								task.state = 5;
						}
					}
				}
				
				if(task.state==-1){
					
					notifyAdapter();
					
					JSONArray array_id = new JSONArray();
					List<TaskPic> picList = task.getTaskPicList();
					for (TaskPic pic : picList) {

						// Only uploaded pictures are sent, with the five-character prefix stripped
						// to leave the server name.
						if (pic.isUpload())
							array_id.add(pic.getPath().substring(5));
					}
					
					Response resp;
					if(task.state==-3){
						resp = Response.createSucc();
					}else{
						resp = Network.post(RequestFactoryUgc.BlogAddWithExt(task.getTranId(), task.getExt(), task.getContent(), array_id.toJSONString(), task.getTopic()));
					}
					if(resp.isSucc()){
						// -2 marks the task as sent; the pause keeps that state visible before it
						// is deleted from the database and list.
						task.state = -2;
						DoUtil.sleep(1500);
						DbTask.getInstance().delete(task.getId());
						taskList.remove(0);
					}else{
						if(task.state!=-3)
							task.state = 5;
					} 
				}
				
			}
			
			// Cancelled tasks are deleted and dropped from the list without being posted.
			if(task.state <= -3){
				DbTask.getInstance().delete(task.getId());
				taskList.remove(0);
			}
		}
		if(noticed){
			changeToAllFinish();
		}
		notifyAdapter();
	}

}
