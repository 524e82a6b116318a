/*
 * Runs the login screen as the view half of a presenter pair: onCreate binds the annotated
 * widgets, creates the Presenter and starts OnEntranceCreateService. The four buttons route
 * through onClick, either to the Presenter for login and guest login or to local navigation. The
 * Presenter calls back into the IView methods to lock and unlock the form, prefill the fields or
 * open the main screen. A successful return from registration refills the fields from User and
 * starts a login straight away.
 */
package com.mibevio.ajd.act.activity.main.entrance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mibevio.ajd.InitionConfig;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.assist.update.Act_Update;
import com.mibevio.ajd.act.activity.main.main.Act_Main;
import com.mibevio.ajd.act.activity.user.fgtpass.Act_FgtPass;
import com.mibevio.ajd.act.activity.user.register.Act_Register;
import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.component.x5web.WebAcitivity;
import com.mibevio.ajd.dao.dominother.User;
import com.mibevio.ajd.service.OnEntranceCreateService;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class Act_Entrance extends ParentActivity implements IView,View.OnClickListener{
	/**
	 * Request code for the registration screen; onActivityResult matches it to trigger the
	 * automatic login.
	 */
	public static final int GOTO_REGISTER = 1;
	@ViewInject(R.id.etAccount)private EditText etAccount;
	@ViewInject(R.id.etPassword)private EditText etPassword;
	@ViewInject(R.id.btLogin)private Button btLogin;
	/**
	 * Spinner that replaces the login button's label while a request is running.
	 */
	@ViewInject(R.id.ivLoading)private ImageView ivLoading;
	@ViewInject(R.id.btGuest)private Button btGuest;
	@ViewInject(R.id.btProblem)private Button btProblem;
	@ViewInject(R.id.btRegist)private Button btRegist;
	
	/**
	 * Created in onCreate; clicks, onResume and the post-registration login all delegate to it.
	 */
	Presenter presenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_entrance);
		// Fills the @ViewInject fields and binds @OnClick, so it must come after setContentView
		// and before any field is used.
		ViewUtils.inject(this);
		// Tints the spinner image white.
		ivLoading.setColorFilter(0xffffffff); 
		presenter = new Presenter(this);
		startService(new Intent(this,OnEntranceCreateService.class));
	}
	@Override
	@OnClick({R.id.btLogin,R.id.btGuest,R.id.btProblem,R.id.btRegist})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btLogin:
			// Raw field text is passed on; the presenter rejects blank values.
			presenter.onLoginClick(etAccount.getText().toString(), etPassword.getText().toString());
			break;
		case R.id.btGuest:
			presenter.onGusetLoginClick();
			break;
		case R.id.btProblem:
			showProblemDialog();
			break;
		case R.id.btRegist:
			gotoRegist();
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The presenter prefills the fields from saved credentials on every resume.
		presenter.onResume();
	}
	@Override
	public void showProblemDialog() {
		// Item positions 0, 1 and 2 map to the password reset screen, the update screen and a web
		// page at the about-us URL.
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("遇到什么问题了？")
		.setItems(new String[]{"重设密码","更新app","联系我们"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int which) {
				Intent intent = null;
				switch (which) {
				case 0:
					intent = new Intent(Act_Entrance.this,Act_FgtPass.class);
					break;
				case 1:
					intent = new Intent(Act_Entrance.this,Act_Update.class);
					break;
				case 2:
					intent = WebAcitivity.createIntent(Act_Entrance.this,InitionConfig.getAboutUsUrl());
					break;
				default:
					break;
				}
				startActivity(intent);
			}
		}).create();
		dialog.show();
	}
	@Override
	public void gotoRegist() {
		startActivityForResult(new Intent(this,Act_Register.class), GOTO_REGISTER);
		// Slide transition for the registration screen.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
	@Override
	public void gotoMain() {
		Intent intent = new Intent(Act_Entrance.this,Act_Main.class);
		startActivity(intent);
		// Finishing removes the entrance from the back stack, so Back from the main screen does
		// not return to login.
		finish();
	}
	@Override
	public void fillEditText(String account,String password) {
		etAccount.setText(account);
		etPassword.setText(password);
	}
	
	@Override
	public void startLogin() {
		// Locks every input so a second login cannot start while LoginRunnable runs, then draws
		// the spinner where the button label was.
		Animation mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.commom_rotate_ainim);
		etAccount.setEnabled(false);
		etPassword.setEnabled(false);
		btLogin.setEnabled(false);
		btGuest.setEnabled(false);
		btProblem.setEnabled(false);
		btRegist.setEnabled(false);
		btLogin.setText("");
		ivLoading.setVisibility(View.VISIBLE);
		ivLoading.startAnimation(mRotateAnimation);
		
	}
	@Override
	public void endLogin() {
		// Reverses each step of startLogin and restores the button label.
		etAccount.setEnabled(true);
		etPassword.setEnabled(true);
		btLogin.setEnabled(true);
		btGuest.setEnabled(true);
		btProblem.setEnabled(true);
		btRegist.setEnabled(true);
		btLogin.setText("登录");
		ivLoading.setVisibility(View.INVISIBLE);
		ivLoading.clearAnimation();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful registration, the fields are filled from the id and password stored
		// in User, and login starts with them at once.
		if(requestCode == GOTO_REGISTER&&resultCode==RESULT_OK){
			fillEditText(User.loadFunId(), User.loadPassword());
			presenter.onLoginClick(etAccount.getText().toString(), etPassword.getText().toString());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
