package com.mibevio.ajd.act.activity.commom;

import com.mibevio.ajd.act.base.NewBaseFragment;
import com.mibevio.ajd.act.event.WantToCmtEvent;

/**
 * FastComentActivity for a fragment: the fragment gives its CommentBox and current list, and
 * calls initFastComment() again whenever the current list changes. The box is closed when the
 * user scrolls the list; onListViewScroll() is then called.
 */
public abstract class FastComentFragment extends NewBaseFragment implements IViewFastComment {

	private final FastCommentHelper fastComment = new FastCommentHelper(this, new FastCommentHelper.ScrollHideListener() {
		@Override
		public void onHiddenByScroll() {
			onListViewScroll();
		}
	});

	public void initFastComment() {
		fastComment.init(true);
	}

	/** The list was scrolled and the comment box closed. */
	public void onListViewScroll() {
		hideKeyboard();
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
		fastComment.hideKeyboard(getActivity());
	}

	@Override
	public void hideCommentBox() {
		fastComment.hideCommentBox();
	}
}
