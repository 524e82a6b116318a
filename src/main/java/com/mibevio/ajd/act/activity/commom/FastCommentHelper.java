/*
 * The host supplies its box and lists through the IViewFastComment getters and calls init before
 * the box can send. toCommentMode or changeCmtObj must set a target first; until then, pressing
 * send only shows a toast. The send listener reads the target fields, which each target change
 * overwrites. hideWhileScrolling decides whether scrolling, back and changeCmtObj treat the box as
 * transient.
 */
package com.mibevio.ajd.act.activity.commom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.act.widget.CommentBox;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fast-comment work shared by FastComentActivity and FastComentFragment: keeps the target,
 * wires the CommentBox's send to IViewFastComment.onSendClick, and closes a transient box when
 * the user scrolls the list.
 */
class FastCommentHelper {

	interface ScrollHideListener {
		void onHiddenByScroll();
	}

	/**
	 * Milliseconds that toCommentMode waits before measuring where the box ended up.
	 */
	private static final int ALIGN_DELAY_MS = 350;

	private final IViewFastComment view;
	private final ScrollHideListener scrollHideListener;
	private final Handler handler = new Handler();
	/**
	 * Lists that already carry the scroll listener; the contains check keeps a second listener off
	 * a list when init runs again.
	 */
	private final List<PullToRefreshListView> wiredLists = new ArrayList<>();
	private CommentBox wiredBox;
	/**
	 * Set on each init, and read whenever a scroll, back press or changeCmtObj decides whether the
	 * box is transient.
	 */
	boolean hideWhileScrolling = true;

	/**
	 * Stays false until the first toCommentMode or changeCmtObj.
	 */
	private boolean hasTarget;
	private long objBlogId, objUserId, objCmtId;
	private String objNick;
	private WantToCmtEvent.ItemCallback itemCallback;

	FastCommentHelper(IViewFastComment view, ScrollHideListener scrollHideListener) {
		this.view = view;
		this.scrollHideListener = scrollHideListener;
	}

	/** Wires the current box and list; safe to call again (each box and list is wired once). */
	void init(boolean hideWhileScrolling) {
		this.hideWhileScrolling = hideWhileScrolling;
		CommentBox box = view.getCommentBox();
		// The listener reads the target fields at send time, not when it is wired, so later target
		// changes reach it.
		if (box != null && box != wiredBox) {
			wiredBox = box;
			box.setOnSendListener(new CommentBox.OnSendListener() {
				@Override
				public void onSend(String content) {
					if (!hasTarget) {
						view.showToast("请先指定评论对象");
						return;
					}
					view.onSendClick(content, objBlogId, objUserId, objCmtId, itemCallback);
				}
			});
		}
		PullToRefreshListView ptr = view.getPTRListView();
		if (ptr != null && !wiredLists.contains(ptr)) {
			wiredLists.add(ptr);
			ptr.addOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView list, int scrollState) {
					// Only the state entered when the user's finger drags the list counts, so the
					// smooth scroll in toCommentMode does not close the box.
					if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						onUserScroll();
					}
				}

				@Override
				public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		}
	}

	private void onUserScroll() {
		CommentBox box = view.getCommentBox();
		if (hideWhileScrolling && box != null && box.isShowing()) {
			box.close();
			scrollHideListener.onHiddenByScroll();
		}
	}

	private boolean setTarget(long blogId, long userId, long cmtId, String nick, WantToCmtEvent.ItemCallback cb) {
		// same is true only when a target already existed and the blog, user and comment ids all
		// match. The nick and callback are replaced either way.
		boolean same = hasTarget && blogId == objBlogId && userId == objUserId && cmtId == objCmtId;
		hasTarget = true;
		objBlogId = blogId;
		objUserId = userId;
		objCmtId = cmtId;
		objNick = nick;
		itemCallback = cb;
		return same;
	}

	void toCommentMode(long blogId, long userId, long cmtId, String nick, final int top,
			WantToCmtEvent.ItemCallback cb) {
		// A guest gets the prompt instead, and the target stays as it was.
		if (UserManager.getSelf().isGUEST()) {
			view.popUrGuest();
			return;
		}
		final CommentBox box = view.getCommentBox();
		if (box == null) {
			return;
		}
		// box.open is told whether this target repeats the previous one.
		boolean same = setTarget(blogId, userId, cmtId, nick, cb);
		box.open(nick, same);
		if (top > 0) {
			// Once the keyboard is up, scroll so the answered row ends above the box.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ListView list = view.getListView();
					if (list == null || !box.isShowing()) {
						return;
					}
					int[] loc = new int[2];
					box.getLocationInWindow(loc);
					// top is a window y coordinate. If top is 900 and the box's top is at 700, the
					// list scrolls by 200 pixels so that point moves to the box's edge. When the
					// box is already lower, nothing scrolls.
					int dy = top - loc[1];
					if (dy > 0) {
						list.smoothScrollBy(dy, 200);
					}
				}
			}, ALIGN_DELAY_MS);
		}
	}

	void changeCmtObj(long blogId, long userId, long cmtId, String nick, WantToCmtEvent.ItemCallback cb) {
		// The target is stored before the box check, so it is set even when there is no box.
		setTarget(blogId, userId, cmtId, nick, cb);
		CommentBox box = view.getCommentBox();
		if (box == null) {
			return;
		}
		// A null or empty nick gives the plain comment hint; otherwise the reply hint has the nick
		// appended.
		box.getEditText().setHint(nick == null || nick.length() == 0 ? "评论" : "回复" + nick);
		if (!hideWhileScrolling) {
			// A box that stays under the list is shown at once, without the keyboard.
			box.setVisibility(View.VISIBLE);
		}
	}

	void disableCommentBox() {
		if (view.getCommentBox() != null) {
			view.getCommentBox().disable();
		}
	}

	void enableCommentBox(boolean clearText) {
		if (view.getCommentBox() != null) {
			view.getCommentBox().enable(clearText);
		}
	}

	void hideCommentBox() {
		if (view.getCommentBox() != null) {
			view.getCommentBox().close();
		}
	}

	void hideKeyboard(Activity activity) {
		if (view.getCommentBox() != null) {
			view.getCommentBox().hideKeyboard();
		}
		// This also hides the keyboard for whatever view has focus in the activity, which may be a
		// view outside the box.
		if (activity != null && activity.getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
	}

	/** Closes a transient box; true when there was one to close. */
	boolean closeTransientBox() {
		CommentBox box = view.getCommentBox();
		// With a box that stays under the list this returns false, so back keeps its usual
		// meaning.
		if (hideWhileScrolling && box != null && box.isShowing()) {
			box.close();
			return true;
		}
		return false;
	}
}
