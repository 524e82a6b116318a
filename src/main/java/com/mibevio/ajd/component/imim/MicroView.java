/*
 * Press-and-hold voice recorder board that is drawn entirely in onDraw. A touch down on the
 * microphone starts an AMR-NB recording in the app temp path. Moving onto the cancel circle
 * switches to a want-stop state, and moving off it resumes. Lifting the finger stops and releases
 * the recorder, then reports the file path and elapsed milliseconds to OnStopRecord unless the
 * user cancelled or stop failed. An UpdateThread shares status, time and voiceDBS with the view:
 * it samples amplitude every 50ms and requests redraws, and the ring grows with the loudest recent
 * sample.
 */
package com.mibevio.ajd.component.imim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.mibevio.ajd.R;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.PathUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class MicroView extends View  {
	Context context;
	private final int VOICE_BOARD_HEIGHT;//总高度
	private final int STAT_NOTRECORDING=1;//没录音
	private final int STAT_RECORDING=2;//正在录音
	private final int STAT_WANT_STOP_RECORDING=3;//想停但还没停
	/**
	 * Starts in NOTRECORDING and moves to RECORDING on start. It switches between RECORDING and
	 * WANT_STOP while moving, and returns to NOTRECORDING on stop or on a failed start. The update
	 * loop runs while it is not NOTRECORDING.
	 */
	private int status=STAT_NOTRECORDING;

	SimpleDateFormat formatter;
	String fileName;
	MediaRecorder mRecorder;
	private Handler handler;


	Paint paint;
	Rect textRect;
	Bitmap microPhone;
	Bitmap cancel;

	int voiceDB=0;
	/**
	 * Ring buffer of the last four dB samples; voiceDBS_i is the next slot to overwrite.
	 */
	int[] voiceDBS=new int[4];
	int voiceDBS_i=0;

	Thread t;

	/**
	 * Elapsed milliseconds, counted by the update loop in 50ms sleeps rather than read from a
	 * clock.
	 */
	int time=0;
	private String myId;//发送语音的id
	private String toId;//接收语音的id

	public MicroView(Context context,String myId,String toId) {
		super(context);
		this.context = context;
		this.myId=myId;
		this.toId=toId;
		paint=new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(DensityUtil.sp2px(16.0f));
		paint.setTextAlign(Paint.Align.LEFT);
		textRect = new Rect();
		// The bounds of "0:00" are measured once and used to center the timer text and to place
		// its red dot.
		paint.getTextBounds("0:00", 0, 4, textRect);

		formatter=new SimpleDateFormat("MM_dd_HH_mm_ss");
		t=new UpdateThread();
		handler=new Handler();
		// init microPhone
		microPhone=BitmapFactory.decodeResource(
				getResources(),
				R.drawable.im_icon_voicerecord
				);
		Matrix mm=new Matrix();
		// The scale makes the icon 29dp wide at its aspect ratio; e.g. a 116px icon at density 3
		// (87px) scales by 0.75.
		float scale = dip2px(29)*1.0f/microPhone.getWidth();
		int w=microPhone.getWidth();
		int h=microPhone.getHeight();
		mm.postScale(scale, scale);
		microPhone = Bitmap.createBitmap(microPhone, 0, 0,w,h,mm, true);
		// init cancel
		cancel=BitmapFactory.decodeResource(
				getResources(),
				R.drawable.im_icon_voicerecord_cancel
				);
		Matrix m2=new Matrix();
		scale = dip2px(22)*1.0f/cancel.getWidth();
		w=cancel.getWidth();
		h=cancel.getHeight();
		m2.postScale(scale, scale);
		cancel = Bitmap.createBitmap(cancel, 0, 0,w,h,m2, true);


		VOICE_BOARD_HEIGHT=DensityUtil.dip2px(200.0f);
		this.setOnTouchListener(new MyOnTouchListener());
	}

	public int getMyHeight(){
		return VOICE_BOARD_HEIGHT;
	}

	public void startRecording(){
		status=STAT_RECORDING;
		invalidate();
		Date curDate    =   new    Date(System.currentTimeMillis());//获取当前时间
		String   str    =   formatter.format(curDate);
		// The name joins both ids and the time to the second, e.g. myId + toId +
		// "03_07_14_05_09.amr".
		fileName=myId+toId+str+".amr";
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(PathUtil.getAppTempPath()+fileName);
		// When prepare or start fails, the recorder is released and the board goes back to not
		// recording, so nothing is stopped or sent later.
		try {
			mRecorder.prepare();

			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder=null;
			status=STAT_NOTRECORDING;
			invalidate();
			return;
		}
		// Interrupting an older thread ends its loop through the caught InterruptedException, so a
		// fresh thread resets time and drives the redraws.
		if(t.isAlive()){
			t.interrupt();
		}
		t=new UpdateThread();
		t.start();
	}

	public void wantStopRecording(){
		if(status!=STAT_WANT_STOP_RECORDING){
			status=STAT_WANT_STOP_RECORDING;
			invalidate();
		}
	}

	public void stopRecording(){
		// The recorder is stopped and released first, then the listener hears about the file.
		boolean send=status!=STAT_WANT_STOP_RECORDING;
		status=STAT_NOTRECORDING;
		invalidate();
		try {
			// MediaRecorder.stop throws RuntimeException when no valid audio was captured, e.g.
			// after a very short press; that recording is not reported.
			mRecorder.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
			send=false;
		}
		mRecorder.release();
		// The listener is optional; with none set, the file is only written.
		if(send&&onStopListner!=null){
			onStopListner.onStop(PathUtil.getAppTempPath()+fileName, time);
		}
	}
	public void notWantStopRecording(){
		if(status!=STAT_RECORDING){
			status=STAT_RECORDING;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(status==STAT_NOTRECORDING){
			paint.setColor(0xff73c7ea);
			// 圆环
			canvas.drawCircle(DensityUtil.getWidth()/2, dip2px(200)/2, dip2px(72)/2, paint);
			// 麦克
			canvas.drawBitmap(microPhone, (DensityUtil.getWidth()-dip2px(29))/2, dip2px(156)/2 , paint);
		}else{

			paint.setColor(0xffcce9ff);
			// 圆环
			canvas.drawCircle(DensityUtil.getWidth()/2, dip2px(200)/2, dip2px(72+(58*(getVoiceDB_AVE())/90))/2, paint);
			paint.setColor(0xff73c7ea);
			// 圆环
			canvas.drawCircle(DensityUtil.getWidth()/2, dip2px(200)/2, dip2px(72)/2, paint);
			// 麦克
			canvas.drawBitmap(microPhone, (DensityUtil.getWidth()-dip2px(29))/2, dip2px(156)/2 , paint);

			paint.setColor(0xffeb5128);
			canvas.drawCircle((DensityUtil.getWidth()-textRect.width()-dip2px(10))/2, dip2px(12)+textRect.height()/2, dip2px(3), paint);
			paint.setColor(0xffe68c22);
			paint.setTextSize(DensityUtil.sp2px(16.0f));
			// Converts milliseconds to m:ss; e.g. 75300 gives 75s, then "1:15", and single-digit
			// seconds get a leading zero.
			int sec=time/1000;
			int min=sec/60;
			sec%=60;
			String secSt=""+sec;
			if(secSt.length()==1){
				secSt="0"+secSt;
			}
			canvas.drawText(min+":"+secSt, (DensityUtil.getWidth()-textRect.width())/2, dip2px(12)+textRect.height() , paint);
			// The cancel circle has a 20dp radius while recording and grows to 35dp while the
			// finger is over it.
			if(status==STAT_RECORDING){
				paint.setColor(0xffdadada);
				canvas.drawCircle(DensityUtil.getWidth()-dip2px(50), dip2px(200)/2, dip2px(40)/2, paint);
			}else{
				paint.setColor(0xffbdbdbd);
				canvas.drawCircle(DensityUtil.getWidth()-dip2px(50), dip2px(200)/2, dip2px(70)/2, paint);
			}
			canvas.drawBitmap(cancel, DensityUtil.getWidth()-dip2px(61), dip2px(200)/2-dip2px(11) , paint);
		}
	}
	private int dip2px(int i) {
		return DensityUtil.dip2px(i);
	}
	class UpdateThread extends Thread{
		@Override
		public void run() {
			try {
				time=0;
				while(status!=STAT_NOTRECORDING){
					postInvalidate();
					Thread.sleep(50);
					time+=50;
					// getMaxAmplitude returns the peak since the previous call, so each sample
					// covers about 50ms; e.g. 1000 becomes 20*log10(1000) = 60dB.
					double ratio = (double)mRecorder.getMaxAmplitude();
					// Values of 1 or less are stored as 0, since log10 of 0 would be negative
					// infinity.
					if(ratio>1){
						voiceDBS[voiceDBS_i]=(int)(20*Math.log10(ratio));
						voiceDBS_i++;
						voiceDBS_i%=voiceDBS.length;
					}else{
						voiceDBS[voiceDBS_i]=0;
						voiceDBS_i++;
						voiceDBS_i%=voiceDBS.length;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				// The recorder was released by stopRecording; the loop ends here.
			}
		}
	}
	/**
	 * Returns the largest of the four samples; starting from 0 means negative values are never
	 * chosen.
	 */
	private int getVoiceDB_AVE(){
		int s=0;
		for(int i:voiceDBS){
			if(i>s){
				s=i;
			}
		}
		return s;
	}
	class MyOnTouchListener implements OnTouchListener{
		/**
		 * Microphone hit box: 36dp wide around the center, and from 78dp to 122dp high around the
		 * ring's 100dp center.
		 */
		int minX=(DensityUtil.getWidth()-dip2px(36))/2;
		int maxX=(DensityUtil.getWidth()+dip2px(36))/2;
		int minY=dip2px(156)/2;
		int maxY=dip2px(244)/2;


		/**
		 * Cancel hit box: a 40dp square centered at width - 50dp, 100dp, matching the cancel
		 * circle.
		 */
		int tminX=DensityUtil.getWidth()-dip2px(70);
		int tmaxX=DensityUtil.getWidth()-dip2px(30);
		int tminY=dip2px(200)/2-dip2px(20);
		int tmaxY=dip2px(200)/2+dip2px(20);
		public MyOnTouchListener() {
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A down outside the microphone does nothing, but returning true still consumes it, so
			// later moves and the up keep arriving.
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				if(event.getX()>minX
						&&event.getX()<maxX
						&&event.getY()>minY
						&&event.getY()<maxY){
					startRecording();
				}
			}else if(event.getAction()==MotionEvent.ACTION_MOVE){
				if(status!=STAT_NOTRECORDING){
					if(event.getX()>tminX
							&&event.getX()<tmaxX
							&&event.getY()>tminY
							&&event.getY()<tmaxY
							){
						wantStopRecording();
					}else{
						notWantStopRecording();
					}
				}
			}else if(event.getAction()==MotionEvent.ACTION_UP){
				if(status!=STAT_NOTRECORDING){
					stopRecording();
				}
			}
			return true;
		}

	}
	/**
	 * Receives the full recorded file path and its length in milliseconds.
	 */
	public interface OnStopRecord{
		public void onStop(String fileUri, int time);
	}

	OnStopRecord onStopListner;
	public void setOnStopListner(OnStopRecord onStopListner){
		this.onStopListner=onStopListner;
	}
	
	
}
