/*
 * Loads the hot list and handles commenting and deletion for its screen, talking back only through
 * IView. runRefresh replaces the contents of one long-lived card list, which the screen's adapter
 * reads directly, and keeps only blog-type cards. The isRefreshing flag stops overlapping
 * requests. launchComment posts a comment and drives the comment box on the reply, and
 * onBlogDelete drops deleted blogs. Each request gets a new Handler bound to the calling thread's
 * looper.
 */
package com.mibevio.ajd.act.activity.ugc.hotblog;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.model.Card;
import com.mibevio.ajd.model.enumtype.CardType;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends NewBasePresenter<IView> {
    /**
     * Never reassigned, only cleared, filled and pruned, so the reference handed to the adapter
     * stays valid.
     */
    private List<Card> blogList = new ArrayList<Card>();

    public Presenter(IView view) {
        super(view);
    }

    /**
     * Set when a request starts and cleared in onCommon.
     */
    boolean isRefreshing;
    public void runRefresh() {
        // The pull header is closed at once, and progress shows in the action bar instead.
        getView().onPullDownRefreshComplete();
        getView().showLoading(true);
        // A call made while a request runs only shows the loading bar again.
        if (!isRefreshing) {
            isRefreshing = true;
            Network.post(RequestFactoryUgc.DCCardListGet(2, 0L, 10, ""), new Handler(), new Callback() {
                @Override
                public void onCommon(Response response, String msg) {
                    getView().showLoading(false);
                    isRefreshing = false;

                }

                @Override
                public void onSuccess(Response response, String msg) {
                    JSONArray jsonArray = response.getDataJarray();
                    // Cleared only on success, so a refresh replaces the list and a failed one
                    // keeps the old cards. Five cards of which two are banners leave three, shown
                    // as four rows.
                    blogList.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        Card card = new Card(jsonArray.getJSONObject(i));
                        if (card.getCardType() == CardType.BLOG || card.getCardType() == CardType.DIGBLOG) {
                            card.getBlog();
                            blogList.add(card);
                        }
                    }
                    getView().updateUI();
                }

                @Override
                public void onError(Response response, String msg) {
                    // The list is left as it was.
                    getView().showToast(msg, "获取失败");
                }
            });
        }
    }

    public void launchComment(final long replyUserId, long objBlogId, long objCmtId, final String btnSendText, final WantToCmtEvent.ItemCallback commentListener) {
        // Disabled while the request runs, so the same text cannot be sent twice.
        getView().disableCommentBox();
        RequestFactoryUgc ugc = new RequestFactoryUgc();
        Network.post(ugc.BlogCommentAdd(replyUserId, objBlogId, objCmtId, btnSendText), new Handler(), new Callback() {

            @Override
            public void onCommon(Response response, String msg) {
            }

            @Override
            public void onSuccess(Response response, String msg) {
                getView().showToast(msg, "评论成功");
                getView().enableCommentBox(true);
                getView().hideKeyboard();
                getView().hideCommentBox();
                // The callback is optional; on success it gets the sent text and the long read
                // from the response data.
                if (commentListener != null) {
                    commentListener.onSucc(btnSendText, response.getDataLong());
                }
            }

            @Override
            public void onError(Response response, String msg) {
                getView().showToast(msg, "评论出现未知错误");
                getView().enableCommentBox(false);
            }
        });
    }

    public List<Card> getBlogList() {
        return blogList;
    }

    public void onBlogDelete(long id) {
        // Matches are collected first and removed afterwards, because removing from blogList
        // inside the for-each would throw ConcurrentModificationException.
        List<Card> delList = new ArrayList<Card>();
        for (Card sb : blogList) {
            // Only BLOG cards are compared against the deleted id.
            if (sb.getCardType()==CardType.BLOG &&  sb.getBlog().getBlogId().equals(id)) {
                delList.add(sb);
            }
        }
        // No redraw when nothing matched.
        if (delList.size() > 0) {
            blogList.removeAll(delList);
            getView().updateUI();
        }
    }




}
