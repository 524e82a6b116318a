/*
 * Sends one typed notice to every participant in personList for the yiqi held in the session. Both
 * send buttons follow the text box: they are disabled when it is empty and enabled otherwise. Each
 * button first shows a confirmation dialog that states the recipient count. The SMS button sends
 * the notice as SMS with the theme added in front, and uses instant chat for people without a
 * bound number. The IM button sends it by instant chat to everyone. Either send ends with a toast
 * and clears the box.
 */
package com.mibevio.ajd.act.activity.tool.yiqi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mibevio.ajd.MySession;
import com.mibevio.ajd.R;
import com.mibevio.ajd.act.base.Act_Common_Linear;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.dao.domin.Yiqi;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.IMUtil_Expand;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Act_MutiAnnounce extends Act_Common_Linear {

	private EditText etContent;
	private Button btSMS;
	private Button btIM;

	/**
	 * The recipients; both send loops walk it in list order, with one analytics event per person.
	 */
	private ArrayList<Person> personList;
	private Yiqi yiqidata;

	@Override
	public void initData() {
		// Both "personList" and "yiqi" must be in MySession before this screen starts; without
		// them the screen closes.
		personList = (ArrayList<Person>) MySession.getSession().get("personList");
		yiqidata = (Yiqi) MySession.getSession().get("yiqi");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (personList == null || yiqidata == null) {
			finish();
			return;
		}

		getActionBarM().setHomeBtnAsBack(this);
		getActionBarM().setTittle("一键通知");

		LayoutInflater.from(this).inflate(R.layout.act_yiqi_notice, mParent);

		etContent = (EditText) findViewById(R.id.etContent);
		btSMS = (Button) findViewById(R.id.btSMS);
		btIM = (Button) findViewById(R.id.btIM);

		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box after a send passes through here too, so both buttons become
				// disabled again.
				if (s.length() == 0) {
					btSMS.setEnabled(false);
					btIM.setEnabled(false);
				} else {
					btSMS.setEnabled(true);
					btIM.setEnabled(true);
				}
			}
		});

		btSMS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Uses the same test as the send loop below, so the dialog's count matches who
				// actually gets instant chat. With 5 people and 2 of them unbound, the dialog says
				// 5 and adds the 2.
				int noPhoneNum = 0;
				for (Person sp : personList) {
					if (sp.getPhoneVertify() == 0
							&& sp.getPhoneNumber().length() == 0) {
						noPhoneNum++;
					}
				}

				String msg = "将向" + personList.size() + "位参与者发送短信通知。";
				if (noPhoneNum > 0) {
					msg += "其中" + noPhoneNum + "位没有绑定号码的将以即时聊天通知他们";
				}

				new AlertDialog.Builder(Act_MutiAnnounce.this)
						.setMessage(msg)
						.setNegativeButton("取消", null)
						.setPositiveButton("发送",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The text is read when the user confirms, not when the
										// dialog opens.
										String smsContent = etContent.getText()
												.toString();
										SmsManager sms = SmsManager.getDefault();
										// The "来自『theme』的通知：" prefix is added before
										// divideMessage; each returned part is sent as its own SMS.
										List<String> texts = sms
												.divideMessage("来自『"
														+ yiqidata.getTheme()
														+ "』的通知：" + smsContent);
										for (Person sp : personList) {
											// Only a person with phoneVertify 0 and an empty
											// number goes by instant chat; everyone else goes by
											// SMS to getPhoneNumber().
											if (sp.getPhoneVertify() == 0
													&& sp.getPhoneNumber()
															.length() == 0) {
												MobclickAgent.onEvent(
														Act_MutiAnnounce.this,
														"yiqi_notice_byim");
												// The instant-chat path sends the bare text without
												// the theme prefix and passes yiqidata along
												// instead.
												IMUtil_Expand.sendYiqiNotice(
														yiqidata, sp.getId(),
														smsContent);
											} else {
												MobclickAgent.onEvent(
														Act_MutiAnnounce.this,
														"yiqi_notice_bysms");
												for (String s : texts) {
													// Every part goes to the same number, with no sent
													// or delivery intents, so the toast below appears
													// without any delivery report.
													sms.sendTextMessage(
															sp.getPhoneNumber(),
															null,
															s,
															null, null);

												}
											}
										}

										DoUtil.showToast(
												Act_MutiAnnounce.this,
												"发送成功^_^");
										etContent.setText("");
									}
								}).create().show();
			}
		});

		btIM.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The count here is every person in the list, since this path ignores phone
				// numbers.
				String msg = "我们将向您选择的" + personList.size() + "位参与者以即时聊天的方式发送通知。";

				new AlertDialog.Builder(Act_MutiAnnounce.this)
						.setMessage(msg)
						.setNegativeButton("取消", null)
						.setPositiveButton("发送",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										for (Person sp : personList) {
											MobclickAgent.onEvent(
													Act_MutiAnnounce.this,
													"yiqi_notice_byim");
											IMUtil_Expand.sendYiqiNotice(
													yiqidata, sp.getId(),
													etContent.getText()
															.toString());
										}
										DoUtil.showToast(Act_MutiAnnounce.this,
												"发送成功^_^");
										etContent.setText("");
									}
								}).create().show();
			}
		});

	}

}
