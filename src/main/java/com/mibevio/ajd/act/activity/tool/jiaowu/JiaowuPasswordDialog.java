/*
 * Collects the password, and a captcha when the server asks for one, and hands them on through
 * ConfirmListener. orginStart shows a loading view and requests captcha details, then switches
 * either to fill mode or to an error mode whose button retries the request. The last password is
 * held in a static field that is loaded from shared preferences whenever a dialog is built, so it
 * pre-fills the field. With a stored password and no captcha, the dialog confirms itself.
 */
package com.mibevio.ajd.act.activity.tool.jiaowu;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryGeneral;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.ImageDisplayUtil;
import com.mibevio.ajd.util.SpUtil;

public class JiaowuPasswordDialog extends Dialog {
	private LinearLayout loadingLayout;
	private ProgressBar progressBar;
	private TextView tvLoading;
	private LinearLayout fillLayout;
	private TextView tvError;
	private EditText etPassword;
	private LinearLayout captchaLayout;
	private EditText etCaptcha;
	private ImageView ivCaptcha;
	private Button btCancel;
	private Button btConfirm;
	
	/**
	 * Static, so all instances share it; each construction reloads it from storage, and each
	 * confirm overwrites it in memory only.
	 */
	static String password;
	
	ConfirmListener confirmListener;

	boolean needCapcha = true;
	
	/**
	 * cookie, ext and captchaUrl come from a code 0 response and are passed on at confirm; a code
	 * 1 response sets them to empty strings.
	 */
	String cookie;
	String ext;
	String captchaUrl;

	public interface ConfirmListener{
		void onClick(String password, String captcha, String ext, String cookie);
	}
	
	public JiaowuPasswordDialog(Context context) {
		super(context, R.style.StandardDialog);
		setContentView(R.layout.dialog_jiaowu_identity);
				
		assignViews();		
	}
	
	private void assignViews() {
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		tvLoading = (TextView) findViewById(R.id.tvLoading);
		fillLayout = (LinearLayout) findViewById(R.id.fillLayout);
		tvError = (TextView) findViewById(R.id.tvError);
		etPassword = (EditText) findViewById(R.id.etPassword);
		captchaLayout = (LinearLayout) findViewById(R.id.captchaLayout);
		etCaptcha = (EditText) findViewById(R.id.etCaptcha);
		ivCaptcha = (ImageView) findViewById(R.id.ivCaptcha);
		btCancel = (Button) findViewById(R.id.btCancel);
		btConfirm = (Button) findViewById(R.id.btConfirm);
		

		
		btCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		password = getPassWord();
		
	}

	/**
	 * The Handler is created on the calling thread, so this must run on a thread with a Looper,
	 * such as the main thread, for the callbacks to be delivered.
	 */
	public void orginStart(final ConfirmListener confirmListener){
		this.confirmListener = confirmListener;
		toLoadingMode("正在检测教务系统类型");
		
		Network.post(
				RequestFactoryGeneral.JWXTCaptchaGet(),
				new Handler(),
				new Callback() {

					@Override
					public void onSuccess(Response response, String tip) {
					}


					@Override
					public void onError(Response response, String tip) {
						//failed change the useless captcha pic
						ivCaptcha.setImageResource(R.drawable.icon_captcha_clickretry);
					}

					@Override
					public void onCommon(Response response, String tip) {
						// Code 0 means a captcha is needed and code 1 means none; any other code
						// shows the tip as a toast and in error mode.
						if(response.getCode()==0){
							needCapcha=true;
							cookie = response.getDataJobj().getString("cookie");
							ext = response.getDataJobj().getString("ext");
							captchaUrl = response.getDataJobj().getString("path");
							
							toFillMode();
						}else if(response.getCode()==1){
							ivCaptcha.setImageResource(R.drawable.icon_captcha_loading);
							needCapcha=false;
							cookie = "";
							ext = "";
							captchaUrl = "";
							
							toFillMode();
						}else{
							DoUtil.showToast(getContext(), tip);
							toErrorMode(tip);
							// Retry reruns the whole flow with the same listener; a later
							// toFillMode replaces this click listener.
							btConfirm.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									orginStart(confirmListener);
								}
							});
						}
					}
				});
		
		
		
	}
	
	public void toLoadingMode(String text){
		fillLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		tvLoading.setText(text);
	}
	
	public void toErrorMode(String error){
		loadingLayout.setVisibility(View.GONE);
		fillLayout.setVisibility(View.VISIBLE);
		
		etPassword.setVisibility(View.GONE);
		captchaLayout.setVisibility(View.GONE);
		tvError.setVisibility(View.VISIBLE);
		
		tvError.setText(error);
		btConfirm.setText("重试");
	}
	
	public void toFillMode(){
		loadingLayout.setVisibility(View.GONE);
		fillLayout.setVisibility(View.VISIBLE);
		
		etPassword.setVisibility(View.VISIBLE);
		etPassword.setText(password);
		etCaptcha.setText("");
		
		tvError.setVisibility(View.GONE);
		btConfirm.setText("确定");
		
		// Tapping the captcha area reruns orginStart to fetch a fresh captcha, and the fields are
		// then reset.
		if(needCapcha){
			captchaLayout.setVisibility(View.VISIBLE);
			ImageDisplayUtil.displaySquareSmall(ivCaptcha, captchaUrl);
			
			
			captchaLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					orginStart(confirmListener);
				}
			});
		}else{
			captchaLayout.setVisibility(View.GONE);
		}
		
		
		btConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the in-memory field is updated here; savePassWord is a separate call.
				password = etPassword.getText().toString();
				
				confirmListener.onClick(
								etPassword.getText().toString(), 
								etCaptcha.getText().toString(),
								ext,
								cookie);
				dismiss();
			}
		});
		// Checks the stored preference, not the static field, so a saved password with no captcha
		// confirms at once and dismisses without user input.
		if(getPassWord().length()>0&&!needCapcha){
			btConfirm.performClick();
		}
	
	}
	
	public void savePassWord(String ps){
		SpUtil.saveString(SpKey.TOOL_STU_PASSWORD_STRING, ps);
	}
	
	public String getPassWord(){
		return SpUtil.loadString(SpKey.TOOL_STU_PASSWORD_STRING);
	}
}
