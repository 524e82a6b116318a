/*
 * Bottom toolbar for the post editor, with buttons for topic, image, hot topic, keyboard, emoji
 * and @, plus an emoji panel and a topic panel. The host wires it up with setEditText and
 * setCallBack. After that, each tap either starts another activity for a result or switches
 * between the soft keyboard and one of the two panels. Every path that shows a panel calls HideAll
 * first, so the other panel closes.
 */
package com.mibevio.ajd.act.activity.ugc.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.act.activity.commom.at.AtActivity;
import com.mibevio.ajd.act.activity.commom.imgchoose.ImgChooseActivity;
import com.mibevio.ajd.act.activity.ugc.addtopic.AddTopicActivity;
import com.mibevio.ajd.component.emotion.SmileLayout;

import java.util.ArrayList;

public class WriteChatBox extends FrameLayout implements View.OnClickListener {
	public WriteChatboxCallBack callback;
	public AppCompatEditText edittext;
	public FrameLayout myTopic;
	public FrameLayout flToImage;
	public TextView hotTopic;
	public ImageView keyboard;
	public FrameLayout flToEmtion;
	public FrameLayout myAt;
	public SmileLayout smilePanel;
	public TopicPanel topicPanel;
	public RelativeLayout bottomPanel;

	/**
	 * Only the XML constructor exists, so this view is always created from a layout, and it builds
	 * its children right away.
	 */
	public WriteChatBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	/**
	 * The children come from cpnt_blogwrite_panel, inflated into this view. The topic panel starts
	 * visible, and every button routes to onClick below.
	 */
	private void initUI() {
		View.inflate(getContext(), R.layout.cpnt_blogwrite_panel, this);

		myTopic = (FrameLayout) findViewById(R.id.chatbox_topic);
		flToImage = (FrameLayout) findViewById(R.id.chatbox_image);
		hotTopic = (TextView) findViewById(R.id.chatbox_hot_topic);
		keyboard = (ImageView) findViewById(R.id.chatbox_keyboard);
		flToEmtion = (FrameLayout) findViewById(R.id.chatbox_emoji);
		myAt = (FrameLayout) findViewById(R.id.chatbox_at);
		bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel);
		smilePanel = (SmileLayout) findViewById(R.id.write_smile_panel);
		topicPanel = (TopicPanel) findViewById(R.id.write_topic_panel);
		topicPanel.setVisibility(View.VISIBLE);
		myTopic.setOnClickListener(this);
		flToImage.setOnClickListener(this);
		hotTopic.setOnClickListener(this);
		keyboard.setOnClickListener(this);
		flToEmtion.setOnClickListener(this);
		myAt.setOnClickListener(this);
	}

	public void toTransMode() {
	}

	/**
	 * Call this before any keyboard or emoji action, because showKeyboard and the emoji panel use
	 * this edit text. Tapping the field or llUp closes both panels, opens the keyboard and swaps
	 * the keyboard icon for the hot-topic button.
	 */
	public void setEditText(AppCompatEditText editText, RelativeLayout llUp) {
		this.edittext = editText;
		smilePanel.init(edittext);
		edittext.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HideAll();
					showKeyboard();
					hotTopic.setVisibility(View.VISIBLE);
					keyboard.setVisibility(View.GONE);
				}
			});
		llUp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					HideAll();
					showKeyboard();
					hotTopic.setVisibility(View.VISIBLE);
					keyboard.setVisibility(View.GONE);
				}
			});

	}

	/**
	 * Call this before the hot-topic or emoji buttons are tapped, because both handlers call
	 * callback.hideKeyBoard. The same callback is also handed to the topic panel.
	 */
	public void setCallBack(WriteChatboxCallBack callBack) {

		this.callback = callBack;
		topicPanel.setCallBack(callBack);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.chatbox_topic :
				Intent intent = new Intent(getContext(), AddTopicActivity.class);
				Activity mActivity = (Activity) (getContext());
				mActivity.startActivityForResult(intent, 6);
				break;
			case R.id.chatbox_image :
				// The chooser gets 9 and the current paths in a bundle under pathList. The cast
				// requires BlogWriteActivity.pathList to be an ArrayList.
				Intent it = ImgChooseActivity.createIntent(getContext(), 9, "", false);
				Bundle b = new Bundle();
				b.putStringArrayList("pathList",
						(ArrayList<String>) BlogWriteActivity.pathList);
				it.putExtra("bundle", b);
				((Activity) this.getContext()).startActivityForResult(it, 1);
				break;
			case R.id.chatbox_keyboard :
				HideAll();
				showKeyboard();
				hotTopic.setVisibility(View.VISIBLE);
				keyboard.setVisibility(View.GONE);
				break;
			case R.id.chatbox_hot_topic :
				// Closes the keyboard and toggles the topic panel. In both branches it swaps the
				// hot-topic button for the keyboard icon, so the user can go back to typing.
				callback.hideKeyBoard();

				if (topicPanel.getVisibility() == View.GONE) {
					HideAll();
					topicPanel.setVisibility(View.VISIBLE);
				} else {
					topicPanel.setVisibility(View.GONE);
				}
				hotTopic.setVisibility(View.GONE);
				keyboard.setVisibility(View.VISIBLE);
				break;
			case R.id.chatbox_emoji :

				// Toggles the emoji panel after closing the keyboard. Unlike the topic case, the
				// hot-topic and keyboard icons are left as they are.
				callback.hideKeyBoard();

				if (smilePanel.getVisibility() == View.GONE) {
					HideAll();
					smilePanel.setVisibility(View.VISIBLE);
				} else {
					smilePanel.setVisibility(View.GONE);
				}

				break;
			case R.id.chatbox_at :
				// countAtNum runs before BlogWriteActivity.list is handed to the @ picker.
				BlogWriteActivity.countAtNum();
				Intent in = AtActivity.createIntent(getContext(), BlogWriteActivity.list);
				Activity mAty = (Activity) (this.getContext());
				mAty.startActivityForResult(in, 101);
				break;
		}
	}

	/**
	 * Called before either panel is shown, so the other one closes first.
	 */
	private void HideAll() {
		smilePanel.setVisibility(View.GONE);
		topicPanel.setVisibility(View.GONE);

	}

	/**
	 * The focusable flags are set before requestFocus, because a view that is not focusable cannot
	 * take focus. showSoftInput then opens the keyboard for that field.
	 */
	public void showKeyboard() {

		edittext.setFocusable(true);
		edittext.setFocusableInTouchMode(true);
		edittext.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) edittext.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(edittext, 0);

	}

	/**
	 * Implemented by the host. hideKeyBoard is called before a panel opens, and the same object is
	 * passed on to TopicPanel.
	 */
	public interface WriteChatboxCallBack {
		public void hideKeyBoard();

		public void onTopicClick(String topic);
	}
}
