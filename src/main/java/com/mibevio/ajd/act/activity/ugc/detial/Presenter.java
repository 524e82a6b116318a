/*
 * Keeps the blog being viewed and the ordered bean list the adapter shows, and runs the network
 * calls that fill and change them. After onCreate, the list starts with the blog bean and ends
 * with the status bean, with comments in between; every insertion goes before the last entry to
 * keep that shape. initData takes the blog from the session. onCreate then seeds the list and
 * either fetches the full blog or loads comments. Each callback updates the list before asking the
 * view to redraw.
 */
package com.mibevio.ajd.act.activity.ugc.detial;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.act.event.BlogDeleteEvent;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.constants.GSession;
import com.mibevio.ajd.model.Blog;
import com.mibevio.ajd.model.DCComment;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends NewBasePresenter<IView> {

	private Blog blogData;
	/**
	 * Shared by reference with the adapter, so each change here needs a following
	 * notifyDataChanged to show.
	 */
	private List<BlogBean> beanList = new ArrayList<BlogBean>();

	public Presenter(IView v) {
		super(v);
	}

	public void initData(Intent intent) {
		try {
			blogData = GSession.getSession().getBlog();
			if (blogData == null) {
				getView().finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// After an exception, an empty Blog is kept so later reads of blogData still find an
			// object.
			blogData = new Blog();
			getView().finish();  
		}

	}

	public void onCreate(Intent intent) {
		beanList.add(BlogBean.createBlogBean(blogData));
		beanList.add(BlogBean.createStatusBean(BlogBean.StatusType.normal));
		 
		// An empty content triggers a fetch of the full blog, whose completion loads comments;
		// otherwise comments load at once.
		if (blogData.getContent().equals("")) {
			runRefreshBlog();
		} else {
			// The isOpenKeyboard extra decides between opening the comment box aimed at the blog
			// author or only setting that target. A comment id of 0 is the value runSendComment
			// treats as a comment on the blog itself.
			boolean openKeyboard = intent.getBooleanExtra("isOpenKeyboard", false);
			if (openKeyboard) {
				getView().toCommentMode(blogData.getBlogId(), blogData.getAuthor().getUserId(), 0L, blogData.getAuthor().getNickName(), 0, null);
			} else {
				getView().changeCmtObj(blogData.getBlogId(), blogData.getAuthor().getUserId(), 0L, blogData.getAuthor().getNickName(), null);
			}
			runRefreshComment(false);
		}
	}

	public void runDeleteBlog() {
		getView().showLoading("删除微博中，请稍后");
		// onCommon stops the loading indicator. On success the screen closes and the deleted id,
		// read from the first bean, which holds blogData, is posted.
		Network.post(RequestFactoryUgc.BlogDelete(blogData.getBlogId()), new Handler(), new Callback() {

			@Override
			public void onCommon(Response response, String tip) {
				getView().stopLoading();
			}

			@Override
			public void onError(Response response, String tip) {
				getView().showToast(tip, "删除失败");
			}

			@Override
			public void onSuccess(Response response, String tip) {
				getView().showToast(tip, "删除成功");
				getView().finish();
				AppManager.getOtto().post(new BlogDeleteEvent(beanList.get(0).getBlog().getBlogId()));
			}
		});
	}

	public void runSendComment(long objUserId, long objBlogId, long objCmtId, final String content, final WantToCmtEvent.ItemCallback commentListener) {

		// The box stays disabled until onSuccess or onError re-enables it, passing true after
		// success and false after failure.
		getView().disableCommentBox();
		getView().hideKeyboard();

		new RequestFactoryUgc();
		
		Network.post(RequestFactoryUgc.BlogCommentAdd(objUserId, objBlogId, objCmtId, content), new Handler(), new Callback() {

					@Override
					public void onCommon(Response response, String tip) {
						getView().hideKeyboard();
					}

					@Override
					public void onError(Response response, String tip) {
						getView().showToast(tip, "评论出现未知错误");
						getView().enableCommentBox(false);
					}

					@Override
					public void onSuccess(Response response, String tip) {
						getView().showToast(tip, "评论成功");
						getView().enableCommentBox(true);
						if (commentListener != null) {
							commentListener.onSucc(content, response.getDataLong());
						}

						// The comment count rises for nested replies too, but only comments with
						// objCmtId 0 become rows. Such a row is built locally from the returned id
						// rather than by reloading the list.
						blogData.setCommentCount(blogData.getCommentCount() + 1);
						// 如果不是楼中楼
						if (objCmtId == 0) {
							DCComment retComment = new DCComment();
							retComment.setCommentId(response.getDataLong());
							retComment.setAuthor(UserManager.getSelf());
							retComment.setObjUser(blogData.getAuthor());
							retComment.setContent(content);
							retComment.setCreatetime(System.currentTimeMillis());
							// Inserting at size - 1 keeps the status bean last. For example, with
							// the blog, three comments and status (size 5), the new comment lands
							// at index 4 and the status moves to 5.
							beanList.add(beanList.size() - 1, BlogBean.createCommentBean(retComment));
							getView().scrollToEnd();
						}
						getView().notifyDataChanged();
					}
				});
	}

	public void runRefreshBlog() {
		Network.post(RequestFactoryUgc.BlogDetailGet(blogData.getBlogId()), new Handler(), new Callback() {

			@Override
			public void onCommon(Response response, String tip) {
				// Comments reload when the blog request ends, whether it succeeded or failed.
				runRefreshComment(false);
			}

			@Override
			public void onError(Response response, String tip) {}

			@Override
			public void onSuccess(Response response, String tip) {
				// A null parse result skips the update, leaving the held blog as it was.
				Blog blog = JsonUtil.Json2T(response.getDataString(), Blog.class, new Blog());
				if (blog != null) {
					// When the held blog's author id is 0, the comment target is set from the
					// fetched blog's author instead.
					if (blogData.getAuthor().getUserId().equals(0L)) {
						getView().changeCmtObj(blog.getBlogId(), blog.getAuthor().getUserId(), 0L, blog.getAuthor().getNickName(), null);
					}
					// blogData is updated in place and stored back into the first bean, so the
					// adapter and getBlogData see the same object.
					blogData.setBlog(blog);
					beanList.get(0).setData(blogData);
					getView().notifyDataChanged();
				}
			}
		});
	}

	public void runRefreshComment(boolean isMore) {
		
		// Assumes the list already holds at least the blog and status beans, as set up by
		// onCreate.
		final BlogBean statusBean = beanList.get(beanList.size() - 1);
		final BlogBean blogBean = beanList.get(0);
		statusBean.setData(BlogBean.StatusType.loading);
		getView().notifyDataChanged();
		long lastId = 0;
		// For paging, lastId is the id of the comment just before the status bean. With only the
		// blog and status (size 2), it stays 0, the same value a fresh load sends. Each request
		// asks for 10 comments.
		if (isMore && beanList.size() > 2) {
			lastId = beanList.get(beanList.size() - 2).getComment().getCommentId();
		}

		Network.post(RequestFactoryUgc.DCBlogCommentListGet(getBlogId(), lastId,10),
				new Handler(), new Callback() {
					@Override
					public void onCommon(Response response, String tip) {
						// Resets the status row and ends the pull indicator matching the kind of
						// load that started.
						statusBean.setData(BlogBean.StatusType.normal);
						getView().notifyDataChanged();
						if (isMore) {
							getView().onPullUpRefreshComplete();
						} else {
							getView().onPullDownRefreshComplete();
						}
					}

					@Override
					public void onError(Response response, String tip) {}

					@Override
					public void onSuccess(Response response, String tip) {
						List<DCComment> tempList = JsonUtil.string2List(response.getDataString(), DCComment.class);
						// A fresh load drops all comments but keeps the same blog and status bean
						// objects. New comments then go before the status bean in the order
						// received.
						if (!isMore) {
							beanList.clear();
							beanList.add(blogBean);
							beanList.add(statusBean);
						}
						for (DCComment comment : tempList) {
							BlogBean cmtBean = BlogBean.createCommentBean(comment);
							beanList.add(beanList.size() - 1, cmtBean);
						}
						for (BlogBean bb : beanList) {
							Log.v("BlogBean", "type==" + bb.getType().ordinal());
						}
						getView().notifyDataChanged();
					}
				});
	}

	public List<BlogBean> getBeanList() {
		return beanList;
	}

	public Blog getBlogData() {
		// Returns a new empty Blog instead of null, so callers such as the activity's more menu
		// can chain getters.
		return this.blogData == null ? new Blog() : this.blogData;
	}

	public long getBlogId() {
		return this.blogData == null ? 0 : this.blogData.getBlogId();
	}
}
