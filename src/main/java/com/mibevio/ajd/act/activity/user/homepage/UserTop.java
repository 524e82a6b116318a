/*
 * Builds the header panel of a user's profile page from a User and a list of that user's
 * followers. The constructor inflates the layout and caches the child views. updateUI then fills
 * them, rebuilds the tag row and the follower avatar strip, and installs click handlers.
 * Background and avatar taps are routed to the IOperateListener given through initSecondUI, so it
 * must be set before the user taps. Tapping another user's avatar opens a zoomable gallery dialog
 * instead. updateUI can run repeatedly because it clears its generated children first.
 */
package com.mibevio.ajd.act.activity.user.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.user.follow.FoucsActivity;
import com.mibevio.ajd.act.widget.AdjustView;
import com.mibevio.ajd.component.gallerypager.GalleryPagerDialog;
import com.mibevio.ajd.constants.UmengEvent;
import com.mibevio.ajd.model.Image;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.util.DensityUtil;
import com.mibevio.ajd.util.HuiAnimation;
import com.mibevio.ajd.util.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tyrantgit.explosionfield.ExplosionField;

public class UserTop extends RelativeLayout {
	/**
	 * Starts as an empty User so the field is non-null before updateUI runs. The follower-list
	 * handler reads it at tap time, so it follows the latest updateUI call.
	 */
	private User personData = new User();
	
	ImageView ivBackground;
	
	ImageView ivHead;
	TextView tvName;
	TextView tvMajor;
	AdjustView av;
	TextView tvInterest;
	TextView tvSign;
	LinearLayout llFocus;
	TextView tvFousNum;
	ImageView ivSex,ivLike;
	private IOperateListener operateListener;
	
	public UserTop(Context context) {
		super(context);
		initUI();
	}
	
	public UserTop(Context context,AttributeSet attrs) {
		super(context,attrs);
		initUI();
	}
	
