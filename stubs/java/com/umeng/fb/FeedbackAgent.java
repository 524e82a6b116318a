// Stand-in for Umeng's FeedbackAgent (SDK not available; no feedback server): startFeedbackActivity asks
// for the feedback in a dialog and keeps what is sent in memory; getFeedbacks reads it.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {

	private static final List<String> FEEDBACKS = new ArrayList<String>();

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		final EditText input = new EditText(context);
		input.setMinLines(3);
		new AlertDialog.Builder(context)
				.setTitle("Feedback")
				.setView(input)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton("Send", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = input.getText().toString().trim();
						if (text.length() == 0) {
							Toast.makeText(context, "Nothing to send", Toast.LENGTH_SHORT).show();
							return;
						}
						synchronized (FEEDBACKS) {
							FEEDBACKS.add(text);
						}
						Toast.makeText(context, "Thank you for your feedback", Toast.LENGTH_SHORT).show();
					}
				})
				.show();
	}

	/** The feedback sent so far, oldest first. */
	public static List<String> getFeedbacks() {
		synchronized (FEEDBACKS) {
			return new ArrayList<String>(FEEDBACKS);
		}
	}
}
