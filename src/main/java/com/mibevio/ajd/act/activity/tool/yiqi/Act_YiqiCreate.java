/*
 * Runs a three-page wizard that creates a group activity on a server, with optional cover image.
 * The user enters theme, place and times, then member limit, cost and phone, then an intro. All
 * three pages are inflated once into pageList and shown in a NoScrollViewPager. Each step's next
 * handler checks its fields and copies them into the public fields before paging forward. A cover
 * image goes through the chooser and then the crop screen before it lands in pathList. On confirm,
 * CreateYiqiTask uploads any image not yet in jArrPic, then posts the activity and reports
 * success, a server message or a retry prompt.
 */
package com.mibevio.ajd.act.activity.tool.yiqi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.act.widget.DateTimePicker;
import com.mibevio.ajd.act.widget.DotGroup;
import com.mibevio.ajd.act.widget.NoScrollViewPager;
import com.mibevio.ajd.component.atemotion.BlogContentTextWatcher;
import com.mibevio.ajd.component.atemotion.BlogEditText;
import com.mibevio.ajd.act.activity.commom.imgcrop.ImgCropActivity;
import com.mibevio.ajd.act.activity.commom.imgchoose.ImgChooseActivity;
import com.mibevio.ajd.component.sms.RegisterPage;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.network.NetworkPhp;
import com.mibevio.ajd.network.NetworkYiqi;
import com.mibevio.ajd.util.BmpUtil;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.ImageLoaderUtil;
import com.mibevio.ajd.util.StringUtil;
import com.mibevio.ajd.util.TimeUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apach.mjson.MJSONArray;
import org.apach.mjson.MJSONObject;

public class Act_YiqiCreate extends Act_Common_Linear{

	/**
	 * Request codes that onActivityResult uses to tell the chooser result from the crop result.
	 */
	private static final int GOTO_CHOOSE_COVER = 1;	
	private static final int REQ_CROP_HEAD = 2;
	/**
	 * Quality level read from the chooser result, then passed to the crop screen and to the
	 * compression before upload.
	 */
	public BmpUtil.DefinationLevel defination = BmpUtil.DefinationLevel.STANDARD;

	EditText etTheme,etPlace;
	DateTimePicker dateTimePicker;
	Button btStartTime,btSignTime,btNextS1,btNextS2,btBackS2,btBackS3,btConfirm,btPhone;
	RadioButton rbNolimit,rbLimit,rbFree,rbTreat,rbAA;	
	CheckBox cbRequirePhone;
	EditText etMaxMember, etCost;
	BlogEditText etIntro;
	@SuppressWarnings("deprecation")
	Calendar  caledarStart, caledarSign;
	View[] pageList;
	LayoutInflater mInflater;
	/**
	 * Server results for uploaded covers, in pathList order, so jArrPic.length() is the index
	 * where uploading resumes; reset whenever a new cover is cropped.
	 */
	MJSONArray jArrPic;
	NoScrollViewPager viewpager;
	public String theme;
	public String place;
	public long time;
	public double limitType = 0;  //0无，1有
	public int maxMember = 30;  //最大人数，limitType为有时有效
	public int costType = 0; 	//0免费，-1请客，1AA
	/**
	 * For free or treat, onNextS2Clcik copies costType into cost, so the server gets 0 or -1 here
	 * in place of an amount.
	 */
	public double cost = 0;      //每人花费，costType为AA时有效
	public boolean requirePhone;
	private ArrayList<String> pathList = new ArrayList<String>();  //图片路径

	@SuppressWarnings("deprecation")
	protected void initData() {

		// Defaults to the top of the hour four hours ahead: at 13:25, adding 4 hours gives 17:25
		// and clearing minutes gives 17:00.
		caledarStart = Calendar.getInstance();
		caledarStart.add(Calendar.HOUR_OF_DAY, 4);
		caledarStart.set(Calendar.MINUTE, 0);
		
		caledarSign= Calendar.getInstance();
		caledarSign.add(Calendar.HOUR_OF_DAY, 4);
		caledarSign.set(Calendar.MINUTE, 0);
		
		pathList = new ArrayList<String>();
		
		jArrPic = new MJSONArray();
		
	}