	public void initUI(){
		// Inflates with this view as the parent and attaches the result, so the findViewById calls
		// below search the inflated children.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_personpage_toppanel, this);
		ivBackground = (ImageView) findViewById(R.id.ivBackground);
		
		ivHead = (ImageView) findViewById(R.id.ivHead);
		tvName = (TextView) findViewById(R.id.tvName);
		tvMajor = (TextView) findViewById(R.id.tvMajor);
		av = (AdjustView) findViewById(R.id.av);
		tvInterest = (TextView) findViewById(R.id.tvInterest);
		tvSign = (TextView) findViewById(R.id.tvSign);
		llFocus = (LinearLayout) findViewById(R.id.llFoucs);
		tvFousNum = (TextView) findViewById(R.id.tvFocusNum);
		ivSex = (ImageView) findViewById(R.id.ivSex);
		ivLike = (ImageView) findViewById(R.id.ivLike);
	}
	public void initSecondUI(IOperateListener operateListener){
		// Stored for the background and avatar click handlers, which call it without a null check.
		this.operateListener=operateListener;
	}
	/**
	 * Holds the followers shown as avatars, at most four. When the input has four or fewer, this
	 * is the caller's own list rather than a copy.
	 */
	List<User> focusUser = new ArrayList<User>();
	public void updateUI(final User person,List<User> focusHimList) {
		
		personData = person;
		// Cleared first because every call adds three new tag views; without this, repeated
		// updates would stack duplicate tags.
		av.removeAllViews();
		ImageDisplayUtil.displayCircle(ivHead, personData.getThumbHeadImage().getImageUrl());
		
		ImageDisplayUtil.displaySquareTransparent(ivBackground, personData.getBackgroundImage().getImageUrl());
		ivBackground.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				operateListener.onChangeBack();
			}
		});
		ivHead.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Compares the logged-in id with the shown user's id as longs. On one's own
				// profile the tap asks the listener to change the avatar; otherwise the thumbnail
				// and full head image open in a gallery dialog at index 0.
				if (UserManager.loadUid().longValue()==person.getUserId().longValue()) {
					operateListener.onChangeHead();
				}else {
					List<Image> thumbHeadImage=new ArrayList<Image>();
					thumbHeadImage.add(person.getThumbHeadImage());
					List<Image> headImage=new ArrayList<Image>();
					headImage.add(person.getHeadImage());
					GalleryPagerDialog dialog=new GalleryPagerDialog(getContext());
					dialog.zoomImageFromThumb(0, Image.imageList2StringList(thumbHeadImage), Image.imageList2StringList(headImage));
					dialog.show();
				}
			}
		});
		// Easter egg: long press explodes the avatar for certain users or at 22 o'clock
		ivHead.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Calendar calendar = Calendar.getInstance();  
		        int hour = calendar.get(Calendar.HOUR_OF_DAY);
		        
		        // Matches only the listed id combinations or, for any viewer, a local hour of 22.
		        // The first two cases each require a specific viewer and profile pair.
		        if((((UserManager.loadUid()==14458L) && (person.getUserId()==10228L)) ||
	        			( (UserManager.loadUid()==10228L) && (person.getUserId() ==14458L)) ||
	        			( (UserManager.loadUid()==10213L)) ||
	        			( (UserManager.loadUid()==10077L)) ||
	        			( (UserManager.loadUid()==10053L)) ||
	        			( (UserManager.loadUid()==10046L)) ||
	        			( (UserManager.loadUid()==10050L)) || 
	        			( (UserManager.loadUid()==10736L)) ||
	        			(hour==22) )){
		        	// The cast requires this view to live in an Activity context, because the
		        	// explosion overlay is attached to that window.
		        	ExplosionField explosionField = ExplosionField.attach2Window((Activity)getContext());  
		        	explosionField.explode(ivHead);
		        	// Only the two-way pair case also plays the HuiAnimation with ivLike and
		        	// leaves the avatar invisible afterwards.
		        	if (((UserManager.loadUid()==14458L) && (person.getUserId()==10228L)) || 
		        			( (UserManager.loadUid()==10228L) && (person.getUserId() ==14458L))) {
		        		HuiAnimation.playAnimation(ivLike,ivHead);
		        		ivHead.setVisibility(View.INVISIBLE);
		        	}
		        	
		        }
				// Returning true consumes the long press even when nothing happens, so the tap
				// handler does not also fire.
				return true;
			}
		});
		tvName.setText(personData.getShowName());
		// Any value other than this exact string, including an empty one, selects the girl icon;
		// getSex must be non-null.
		if (personData.getSex().equals("男")) {
			ivSex.setImageResource(R.drawable.icon_identity_boy);
		}else {
			ivSex.setImageResource(R.drawable.icon_identity_girl);
		}
		String Major;
		
		// Null or empty major and entry date each fall back to a placeholder, and the two parts
		// are joined by " / ". An entry date that is present gets a grade suffix appended.
		String majorText =
				personData.getMajName()!=null && personData.getMajName().length()>0 
				? personData.getMajName() : "专业未填";
		String enrollText =
				personData.getEnrDate()!=null && personData.getEnrDate().length()>0 
				? personData.getEnrDate()+"级" : "年级未填";
				
		Major = majorText+" / "+enrollText;
		tvMajor.setText(Major);
		
		
		// Each tag is a new TextView in the AdjustView: a filled field gets a coloured background,
		// an empty one grey placeholder text. Hometown, love state and constellation are not
		// null-checked, so they must be non-null.
		TextView tvHomeTown = new TextView(getContext());
		tvHomeTown.setTextColor(getResources().getColor(R.color.white));
		tvHomeTown.setTextSize(12);
		av.addView(tvHomeTown);
		if (personData.getHometown().length() > 0) {
			tvHomeTown.setText(personData.getHometown());
			tvHomeTown.setBackgroundResource(R.drawable.selector_bg_personpage_yellow);
		}
		else {
			tvHomeTown.setText("家乡未知");
			tvHomeTown.setBackgroundResource(R.drawable.selector_bg_personpage_grey);
		}

		
		TextView tvLoveState = new TextView(getContext());
		tvLoveState.setTextColor(getResources().getColor(R.color.white));
		tvLoveState.setTextSize(12);
		av.addView(tvLoveState);
		if (personData.getLoveState().length() > 0) {
			tvLoveState.setText(personData.getLoveState());
			tvLoveState.setBackgroundResource(R.drawable.selector_bg_personpage_red);
		}
		else {
			tvLoveState.setText("情感未知");
			tvLoveState.setBackgroundResource(R.drawable.selector_bg_personpage_grey);
		}

		TextView tvConstel = new TextView(getContext());
		tvConstel.setTextColor(getResources().getColor(R.color.white));
		tvConstel.setTextSize(12);
		av.addView(tvConstel);
		if (personData.getConstel().length() > 0) {
			tvConstel.setText(personData.getConstel());
			tvConstel.setBackgroundResource(R.drawable.selector_bg_personpage_blue);
		}
		else {
			tvConstel.setText("星座未知");
			tvConstel.setBackgroundResource(R.drawable.selector_bg_personpage_grey);
		}
		
		// Hobby and intro are null-checked, unlike the tag fields above.
		if (personData.getHobby()!=null && personData.getHobby().length()>0) {
			String Inter = "兴趣爱好: " + personData.getHobby();
			tvInterest.setText(Inter);
		}else{
			String Inter = "我的兴趣: 未填写";
			tvInterest.setText(Inter);
		}
		
		
		if (personData.getIntro()!=null && personData.getIntro().length() > 0) {
			String Sign = "个人签名: " + personData.getIntro();
			tvSign.setText(Sign);
		}else{
			String Sign = "个人签名: 未填写";
			tvSign.setText(Sign);
		}
		
		
		// An empty follower list hides both the count and the avatar strip; the list itself must
		// be non-null.
		if(focusHimList.size()!=0){
			android.view.View.OnClickListener onFanListClick=new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads personData when tapped rather than when built, and passes the fixed
					// value 2 with that user id to FoucsActivity.
					Intent intent=FoucsActivity.createIntent(getContext(), 2, personData.getUserId());
					getContext().startActivity(intent);
				}
			};
			llFocus.setOnClickListener(onFanListClick);
			tvFousNum.setOnClickListener(onFanListClick);
			
			
			// The text uses the user's followers count, not the list size, so it can exceed the
			// number of avatars shown.
			tvFousNum.setText(person.getFollowersCount()+"人关注");
			tvFousNum.setVisibility(View.VISIBLE);
			llFocus.setVisibility(View.VISIBLE);
			
			llFocus.setGravity(Gravity.LEFT);
			llFocus.removeAllViews();
			// Keeps only the first four entries: with six followers, only indices 0 to 3 are
			// shown.
			if (focusHimList.size() > 4) {
				focusUser = new ArrayList<User>();
				for(int i = 0 ; i < 4 ; i++){
					focusUser.add(focusHimList.get(i));
				}
			}
			else focusUser = focusHimList;
			
			
			for (User user : focusUser) {

				// These settings are the same on every pass, so repeating them inside the loop has
				// no further effect.
				llFocus.setOrientation(LinearLayout.HORIZONTAL);  
				llFocus.setGravity(Gravity.LEFT);  
				llFocus.setDividerPadding(8);  
				
				ImageView touxiang = new ImageView(getContext());
				touxiang.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageDisplayUtil.displayCircle(touxiang, user.getThumbHeadImage().getImageUrl());
				// Each follower adds a 40dp square avatar, then an empty 8dp-wide image as a gap,
				// so four followers take 4 × 48 = 192dp.
				llFocus.addView(touxiang, dp2px(40),  dp2px(40));
				
				ImageView imageView = new ImageView(getContext());
				llFocus.addView(imageView, dp2px(8),  dp2px(40));
				
				
			}


			
		}else{
			tvFousNum.setVisibility(View.GONE);
			llFocus.setVisibility(View.GONE);
		}
		
		// setOnClickListener replaces the handlers set above. On one's own profile, background and
		// avatar taps therefore also log an analytics event before calling the listener.
		if (personData.isMySelf()) {
			ivBackground.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UmengEvent.onEvent("homepage_changebg_bybutton_v2_v2");
					operateListener.onChangeBack();
				}
			});
			ivHead.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UmengEvent.onEvent("homepage_changehead_bybutton_v2");
					operateListener.onChangeHead();
				}
			});
		}
	}
	
	/**
	 * Linear interpolation from start toward end: percent 0 gives start and 1 gives end. With
	 * start 10, end 2 and percent 0.75, the result is 10 - 8 × 0.75 = 4.
	 */
	private float contNow(float percent,float start,float end){
		return start-(start-end)*percent;
	}
	/**
	 * Fraction of the way from max down to min: max 100, min 0 and now 25 give 0.75. A max equal
	 * to min divides by zero.
	 */
	private float countPercent(float max,float min,float now){
		return (max-now)/(max-min);
	}
	/**
	 * Converts dp to pixels through DensityUtil, used to size the avatar strip.
	 */
	private int dp2px(int dip){
		return DensityUtil.dip2px(dip);
	}
}
