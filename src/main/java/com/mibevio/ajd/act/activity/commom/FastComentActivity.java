package com.mibevio.ajd.act.activity.commom;

import com.mibevio.ajd.act.base.ParentActivity;
import com.mibevio.ajd.act.event.WantToCmtEvent;

/**
 * Base of the screens that comment in place under a list (IViewFastComment). The subclass gives
 * its CommentBox and list, then calls initFastComment(). With hideCommentBoxWhileScrolling (the
 * default) the box is closed when the user scrolls the list or presses back; without it the box
 * stays under the list.
 */
public abstract class FastComentActivity extends ParentActivity implements IViewFastComment {

	public boolean hideCommentBoxWhileScrolling = true;

	private final FastCommentHelper fastComment = new FastCommentHelper(this, new FastCommentHelper.ScrollHideListener() {
		@Override
		public void onHiddenByScroll() {
			hideKeyboard();
		}
	});

	public void initFastComment() {
		fastComment.init(hideCommentBoxWhileScrolling);
	}

	@Override
	public void toCommentMode(long objBlogId, long objUserId, long objCmtId, String objNick, int top,
			WantToCmtEvent.ItemCallback itemCallback) {
		fastComment.toCommentMode(objBlogId, objUserId, objCmtId, objNick, top, itemCallback);
	}

	@Override
	public void changeCmtObj(long objBlogId, long objUserId, long objCmtId, String objNick,
			WantToCmtEvent.ItemCallback itemCallback) {
		fastComment.changeCmtObj(objBlogId, objUserId, objCmtId, objNick, itemCallback);
	}

	@Override
	public void disableCommentBox() {
		fastComment.disableCommentBox();
	}

	@Override
	public void enableCommentBox(boolean clearText) {
		fastComment.enableCommentBox(clearText);
	}

	@Override
	public void hideKeyboard() {
		fastComment.hideKeyboard(this);
	}

	@Override
	public void hideCommentBox() {
		fastComment.hideCommentBox();
	}

	@Override
	public void onBackPressed() {
		if (!fastComment.closeTransientBox()) {
			super.onBackPressed();
		}
	}
}
