/*
 * Loads a topic's header data and its blog cards for TopicDetailActivity and keeps the card list
 * its adapter shows. runRefreshTopic updates the shared Topic in place and asks the view to redraw
 * the header. runRefresh fetches one page, keeps only plain and dug-up blog cards, and calls
 * updateUI. Its onCommon ends the pull animation for whichever direction started it. launchComment
 * serves the inherited comment box, and onBlogDelete serves blog deletion events.
 */
package com.mibevio.ajd.act.activity.ugc.topicdetial;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.model.Card;
import com.mibevio.ajd.model.Topic;
import com.mibevio.ajd.model.enumtype.CardType;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the topic (ugc/TopicGet) and its blogs (ugc/DCCardListGet, list type 4 with the topic's
 * name). cardList is the adapter's own list: it is only cleared and refilled, never replaced.
 */
public class Presenter extends NewBasePresenter<IView> {

    /** The card list type of a topic's blogs. */
    public static final int CARD_LIST_TOPIC = 4;
    /** Blogs asked for per page. */
    public static final int PAGE_COUNT = 20;

    /**
     * Shared with the activity through getTopic. setTopic is applied to this same object rather
     * than replacing it, so the activity keeps seeing current values.
     */
    private Topic topic;
    /**
     * Holds only BLOG and DIGBLOG cards. Paging and deletion both read getBlog().getBlogId() from
     * each card.
     */
    private ArrayList<Card> cardList = new ArrayList<>();

    public Presenter(IView view, Topic topic) {
        super(view);
        this.topic = topic;
    }

    public Topic getTopic() {
        return topic;
    }

    public ArrayList<Card> getCardList() {
        return cardList;
    }

    /**
     * The topic's own data; a topic that came with its name only is filled in here.
     */
    public void runRefreshTopic() {
        // The topic is looked up by its name alone, which is how a topic that arrived with only a
        // name gets completed.
        Network.post(RequestFactoryUgc.TopicGet(topic.getName()), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                // A null fallback means an answer that does not parse leaves the topic and the
                // header as they are.
                Topic newTopic = JsonUtil.Json2T(response.getDataString(), Topic.class, null);
                if (newTopic != null) {
                    topic.setTopic(newTopic);
                    getView().updateTopic();
                }
            }

            @Override
            public void onError(Response response, String tip) {
                getView().showToast(tip, "话题获取失败");
            }

            @Override
            public void onCommon(Response response, String tip) {
            }
        });
    }

    /**
     * A pull-down reloads the first page and replaces the list; a pull-up appends the page after
     * the last blog shown.
     */
    public void runRefresh(final boolean isMore) {
        long lastId = 0;
        if (isMore && cardList.size() > 0) {
            // The cursor is the blog id of the last card. For example, with cards for blogs 90, 85
            // and 80, the next page is asked for with lastId 80. When the list is empty, a pull-up
            // asks with 0, the same as a first page.
            lastId = cardList.get(cardList.size() - 1).getBlog().getBlogId();
        }
        Network.post(RequestFactoryUgc.DCCardListGet(CARD_LIST_TOPIC, lastId, PAGE_COUNT, topic.getName()),
                new Handler(), new Callback() {
                    @Override
                    public void onSuccess(Response response, String tip) {
                        JSONArray jsonArray = response.getDataJarray();
                        // The list is cleared only once a successful answer arrives, so a failed
                        // pull-down leaves the old cards on screen.
                        if (!isMore) cardList.clear();
                        int added = 0;
                        for (int i = 0; i < jsonArray.size(); i++) {
                            Card card = new Card(jsonArray.getJSONObject(i));
                            // Cards of other types are dropped, so a page can add fewer than
                            // PAGE_COUNT cards even when the server sent a full page.
                            if (card.getCardType() == CardType.BLOG || card.getCardType() == CardType.DIGBLOG) {
                                cardList.add(card);
                                added++;
                            }
                        }
                        getView().updateUI();
                        // The end of paging is decided by cards kept, not cards received: a page
                        // holding only other card types also ends it.
                        if (isMore && added == 0) {
                            getView().showNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Response response, String tip) {
                        getView().showToast(tip, "获取失败");
                    }

                    @Override
                    public void onCommon(Response response, String tip) {
                        // The captured isMore picks which animation to end, since a pull-up and a
                        // pull-down each start their own request.
                        if (isMore) {
                            getView().onPullUpRefreshComplete();
                        } else {
                            getView().onPullDownRefreshComplete();
                        }
                    }
                });
    }

    /**
     * The comment box is disabled while the request runs and enabled again from the callbacks.
     */
    public void launchComment(long objUserId, long blogId, long objCmtId, final String content,
            final WantToCmtEvent.ItemCallback commentListener) {
        getView().disableCommentBox();
        getView().hideKeyboard();
        Network.post(RequestFactoryUgc.BlogCommentAdd(objUserId, blogId, objCmtId, content), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                getView().showToast(tip, "评论成功");
                getView().enableCommentBox(true);
                getView().hideKeyboard();
                getView().hideCommentBox();
                if (commentListener != null) {
                    // The caller's listener receives the sent text and the answer's data read as a
                    // long.
                    commentListener.onSucc(content, response.getDataLong());
                }
            }

            @Override
            public void onError(Response response, String tip) {
                getView().showToast(tip, "评论出现未知错误");
                getView().enableCommentBox(false);
            }

            @Override
            public void onCommon(Response response, String tip) {
            }
        });
    }

    /**
     * Drops the cards of a deleted blog.
     */
    public void onBlogDelete(long blogId) {
        List<Card> delList = new ArrayList<>();
        for (Card card : cardList) {
            // Dug-up cards carry the blog too, so they are removed along with plain cards of that
            // blog.
            if (card.getBlog().getBlogId() == blogId) {
                delList.add(card);
            }
        }
        if (delList.size() > 0) {
            // The removal happens from a second list because removing inside the for-each over
            // cardList would throw ConcurrentModificationException.
            cardList.removeAll(delList);
            // The view is redrawn only when at least one card was removed.
            getView().updateUI();
        }
    }
}
