/*
 * Shows an SMS verification dialog. Get code checks the number and asks the SMS library to send a
 * code for country 86, and Submit sends the typed code. The library's results reach smsHandler,
 * which posts them to the main thread, where onSmsEvent updates the dialog. smsHandler is
 * registered in show and unregistered on dismiss, and dismiss also cancels the resend countdown.
 * Subclasses preset the number and lock the field through presetPhone and phoneEditable.
 */
package com.mibevio.ajd.component.sms;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mibevio.ajd.R;
import com.mibevio.ajd.util.DensityUtil;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * Verifies a phone number by SMS: the user asks for a code, types it, and on a match the
 * callback hears afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, {"country","phone"})
 * on the main thread and the dialog closes.
 */
public class RegisterPage {

	static final String COUNTRY = "86";
	private static final int RESEND_SECONDS = 60;

	/**
	 * Hears only the successful submit event, and only after the dialog has been dismissed.
	 */
	private EventHandler callback;
	private Dialog dialog;
	private EditText etPhone;
	private EditText etCode;
	private Button btGetCode;
	/**
	 * Set by startCountDown and cancelled on dismiss, so no tick runs against the closed dialog's
	 * button.
	 */
	private CountDownTimer timer;

	private final EventHandler smsHandler = new EventHandler() {
		@Override
		public void afterEvent(final int event, final int result, final Object data) {
			// The SMS library may answer on its own thread; the dialog changes on the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onSmsEvent(event, result, data);
				}
			});
		}
	};

	public void setRegisterCallback(EventHandler callback) {
		this.callback = callback;
	}

	/** The number shown when the dialog opens; null leaves the field empty. */
	protected String presetPhone() {
		return null;
	}

	/** Whether the user may change the number. */
	protected boolean phoneEditable() {
		return true;
	}

	public void show(final Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.comp_dialog_sms);
		etPhone = (EditText) dialog.findViewById(R.id.comp_et_phone);
		etCode = (EditText) dialog.findViewById(R.id.comp_et_code);
		btGetCode = (Button) dialog.findViewById(R.id.comp_bt_get_code);
		Button btSubmit = (Button) dialog.findViewById(R.id.comp_bt_submit);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.comp_tv_cancel);

		String preset = presetPhone();
		if (preset != null) {
			etPhone.setText(preset);
		}
		etPhone.setEnabled(phoneEditable());

		btGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = phone();
				// Requires 1 followed by exactly ten digits. "13812345678" passes, while
				// "+8613812345678" or a ten-digit number fails.
				if (!phone.matches("1\\d{10}")) {
					toast("请输入正确的11位手机号");
					return;
				}
				// Stays disabled until the send fails or the countdown finishes, so a second
				// request can't be made while the first is pending.
				btGetCode.setEnabled(false);
				SMSSDK.getVerificationCode(COUNTRY, phone);
			}
		});
		btSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = etCode.getText().toString().trim();
				if (code.length() == 0) {
					toast("请输入收到的验证码");
					return;
				}
				// The number is read again here, so if the field is editable, a number changed
				// after the code was sent is the one submitted.
				SMSSDK.submitVerificationCode(COUNTRY, phone(), code);
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// After unregistering, the library's later results no longer reach onSmsEvent.
				SMSSDK.unregisterEventHandler(smsHandler);
				if (timer != null) {
					timer.cancel();
				}
			}
		});
		SMSSDK.registerEventHandler(smsHandler);
		dialog.show();
		// As wide as the app's other dialogs, so the number and both buttons fit.
		dialog.getWindow().setLayout(DensityUtil.getWidth() - DensityUtil.dip2px(48),
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private String phone() {
		return etPhone.getText().toString().trim();
	}

	private void toast(String text) {
		Toast.makeText(dialog.getContext(), text, Toast.LENGTH_SHORT).show();
	}

	private void onSmsEvent(int event, int result, Object data) {
		// Drops events that arrive before show or after the dialog has closed.
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
			if (result == SMSSDK.RESULT_COMPLETE) {
				toast("验证码已发送，请留意短信");
				startCountDown();
			} else {
				toast("验证码发送失败，请检查手机号");
				btGetCode.setEnabled(true);
			}
		} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
			if (result == SMSSDK.RESULT_COMPLETE) {
				// Dismissing first runs the dismiss listener, which unregisters the handler and
				// cancels the timer, before the callback hears the result.
				dialog.dismiss();
				if (callback != null) {
					callback.afterEvent(event, result, data);
				}
			} else {
				toast("验证码不正确");
			}
		}
	}

	private void startCountDown() {
		// Counts down 60 000 ms in 1000 ms ticks. Integer division floors the remaining time, so
		// 59 500 ms left shows "59秒后重发".
		timer = new CountDownTimer(RESEND_SECONDS * 1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btGetCode.setText((millisUntilFinished / 1000) + "秒后重发");
			}

			@Override
			public void onFinish() {
				// Restores the label and re-enables the button so another code can be requested.
				btGetCode.setText("获取验证码");
				btGetCode.setEnabled(true);
			}
		};
		timer.start();
	}
}