    protected void onCreate(Bundle savedInstanceState){   	
    	super.onCreate(savedInstanceState);
    	
    	MobclickAgent.onEvent(this, "yiqi_create_1_base");

    	mInflater = LayoutInflater.from(this);
    	
    	getActionBarM().setHomeBtnAsBack(this);
    	getActionBarM().setTittle("创建“一起”");
    	getActionBarM().setHomeBtnClickLisener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			onBackClick();
    		}
    	});

    	// The pages are built up front, so the adapter only attaches and detaches them and field
    	// values survive paging.
    	pageList = new View[3];
    	pageList[0] = mInflater.inflate(R.layout.act_createyiqi_step1, null);
		pageList[1] = mInflater.inflate(R.layout.act_createyiqi_step2, null);
		pageList[2] = mInflater.inflate(R.layout.act_createyiqi_step3, null);

		// The activity layout must be inflated into the base container before the findViewById
		// calls below can find the pager, picker and dots.
		mInflater.inflate(R.layout.act_createyiqi, mParent);
		
		dateTimePicker = (DateTimePicker) findViewById(R.id.dateTimePicker);
		dateTimePicker.setMinDateToNow();
		
		// This local mParent is the layout's root with that id; the emotion and @-list panels are
		// added to it further down.
		final RelativeLayout mParent = (RelativeLayout)findViewById(R.id.mParent);

		viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
		// The limit is larger than the three pages, so the pager keeps every page attached once
		// built.
		viewpager.setOffscreenPageLimit(4); //预回收半径
		viewpager.setId("vp".hashCode());
		viewpager.setAdapter( new PagerAdapter( ){
			public Object instantiateItem(ViewGroup container, int position) {
				View view = pageList[position];
				container.addView(view, position);
				return view;
			}
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			public int getCount() {
				return 3;
			} 		
		});
		final DotGroup dotGroup = (DotGroup)findViewById(R.id.dotGroup);
        dotGroup.init(viewpager,dp2px(8) , R.drawable.circle_dot_darkbg_grey, R.drawable.circle_dot_darkbg_orange);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {		
			@Override
			public void onPageSelected(int position) {
				dotGroup.setCurrentItem(position);
			}	
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			public void onPageScrollStateChanged(int state) {}
		});

		// Lookups go through each page view, since a page is not in the activity's hierarchy until
		// the adapter adds it.
		etTheme = (EditText) pageList[0].findViewById(R.id.etTheme);
		btStartTime = (Button) pageList[0].findViewById(R.id.btStartTime);
		btSignTime = (Button) pageList[0].findViewById(R.id.btSignTime);
		etPlace = (EditText) pageList[0].findViewById(R.id.etPlace);
		btNextS1 = (Button) pageList[0].findViewById(R.id.btNextS1);

		rbNolimit = (RadioButton) pageList[1].findViewById(R.id.rbNolimit);
		rbLimit = (RadioButton) pageList[1].findViewById(R.id.rbLimit);
		etMaxMember = (EditText) pageList[1].findViewById(R.id.etMaxMember);
		btPhone = (Button) pageList[1].findViewById(R.id.btPhone);
		rbFree = (RadioButton) pageList[1].findViewById(R.id.rbFree);
		rbTreat = (RadioButton) pageList[1].findViewById(R.id.rbTreat);
		rbAA = (RadioButton) pageList[1].findViewById(R.id.rbAA);
		etCost = (EditText) pageList[1].findViewById(R.id.etCost);
		cbRequirePhone = (CheckBox) pageList[1].findViewById(R.id.cbRequirePhone);
		btBackS2 = (Button) pageList[1].findViewById(R.id.btBackS2);
		btNextS2 = (Button) pageList[1].findViewById(R.id.btNextS2);
		
		etIntro = (BlogEditText) pageList[2].findViewById(R.id.etIntro);
		ibtCover = (ImageButton)pageList[2].findViewById(R.id.ibtCover);
		btBackS3 = (Button) pageList[2].findViewById(R.id.btBackS3);
		btConfirm = (Button) pageList[2].findViewById(R.id.btConfirm);

		etIntro.init(new Button(this), new Button(this), viewpager);
		etIntro.setHint(DoUtil.getRandomHintForWrite(getApplicationContext()));
		// The 1000 passed here matches the upper bound onConfirmClick enforces on the intro.
		etIntro.addTextChangedListener(new BlogContentTextWatcher(null, null,
				etIntro, 1000));
		RelativeLayout.LayoutParams lpDown = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpDown.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// Both panels are aligned to the bottom of the root, so they overlay the pager and are not
		// inside page 3.
		mParent.addView(etIntro.emotionLayout, lpDown);
		mParent.addView(etIntro.atListLayout, lpDown);	
		ibtCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for a single image and closes the chooser once it is picked; the result
				// returns under GOTO_CHOOSE_COVER.
				Intent it=new Intent(Act_YiqiCreate.this,ImgChooseActivity.class);
				it.putExtra("maxCount", 1);
				it.putExtra("title", "选择封面");
				it.putExtra("autoFinish",true);
				DoUtil.startActivityNiuB(Act_YiqiCreate.this,it,GOTO_CHOOSE_COVER);
				
			}
		});
     
	}
    
	private ImageButton ibtCover;
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Results other than RESULT_OK are dropped, so a cancelled choice or crop leaves the
        // current cover unchanged.
        if (resultCode == RESULT_OK){
        	switch(requestCode){
        		case GOTO_CHOOSE_COVER:
        			// Only the first chosen path is cropped, at a fixed 3:2 ratio, and the crop
        			// result comes back under REQ_CROP_HEAD.
        			Bundle b = data.getBundleExtra("bundle");
        			final ArrayList<String> ipathList = b.getStringArrayList("pathList");
        			defination = BmpUtil.DefinationLevel.int2enum(data.getIntExtra("defination",0));
					//跳去裁剪
					Intent it = new Intent(this, ImgCropActivity.class);
					it.putExtra("fixed", true);
					it.putExtra("defination", defination.ordinal());
					it.putExtra("ratioX", 3);
					it.putExtra("ratioY", 2);
					it.putExtra("sourcePath", ipathList.get(0));
					DoUtil.startActivityNiuB(Act_YiqiCreate.this, it, REQ_CROP_HEAD);
					
					break;
        		case REQ_CROP_HEAD:
        			String head_file = data.getStringExtra("crop_file");
        			// Each crop replaces the earlier cover and drops any earlier upload of it. All
        			// entries in pathList are uploaded on create.
        			pathList.clear();
        			jArrPic = new MJSONArray();
        			// Stripping the file scheme prefix gives a plain file path for BmpUtil to read
        			// at upload; the preview is loaded from head_file as it came back.
        			pathList.add(ImageDownloader.Scheme.FILE.crop(head_file));
        			ImageLoaderUtil.getImageLoader(this).displayImage(head_file, ibtCover, 
        					ImageLoaderUtil.getDioSquare());
        			break;
        	}
        	
        }
    }

	/**
	 * Paging back does no checks; the values already stored stay until the next forward step
	 * overwrites them.
	 */
	public void	onBackS2Click(View v){
		viewpager.setCurrentItem(0, true);
	}
	
	public void onBackS3Click(View v){
		viewpager.setCurrentItem(1, true);
	}
	
	public void onConfirmClick(View v){		
		String textContent = etIntro.getText().toString();
		String jsonContent = etIntro.toJMjsonObject().toString();
		StringUtil.deleteEmptyLine(jsonContent);
		// The intro is measured without spaces and blank lines; lengths from 10 to 1000 inclusive
		// start the task.
		int length = StringUtil.StringLengthExceptSpaceLine(textContent);
		if(length>1000){
			DoUtil.showToast(this, "介绍字数不能超过1000字哦");
			
		}
		else if(length<10){
			DoUtil.showToast(this, "介绍字数不能少于10字哦");
			
		}
		else{
			//有图片的话要先传图片，图片传完了再创建活动
			new CreateYiqiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

//三个小时内不可选时间
	DateTimePicker.IDateTimePicker startTimeListener = new DateTimePicker.IDateTimePicker(){

		// Opens the picker at the later of the two stored times.
		@Override
		public void onShow() {
			if(caledarStart.before(caledarSign))
				dateTimePicker.setDateTime(caledarSign);
			else
				dateTimePicker.setDateTime(caledarStart);
		}
		@Override
		public void onHide() {
		}
		@SuppressWarnings("deprecation")
		@Override
		public void onConfirmClick() {	
			// Integer division truncates to whole hours: a gap of 2 h 59 min gives 2 and is
			// rejected, 3 h 0 min gives 3 and passes; past times give a negative gap and are
			// rejected too.
			long timeGap = (dateTimePicker.getDateTime().getTimeInMillis() -System.currentTimeMillis())/1000/60/60;
			if(timeGap<3)
				DoUtil.showToast(Act_YiqiCreate.this, "时间必须设定在三个小时之后");
			else{
				dateTimePicker.hidePanel();
				// DatePicker months start at 0, as Calendar.set expects, so the month passes
				// through unchanged.
				caledarStart.set(dateTimePicker.datePicker.getYear(), 
						dateTimePicker.datePicker.getMonth(), 
						dateTimePicker.datePicker.getDayOfMonth(), 
						dateTimePicker.timePicker.getCurrentHour(),
						dateTimePicker.timePicker.getCurrentMinute());              
				String time = TimeUtil.longToyyyyMMddHHmm(caledarStart.getTimeInMillis());
				btStartTime.setText(time);
				// Keeps the sign-up deadline no later than the start: with sign-up at 20:00,
				// choosing an 18:00 start pulls sign-up to 18:00. An empty sign-up button also
				// gets the start time.
				if(caledarStart.before(caledarSign) || (btSignTime.getText().length()==0)){
					caledarSign.set(
							dateTimePicker.datePicker.getYear(), 
							dateTimePicker.datePicker.getMonth(), 
							dateTimePicker.datePicker.getDayOfMonth(), 
							dateTimePicker.timePicker.getCurrentHour(),
							dateTimePicker.timePicker.getCurrentMinute());
	
					btSignTime.setText(time);
				}
			}
			
		}

	 };
	DateTimePicker.IDateTimePicker signTimeListener = new DateTimePicker.IDateTimePicker(){

		@Override
		public void onShow() {
			// Opens the picker at the later of the two stored times, as for the start.
			if(caledarSign.before(caledarStart))
				dateTimePicker.setDateTime(caledarStart);
			else
				dateTimePicker.setDateTime(caledarSign);
		}
		@Override
		public void onHide() {
		}
		@SuppressWarnings("deprecation")
		@Override
		public void onConfirmClick() {	
			long timeGap = (dateTimePicker.getDateTime().getTimeInMillis() -System.currentTimeMillis())/1000/60/60;
			if(timeGap<3)
				DoUtil.showToast(Act_YiqiCreate.this, "时间必须设定在三个小时之后");
			else{
				dateTimePicker.hidePanel();
				caledarSign.set(dateTimePicker.datePicker.getYear(), 
						dateTimePicker.datePicker.getMonth(), 
						dateTimePicker.datePicker.getDayOfMonth(), 
						dateTimePicker.timePicker.getCurrentHour(),
						dateTimePicker.timePicker.getCurrentMinute());
				String time =  TimeUtil.longToyyyyMMddHHmm(caledarSign.getTimeInMillis());
				btSignTime.setText(time);
				// Mirror of the start rule: a sign-up time past the start, or an empty start,
				// pushes the start to the same moment. After either confirm, sign-up is never
				// after the start.
				if(caledarSign.after(caledarStart) || (btStartTime.getText().length()==0)){
					caledarStart.set(dateTimePicker.datePicker.getYear(), 
							dateTimePicker.datePicker.getMonth(), 
							dateTimePicker.datePicker.getDayOfMonth(), 
							dateTimePicker.timePicker.getCurrentHour(),
							dateTimePicker.timePicker.getCurrentMinute());
					btStartTime.setText(time);
				}
			}
		}
	 };	 
	/**
	 * Clears focus and hides the keyboard so it cannot cover the panel; the callback set here
	 * decides which calendar the panel's confirm writes.
	 */
	public	void onStartTimeClick(View v){
		etTheme.clearFocus();
		etPlace.clearFocus();
        InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etTheme.getWindowToken(), 0);
		dateTimePicker.setCallBack(startTimeListener);		
		dateTimePicker.showPanel();
	}

	public void onSignTimeClick(View v){
		etTheme.clearFocus();
		etPlace.clearFocus();
        InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etTheme.getWindowToken(), 0);
		dateTimePicker.setCallBack(signTimeListener);
		dateTimePicker.showPanel();
	}
	/**
	 * With no number shown, the SMS verification page opens at once; otherwise the user first
	 * confirms replacing it. Either way a completed verification writes the phone onto btPhone.
	 */
	public void onPhoneButtonViewClick(View v){	
		if(DoUtil.isNull(btPhone.getText().toString())){
			RegisterPage registerPage = new RegisterPage();
			registerPage.setRegisterCallback(new EventHandler(){
				@Override
				public void afterEvent(int event, int result, Object data) {
					if (result == SMSSDK.RESULT_COMPLETE) {
						HashMap<String, Object> phoneMap = (HashMap<String, Object>)data;
						String country = (String) phoneMap.get("country");
						String phone = (String) phoneMap.get("phone");
						btPhone.setText(phone);
					}					
				}
			});
			registerPage.show(Act_YiqiCreate.this);
		}
		else{
			new AlertDialog.Builder(this)
			.setTitle("更换电话号码？")
			.setNegativeButton("取消",null)
			.setPositiveButton("是的",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					RegisterPage registerPage = new RegisterPage();
					registerPage.setRegisterCallback(new EventHandler(){
						@Override
						public void afterEvent(int event, int result, Object data) {
							if (result == SMSSDK.RESULT_COMPLETE) {
								HashMap<String, Object> phoneMap = (HashMap<String, Object>)data;
								String country = (String) phoneMap.get("country");
								String phone = (String) phoneMap.get("phone");
								btPhone.setText(phone);
							}					
						}
					});
					registerPage.show(Act_YiqiCreate.this);
				}
			}).create().show();
		}

	}
	/**
	 * One handler serves both radio groups: the first chain handles cost and the second the member
	 * limit, so a click changes only its own group. Choosing AA or a limit shows the entry field
	 * and focuses it with the keyboard.
	 */
	public void onRadioButtonClick(View v) {
		if(v.getId()==R.id.rbFree){
			costType = 0;	
			etCost.setVisibility(View.INVISIBLE);
		}
		else if(v.getId()==R.id.rbTreat){
			costType = -1;
			etCost.setVisibility(View.INVISIBLE);
		}		
		else if(v.getId()==R.id.rbAA){
			costType = 1;
			etCost.setVisibility(View.VISIBLE);
			//弹出软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive())
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);
			etCost.requestFocus();
		}
		if(v.getId()==R.id.rbNolimit){
			limitType = 0;
			etMaxMember.setVisibility(View.INVISIBLE);
		}
		else if(v.getId()==R.id.rbLimit){
			limitType = 1;
			etMaxMember.setVisibility(View.VISIBLE);
			//弹出软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.isActive())
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
						InputMethodManager.HIDE_NOT_ALWAYS);			
			etMaxMember.requestFocus();		
		}
	}
	/**
	 * Checks in order: theme 3 to 16 characters, place 3 to 12, then a start time on the button.
	 * The first failure shows a toast and the page stays.
	 */
	public void onNextS1Clcik(View v){
		theme = etTheme.getText().toString().trim();
		int length = StringUtil.StringLengthExceptSpaceLine(theme);
		if(length<3 || length>16){
			DoUtil.showToast(this, "主题字数需控制在3-16字");
		}
		else{
			
			place = etPlace.getText().toString().trim();
			length = StringUtil.StringLengthExceptSpaceLine(place);
			if(length<3 || length>12){
				DoUtil.showToast(this, "地点字数需控制在3-12字");
			}
			else {
				// The start button holds text only after a start time is confirmed, so fewer than
				// 3 characters means none was chosen.
				if(btStartTime.getText().length()<3){
					DoUtil.showToast(this, "您还没设定时间");
				}
				else{
					MobclickAgent.onEvent(this, "yiqi_create_2_extend");
					viewpager.setCurrentItem(1, true);				
				}					
			}
		}
		
		
	}
	
	public void onNextS2Clcik(View v){
		// With no limit, maxMember is left as it is (30 at first) and is still sent on create.
		if(limitType == 1){
			// Set before parsing so a failed parse cannot leave an older value; any count below 2
			// is rejected.
			maxMember = -1;
			try{
				maxMember = Integer.valueOf(etMaxMember.getText().toString());
			}catch(NumberFormatException e){
				DoUtil.showToast(this, "人数上限未设置或有误");
				return;
			}
			if(maxMember<2){
				DoUtil.showToast(this, "人数上限不能低于2人哦");
				return;
			}
		}
		
		// Going on needs a verified account phone, a non-empty account number and a number shown
		// on btPhone.
		if(User.getSelf().getPhoneVertify()==0 || DoUtil.isNull(User.getSelf().getPhoneNumber())
			|| DoUtil.isNull(btPhone.getText().toString()))
			DoUtil.showToast(this, "你还没绑定手机号码哦");
		else {
			
			if(costType == 1){
				try{
					cost = Double.valueOf(etCost.getText().toString());
				}catch(NumberFormatException e){
					DoUtil.showToast(this, "人均花费未设置或有误");
					return;
				}
			}else if(costType == 0 || costType == -1){
				place = etPlace.getText().toString().trim();
				cost = costType;
			}
			
			// The phone requirement is captured here, so changing the checkbox after leaving step
			// 2 has no effect until step 2 is passed again.
			requirePhone = cbRequirePhone.isChecked();
			MobclickAgent.onEvent(this, "yiqi_create_3_detail");
			viewpager.setCurrentItem(2, true);
		}
		
	}
	/**
	 * The home button and the back key both route here, so leaving always asks first and returns
	 * RESULT_CANCELED.
	 */
	public void onBackClick(){
		new AlertDialog.Builder(this)
		.setTitle("放弃创建一起")
		.setNegativeButton("取消", null)
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}).create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsume = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBackClick();
			isConsume = true;
			break;
		}
		// Only the back key is consumed; other keys return false here.
		return isConsume;
	}
	/**
	 * On every resume a verified account number overwrites whatever btPhone shows.
	 */
	public void onResume(){
    	if(User.getSelf().getPhoneVertify()==1)
    		btPhone.setText(User.getSelf().getPhoneNumber());

		super.onResume();
	}
	
	/**
	 * Uploads pending covers, then creates the activity. A failed upload ends the work early,
	 * leaving jArrPic shorter than pathList, which onPostExecute reads as an upload error.
	 */
	class CreateYiqiTask extends AsyncTask<Void, Void, Void>{

		ProgressDialog progressDialog;
		MJSONObject jPic,jYiqi;
		@Override
		protected void onPreExecute() {	
			MobclickAgent.onEvent(Act_YiqiCreate.this, "yiqi_create_launch");
			progressDialog = new ProgressDialog(Act_YiqiCreate.this);
			progressDialog.setMessage("正在创建『"+theme+"』");
			// The dialog cannot be cancelled, so the wizard stays blocked until onPostExecute
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			ArrayList<String> imgList = new ArrayList<String>();
			for(int i=0; i<pathList.size(); i++)
				imgList.add("path="+pathList.get(i));
			//压缩至文件后上传尚未上传的图片
			for(int i=jArrPic.length(); i<pathList.size(); i++){
				Bitmap bmp = BmpUtil.compressImageFromFile(pathList.get(i), defination);			
				String file =  BmpUtil.compressBmpToFile(bmp, defination);
				jPic = NetworkPhp.YiqiPicUpload(file);
				// Each successful upload appends the server's data field; a non-zero code stops
				// before create, so jYiqi stays unset.
				if(jPic.getInt("code")==0)
					jArrPic.put(jPic.getString("data"));
				else
					return null;
			}					
			String yContent = StringUtil.deleteEmptyLine(etIntro.getText().toString());
			String yPlace = etPlace.getText().toString();	
			int yPhone = requirePhone? 1:0;
			
			// Times go as epoch milliseconds and the phone requirement as 1 or 0, along with the
			// uploaded image results.
			jYiqi = NetworkYiqi.YiqiCreate(theme, yContent, jArrPic, 
					caledarStart.getTimeInMillis(),  yPlace,
					caledarSign.getTimeInMillis(), yPhone, cost, maxMember);
			return null;
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// Equal counts mean every upload succeeded and create was called, so jYiqi can be
			// read.
			if(jArrPic.length()==pathList.size()){
				int code = jYiqi.getInt("code");
				String data = jYiqi.getString("data");
				if(code == 0){
					MobclickAgent.onEvent(Act_YiqiCreate.this, "yiqi_create_succ");
					DoUtil.showToast(Act_YiqiCreate.this, "『"+theme+"』创建成功了");
					finish(RESULT_OK);
				}
				else{
					// A blank server message is replaced for codes 1 and 9; code 2 and other codes
					// show the server text as it is.
					if(StringUtil.isDoBlank(data)){
						if(code == 1)
							data = "不存在此用户";
						else if(code == 2)
							;
						else if(code ==9)
							data = "服务君出问题了";
					}
					DoUtil.showToast(Act_YiqiCreate.this,data);
				}				
			}
			else{
				// The failing image's position is one past those uploaded: with none uploaded it
				// reports the first. A retry starts a new task that resumes from that image, since
				// jArrPic keeps the earlier results.
				String dialogMsg = "你在上传第"+(jArrPic.length()+1)+"张图片的时候出错了";
				new AlertDialog.Builder(Act_YiqiCreate.this)
				.setTitle(dialogMsg)
				.setNegativeButton("算了", null)
				.setPositiveButton("重试",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						new CreateYiqiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}).create().show();
			}
			
		}
	}  

}
