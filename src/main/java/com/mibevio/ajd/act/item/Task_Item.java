/*
 * Shows one queued send-box post: updateUI reads the Task's content, state words and percent into
 * the inflated text views and progress bar.
 */
package com.mibevio.ajd.act.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.model.dbmodel.Task;
import com.mibevio.ajd.util.StringUtil;

/**
 * One queued post of the send box: its text, where its sending stands, and a progress bar.
 */
public class Task_Item extends LinearLayout {

	private TextView tvContent;
	private TextView tvState;
	private ProgressBar pbProgress;

	public Task_Item(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.item_task, this);
		tvContent = (TextView) findViewById(R.id.taskContent);
		tvState = (TextView) findViewById(R.id.taskState);
		pbProgress = (ProgressBar) findViewById(R.id.taskProgress);
	}

	public void updateUI(Task task) {
		// Tags are stripped from the real content; a post with no text left is shown with an image
		// placeholder.
		String content = StringUtil.removeTextTag(StringUtil.getRealContent(task.getContent()));
		tvContent.setText(content.length() > 0 ? content : "[图片]");
		tvState.setText(task.getWords());
		// The percent is passed unchanged to setProgress.
		pbProgress.setProgress(task.getPercent());
	}
}
