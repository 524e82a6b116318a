/*
 * Draws a toggle switch as a single fixed-size image inside a FrameLayout and keeps its on/off
 * state in a boolean. A tap on the image is routed to performClick. performClick plays the on or
 * off animation, flips the state, tells the optional listener and then runs the normal click
 * handling. setChecked sets the state and the still image directly, with no animation and no
 * listener call.
 */
package com.mibevio.ajd.act.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mibevio.ajd.R;

/**
 * 统一样式的 CheckBox
 * */
public class StandardCheckBox extends FrameLayout{
	ImageView imageView;
	boolean checked = false;
	CheckedChangeListener checkedChangeListener;
	AnimationDrawable animationDrawable;

	/**
	 * Field initializers run after super(context), so getResources already works here. The image
	 * is 40 by 20 units; if dp_unit were 3 px, it would be 120 by 60 px.
	 */
	private int width = getResources().getDimensionPixelSize(R.dimen.dp_unit) * 40;
	private int height = getResources().getDimensionPixelSize(R.dimen.dp_unit) * 20; 
	
	public StandardCheckBox(Context context) {
		super(context);
		initUI();
	}

	public StandardCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	private void initUI(){
		imageView = new ImageView(getContext());
		addView(imageView, width, height);
		// The ImageView fills the frame and takes the touches, so its clicks are forwarded to
		// performClick to toggle the switch.
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performClick();
			}
		});
		
		// Shows the off image at start without firing the listener.
		setChecked(false);
	}
	
	@Override
	public boolean performClick() {
		// The animation is started before the state flips, and the listener always receives the
		// inner ImageView, not this frame.
		if (checked == true){
			showOffAnim();
			checked = false;
			if (checkedChangeListener != null){
				//关闭
				checkedChangeListener.onCheckOff(imageView);
			}
		}
		else{
			showOnAnim();
			checked = true;
			if (checkedChangeListener != null){
				//开启
				checkedChangeListener.onCheckOn(imageView);
			}
		}
		// Calling super afterwards still runs any OnClickListener set on the frame, which sees the
		// already-flipped state.
		return super.performClick();
	}
	
	public void setOnCheckedChangeListener(CheckedChangeListener l) {
		this.checkedChangeListener = l;
	}
	
	public boolean isChecked() {
		return checked;
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
		if (checked == true){
			imageView.setImageResource(R.mipmap.widget_docheckbox_on_09);
		}
		else{
			imageView.setImageResource(R.mipmap.widget_docheckbox_off_08);
		}
	}
	
	private void showOnAnim() {
		imageView.setImageResource(R.drawable.anim_standard_checkbox_on);
		// The animation resources must be AnimationDrawable lists, or this cast fails.
		animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
	}
	
	private void showOffAnim() {
		imageView.setImageResource(R.drawable.anim_standard_checkbox_off);
		animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
	}

	/**获取选中状态, 1为选中, 0为未选中*/
	public int getCheckedInt() {
		if (checked == true){
			return 1;
		}else{
			return 0;
		}
	}

	public interface CheckedChangeListener{
		public void onCheckOn(ImageView view);
		public void onCheckOff(ImageView view);
	    }
}
