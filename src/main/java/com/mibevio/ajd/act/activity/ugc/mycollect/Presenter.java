/*
 * Loads the user's collected cards page by page and posts comments for the collection screen.
 * blogList is the same list the view's adapter shows, so each change here is followed by
 * getView().updateUI(). A pull-down clears the list and the cursor once data arrives, and a
 * pull-up continues from nextCursor. launchComment disables the comment box during the request and
 * enables it again in both the success and the error callback. onBlogDelete drops the cards of a
 * deleted blog.
 */
package com.mibevio.ajd.act.activity.ugc.mycollect;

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
    private List<Card> blogList = new ArrayList<>();
    // Blog id of the last card on the last page received, whether or not that card was kept.
    private long nextCursor = 0;
    public Presenter(IView view) {
        super(view);
    }

    public void runRefresh(final boolean isMore) {
        // Cursor 0 is used for a pull-down, so it fetches the first page; a pull-up continues
        // after the last page received.
        long lastId = 0;
        if (isMore) {
            lastId = nextCursor;
        }
        Network.post(
                RequestFactoryUgc.DCCardListGet(7, lastId, 20, ""),
                new Handler(), new Callback() {
                    @Override
                    public void onCommon(Response response, String tip) {
                        // The isMore value captured for this request decides which of the two
                        // refresh indicators is ended.
                        if (isMore) {
                            getView().onPullUpRefreshComplete();
                        } else {
                            getView().onPullDownRefreshComplete();
                        }
                    }
                    @Override
                    public void onError(Response response, String tip) {
                        getView().showToast(tip, "获取失败");
                    }
                    @Override
                    public void onSuccess(Response response, String tip) {
                        getView().showToast(tip);
                        JSONArray jsonArray = response.getDataJarray();

                        // The list is cleared only here, after a successful response, so a failed
                        // pull-down keeps the old cards on screen.
                        if (!isMore) {
                            blogList.clear();
                            nextCursor = 0;
                        }
                        // Example: a page with blog ids 30, 0, 25 moves nextCursor to 30, leaves
                        // it there for the 0, then sets it to 25, which the next pull-up sends as
                        // lastId.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            Card card = new Card(jsonArray.getJSONObject(i));
                            // A card without a blog (blog id 0) leaves the cursor where it is.
                            if (card.getBlog().getBlogId() > 0) {
                                nextCursor = card.getBlog().getBlogId();
                            }
                            // Only BLOG and DIGBLOG cards are kept, while the cursor above has
                            // already moved for every card with a blog, so dropped cards still
                            // advance paging.
                            if (card.getCardType() == CardType.BLOG || card.getCardType() == CardType.DIGBLOG) {
                                blogList.add(card);
                            }
                        }
                        getView().updateUI();
                    }
                }
        );

    }

    public void launchComment(
            long objUserId, final long blogId, long objCmtId, final String content, final WantToCmtEvent.ItemCallback commentListener) {

        // The box stays disabled until one of the callbacks below enables it again.
        getView().disableCommentBox();
        getView().hideKeyboard();

        new RequestFactoryUgc();
        Network.post(
                RequestFactoryUgc.BlogCommentAdd(objUserId, blogId, objCmtId, content),
                new Handler(), new Callback() {
                    @Override
                    public void onSuccess(Response response, String tip) {
                        getView().showToast(tip, "评论成功");

                        getView().enableCommentBox(true);
                        getView().hideKeyboard();
                        getView().hideCommentBox();
                        if (commentListener != null) {
                            // The listener gets the sent text and the long value from the response
                            // data, and a null listener is skipped.
                            commentListener.onSucc(content, response.getDataLong());
                        }
                    }

                    @Override
                    public void onCommon(Response response, String tip) {

                    }

                    @Override
                    public void onError(Response response, String tip) {
                        getView().showToast(tip, "评论出现未知错误");
                        getView().enableCommentBox(false);
                    }
                }
        );
    }

    public List<Card> getBlogList() {
        return blogList;
    }

    public void onBlogDelete(long id) {
        // Matches are collected first and removed afterwards, because removing inside the for-each
        // loop would throw ConcurrentModificationException.
        List<Card> delList = new ArrayList<>();
        for (Card sb : blogList) {
            // Only BLOG cards are checked, so a DIGBLOG card with the same blog id stays in the
            // list.
            if (sb.getCardType() != CardType.BLOG) continue;
            // equals compares the boxed blog id with id autoboxed to Long, so the values are
            // compared rather than references.
            if (sb.getBlog().getBlogId().equals(id)) {
                delList.add(sb);
            }
        }
        if (delList.size() > 0) {
            blogList.removeAll(delList);
            getView().updateUI();
        }
    }
}
