/*
 * Copies a TextView's text to the system clipboard on long press, after StringUtil.removeTextTag
 * strips tags from it, then logs an analytics event and shows a toast.
 */
package com.mibevio.ajd.act.listener;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class LongClick_Copy implements View.OnLongClickListener {

    TextView mTextView;
	Context ctx;
	
	public LongClick_Copy() {}
	
	public LongClick_Copy(TextView textView) {
		mTextView = textView;
	}
	
	@Override
	public boolean onLongClick(View v) {

		TextView textview = null;
		// Uses the TextView given to the constructor if there is one; otherwise the long-pressed
		// view itself must be a TextView, or the cast throws.
		if(mTextView != null){
			textview = mTextView;
		} else {
			textview = (TextView)v;
		}
		String paste = StringUtil.removeTextTag(textview.getText().toString());	
		// Text starting with either of these prefixes is not copied, but true is still returned,
		// so the long press still counts as handled.
		if(paste.startsWith("chatnight") || paste.startsWith("lovePYZ")){
			return true;
		}

		ClipboardManager cmb = (ClipboardManager) textview.getContext().
				getSystemService(Context.CLIPBOARD_SERVICE);

		MobclickAgent.onEvent(textview.getContext(), "event_longclick_tocopy");
		cmb.setText(paste);

		DoUtil.showToast(textview.getContext(),"文字已经复制到剪贴板");
		// Returning true consumes the long press, so no click is delivered for it.
		return true;

	}

}
