package com.mibevio.ajd.act.activity.commom;

import android.widget.ListView;

import com.mibevio.ajd.act.base.NewBaseIView;
import com.mibevio.ajd.act.event.BlogDeleteEvent;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.act.widget.CommentBox;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;

/**
 * A list screen that comments in place: a CommentBox under a list of blogs or comments. The
 * target (blog, person and comment answered) is set by toCommentMode or changeCmtObj, and the
 * typed comment arrives in onSendClick with it.
 */
public interface IViewFastComment extends NewBaseIView {

	/** Opens the box with the keyboard for this target; top: window y the answered row should stay above (0: none). */
	void toCommentMode(long objBlogId, long objUserId, long objCmtId, String objNick, int top,
			WantToCmtEvent.ItemCallback itemCallback);

	/** Sets the target without opening the keyboard. */
	void changeCmtObj(long objBlogId, long objUserId, long objCmtId, String objNick,
			WantToCmtEvent.ItemCallback itemCallback);

	void disableCommentBox();

	void enableCommentBox(boolean clearText);

	void hideKeyboard();

	void hideCommentBox();

	void onSendClick(String text, long objBlogId, long objUserId, long objCmtId,
			WantToCmtEvent.ItemCallback itemCallback);

	ListView getListView();

	PullToRefreshListView getPTRListView();

	CommentBox getCommentBox();

	void onBlogDeleteEvent(BlogDeleteEvent event);
}
