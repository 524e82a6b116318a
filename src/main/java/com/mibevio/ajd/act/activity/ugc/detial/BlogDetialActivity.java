/*
 * Hosts the blog detail screen: a pull-to-refresh list backed by BlogDetailAdapter, a comment box,
 * and an action bar whose title changes as the list scrolls. It implements IView, so the Presenter
 * drives list updates, refresh indicators and scrolling through it. Pulls, the more menu and
 * comment sends are forwarded to presenter methods. It registers on the Otto bus in initData and
 * unregisters in onDestroy, and in between receives requests to comment and to reload comments.
 */
package com.mibevio.ajd.act.activity.ugc.detial;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.commom.FastComentActivity;
import com.mibevio.ajd.act.event.BlogDeleteEvent;
import com.mibevio.ajd.act.event.BlogDetialRefreshEvent;
import com.mibevio.ajd.act.event.CmtDisapperEvent;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.act.widget.CommentBox;
import com.mibevio.ajd.act.widget.ShareDialog;
import com.mibevio.ajd.act.widget.WidgetFactory;
import com.mibevio.ajd.component.push2refresh.PullToRefreshBase;
import com.mibevio.ajd.component.push2refresh.PullToRefreshListView;
import com.mibevio.ajd.util.StringUtil;
import com.squareup.otto.Subscribe;

public class BlogDetialActivity extends FastComentActivity implements IView {

	private PullToRefreshListView mListview;
	public CommentBox makeCmtBox;
	private BlogDetailAdapter blogDetailAdapter;
	Presenter presenter;
	private ActionBarLayout actionbar;

	View.OnClickListener onMoreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			ShareDialog shareDialog = new ShareDialog(BlogDetialActivity.this);
			// The blog's author gets option set 1 with a delete action. Anyone else gets set 2,
			// whose action only shows a toast. Ids are compared as long values, not as boxed
			// objects.
			if (presenter.getBlogData().getAuthor().getUserId().longValue() == UserManager.loadUid().longValue()) {
				shareDialog.config(1, presenter.getBlogData().getBlogId() + "",true, true, 1, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						presenter.runDeleteBlog();
					}
				});
				shareDialog.show();
			} else {
				shareDialog.config(1, presenter.getBlogData().getBlogId() + "",true, true, 2, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showToast("举报成功");
					}
				});
				shareDialog.show();
			}
		}
	};

	/**
	 * The adapter is bound to the presenter's own list instance, so the presenter must exist and
	 * hold that list before the adapter is built.
	 */
	public void initData() {
		AppManager.getOtto().register(this);
		this.hideCommentBoxWhileScrolling = false;
		this.presenter = new Presenter(this);
		presenter.initData(getIntent());
		this.blogDetailAdapter = new BlogDetailAdapter(this, presenter.getBeanList());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_blogdetial);

		// Runs before the views are looked up, because setAdapter below needs the adapter that
		// initData creates.
		initData();
		
		actionbar = (ActionBarLayout) findViewById(R.id.actionbar);
		mListview = (PullToRefreshListView) findViewById(R.id.listview);
		makeCmtBox = (CommentBox) findViewById(R.id.commentBox);
		initFastComment();

		actionbar.setHomeBtnAsBack(this);
		actionbar.getTvTitle().setMaxLines(2);
		actionbar.showLogo(false);
		actionbar.addOperateButton(R.drawable.hp_icon_more, onMoreClickListener, false);
		WidgetFactory.setDefaultPullToRefreshListView(mListview);
		mListview.getRefreshableView().setAdapter(blogDetailAdapter);
		mListview.addOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Once the first row, the blog itself, has scrolled off, the title shows the blog
				// text without tags in small type on up to two lines. Back at the top, it returns
				// to the one-line heading in large type.
				if (firstVisibleItem > 0) {
					actionbar.getTvTitle().setTextSize(12);
					actionbar.getTvTitle().setMaxLines(2);
					actionbar.setTittle(StringUtil.removeTextTag(presenter.getBlogData().getRealContent()));
				} else {
					actionbar.getTvTitle().setTextSize(20);
					actionbar.getTvTitle().setMaxLines(1);
					actionbar.setTittle("动态详情");
				}
			}
		});

		// Pulling down reloads the blog, whose completion reloads comments. Pulling up asks for
		// the page after the last loaded comment.
		mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				presenter.runRefreshBlog();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				presenter.runRefreshComment(true);
			}
		});

		// Called last, once the adapter and list exist, because it fills the bean list and sets
		// the comment target.
		presenter.onCreate(getIntent());
		
		AppManager.getOtto().post(new CmtDisapperEvent());
	}

	@Override
	protected void onDestroy() {
		AppManager.getOtto().unregister(this);
		super.onDestroy();
	}

	@Override
	public void doRefreshing() {
		if (this.mListview != null) {
			// Starts the list's pull-down refresh from code, with 300 as the delay argument.
			this.mListview.doPullRefreshing(true, 300);
		}
	}

	@Override
	public void notifyDataChanged() {
		// The null checks cover calls made before onCreate has assigned these fields.
		if (blogDetailAdapter != null) {
			blogDetailAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownRefreshComplete() {
		if (mListview != null) {
			mListview.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onPullUpRefreshComplete() {
		if (mListview != null) {
			mListview.onPullUpRefreshComplete();
		}
	}

	@Subscribe
	public void onWantToCommentEvent(WantToCmtEvent event) {
		// Points the comment box at the object named in the event and passes on its item callback.
		toCommentMode(event.getObjBlogId(), event.getObjUserId(), event.getObjCmtId(), event.getObjNick(), event.gettop(), event.getItemCallback());
	}
	
	@Subscribe
	public void onBlogDetialRefreshEvent(BlogDetialRefreshEvent event) {
		// Reloads comments from the first page, replacing those shown.
		presenter.runRefreshComment(false);
	}

	@Override
	@Subscribe
	public void onBlogDeleteEvent(BlogDeleteEvent event) {
		
	}

	@Override
	public void onSendClick(String text, long objBlogId, long objUserId, long objCmtId, WantToCmtEvent.ItemCallback commentListener) {
		// The presenter takes the user id before the blog id, unlike this method's parameters.
		presenter.runSendComment(objUserId, objBlogId, objCmtId, text, (commentListener));
	}

	@Override
	public ListView getListView() {
		return mListview.getRefreshableView();
	}

	@Override
	public PullToRefreshListView getPTRListView() {
		return mListview;
	}

	@Override
	public CommentBox getCommentBox() {
		return makeCmtBox;
	}

	@Override
	public void scrollToEnd() {
		// Selects the last row, which the presenter keeps as the status row, so a comment inserted
		// just above it comes into view.
		mListview.getRefreshableView().setSelection(mListview.getRefreshableView().getCount() - 1);
	}

}
