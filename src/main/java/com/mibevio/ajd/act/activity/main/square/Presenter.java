/*
 * Keeps three lists of feed cards, one for each page index 0, 1 and 2, and fills them from a saved
 * string per page or from the network. refreshPage loads the saved data into an empty page first.
 * It fetches on a background thread only when the page is still empty or a refresh is forced, then
 * posts the result back through handler. onPageChanged drives the first load of a page,
 * onBlogDeleteEvent drops a blog from every page, and launchComment posts a comment while toggling
 * the view's comment box.
 */
package com.mibevio.ajd.act.activity.main.square;

import android.os.Handler;

import com.alibaba.fastjson.JSONArray;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.act.event.WantToCmtEvent;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.Blog;
import com.mibevio.ajd.model.Card;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.enumtype.CardType;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;
import com.mibevio.ajd.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends NewBasePresenter<IView> {

    /**
     * Built with the presenter, so the network results below are applied on the thread that
     * created it.
     */
    private Handler handler = new Handler();
    private ArrayList<Card> newData = new ArrayList<Card>();
    private ArrayList<Card> hotData = new ArrayList<Card>();
    private ArrayList<Card> friData = new ArrayList<Card>();
    private ArrayList<ArrayList<Card>> dataGroup = new ArrayList<ArrayList<Card>>();

    public Presenter(IView loginView) {
        super(loginView);
        // This order fixes the page indexes: 0 is newData, 1 is hotData, 2 is friData, and every
        // lookup by page goes through dataGroup.
        dataGroup.add(newData);
        dataGroup.add(hotData);
        dataGroup.add(friData);
    }

    public void onMsgboxClick() {
        if (UserManager.getSelf().isGUEST()) {
            getView().popUrGuest();
        } else {
            getView().gotoMsgbox();
        }
    }

    public void onBlogDeleteEvent(long id) {
        for (int i = 0; i < dataGroup.size(); i++) {
            boolean changed = false;
            // Matches are removed only after the loop, because removing from sbList inside the
            // for-each would throw ConcurrentModificationException.
            List<Card> delList = new ArrayList<Card>();
            ArrayList<Card> sbList = dataGroup.get(i);
            for (Card sb : sbList) {
                // Only BLOG cards are compared with id; cards of any other type are kept.
                if (sb.getCardType() == CardType.BLOG
                        && sb.getBlog().getBlogId().equals(id)) {
                    delList.add(sb);
                    changed = true;
                }
            }
            sbList.removeAll(delList);
            if (changed) {
                getView().notifyDataChanged(i);
            }
        }

    }

    /**
     * 刷新的网络请求
     */
    public void refreshPage(final int pageIndex,
                            final boolean isMore,
                            final boolean ForceNet) {
        // The check looks only at the page-0 list. Once that list holds 20 or more cards, a
        // guest's refresh of any page shows this message, closes the matching pull and loads
        // nothing.
        if(UserManager.getSelf().isGUEST()&&newData.size()>=20){
            getView().showToast("游客账号只能浏览这么多了，抱歉思密达~");
            if (isMore) {
                getView().onPullUpRefreshComplete(pageIndex);
            } else {
                getView().onPullDownRefreshComplete(pageIndex);
            }
            return ;
        }

        final ArrayList<Card> orginData = dataGroup.get(pageIndex);
        // An empty page is first filled from its saved string: index 0 reads SQUARE_NEW_STRING, 1
        // reads SQUARE_FRI_STRING and 2 reads SQUARE_HOT_STRING, the same keys written after a
        // network load below.
        if (orginData.size() == 0) {
            try {
                String sp = "";

                if (pageIndex == 0) {
                    sp = SpUtil.loadString(SpKey.SQUARE_NEW_STRING);

                } else if (pageIndex == 1) {
                    sp = SpUtil.loadString(SpKey.SQUARE_FRI_STRING);


                } else if (pageIndex == 2) {
                    sp = SpUtil.loadString(SpKey.SQUARE_HOT_STRING);

                }
                JSONArray jsonArray = JsonUtil.string2JArray(sp);
                ArrayList<Card> tempData = new ArrayList<Card>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    Card card = new Card(jsonArray.getJSONObject(i));
                    tempData.add(card);
                }
                // Cards are added only after the whole string parses, so a parse failure leaves
                // the page empty and the network branch below runs.
                orginData.addAll(tempData);
                getView().notifyDataChanged(pageIndex);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (orginData.size() == 0 || ForceNet) {
            // 缓存没有数据或强制刷新时才进行网络请求
            long lastId = 0;
            // For load-more, paging continues from the blog id of the last card that has a blog.
            // If no card yields one, lastId stays 0, the same as a first-page request.
            if (isMore && orginData.size() > 0) {
                // Example: with cards holding blog ids 90 and 75, followed by a card whose getBlog
                // fails, the last index throws and is skipped, the next gives 75, and the loop
                // stops.
                for (int i = orginData.size() - 1; i >= 0 && lastId == 0; i--) {
                    try{
                        lastId = orginData.get(i).getBlog().getBlogId();
                    }
                    catch (Exception e){

                    }
                }

            }
            final long finalLastId = lastId;
            // Network.post returns the Response directly, so it runs on a ThreadUtil background
            // thread; all list changes and view calls are posted back through handler.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    Response response = new Response();
                    // Each page index sends its own type to DCCardListGet: page 0 sends 1, page 1
                    // sends 3 and page 2 sends 2, each with the paging id, 15 and "0".
                    if (pageIndex == 0) {
                        response = Network.post(
                                RequestFactoryUgc.DCCardListGet(
                                        1, finalLastId, 15, "0"));
                    } else if (pageIndex == 1) {
                        response = Network.post(
                                RequestFactoryUgc.DCCardListGet(
                                        3, finalLastId, 15, "0"));
                    } else if (pageIndex == 2) {
                        response = Network.post(
                                RequestFactoryUgc.DCCardListGet(
                                        2, finalLastId, 15, "0"));
                    }
                    final Response finalResponse = response;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (finalResponse.isSucc()) {
                                // A non-more load replaces the page: the raw data string is saved
                                // under the page's key for the cache read above, and the list is
                                // cleared before the new cards are appended. Load-more only
                                // appends.
                                if (!isMore) {
                                    if (pageIndex == 0) {
                                        SpUtil.saveString(SpKey.SQUARE_NEW_STRING, finalResponse.getDataString());
                                    } else if (pageIndex == 1) {
                                        SpUtil.saveString(SpKey.SQUARE_FRI_STRING, finalResponse.getDataString());
                                    } else if (pageIndex == 2) {
                                        SpUtil.saveString(SpKey.SQUARE_HOT_STRING, finalResponse.getDataString());
                                    }
                                    orginData.clear();
                                }
                                JSONArray jsonArray = finalResponse.getDataJarray();
                                ArrayList<Card> tempData = new ArrayList<Card>();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    Card card = new Card(jsonArray.getJSONObject(i));
                                    tempData.add(card);
                                }

                                orginData.addAll(tempData);
                                getView().notifyDataChanged(pageIndex);
                                //=====================同时保存下作者信息================
                                for (Card card : tempData) {
                                    if (card.getCardType() == CardType.BLOG
                                            || card.getCardType() == CardType.DIGBLOG) {
                                        Blog b = card.getBlog();
                                        DbUser.getInstance().saveUser(b.getAuthor());
                                    }
                                }
                                //=====================同时保存下作者信息================
                            } else {
                                getView().showToast(finalResponse.getTip());
                            }

                            // Runs after both success and failure, so either outcome closes the
                            // pull that started this request.
                            if (isMore) {
                                getView().onPullUpRefreshComplete(pageIndex);
                            } else {
                                getView().onPullDownRefreshComplete(pageIndex);
                            }

                        }
                    });

                }
            });

        }

    }

    /**
     * Loads a page only while its list is empty. With no saved string, the view is asked to start
     * a visible refresh. Otherwise refreshPage reads the saved string, and if that yields cards it
     * skips the network because ForceNet is false.
     */
    public void onPageChanged(int page) {
        if (page == 0 && newData.size() == 0) {
            if (DoUtil.isNull(SpUtil.loadString(SpKey.SQUARE_NEW_STRING, ""))) {
                getView().doRefreshing(page);
            } else {
                refreshPage(0, false, false);
            }
        } else if (page == 1 && hotData.size() == 0) {
            if (DoUtil.isNull(SpUtil.loadString(SpKey.SQUARE_FRI_STRING, ""))) {
                getView().doRefreshing(page);
            } else {
                refreshPage(1, false, false);
            }
        }else if (page == 2 && friData.size() == 0) {
            if (DoUtil.isNull(SpUtil.loadString(SpKey.SQUARE_HOT_STRING, ""))) {
                getView().doRefreshing(page);
            } else {
                refreshPage(2, false, false);
            }
        }
    }

    public void launchComment(long objUserId, long blogId,long objCmtId, final String content, final WantToCmtEvent.ItemCallback commentListener) {
        // The box stays disabled while the request runs; onError re-enables it with false, and
        // onSuccess re-enables it with true, then hides it and shows the main tab.
        getView().disableCommentBox();
        getView().hideKeyboard();
        new RequestFactoryUgc();
        Network.post(RequestFactoryUgc.BlogCommentAdd(objUserId, blogId, objCmtId,content), new Handler(), new Callback() {
            @Override
            public void onCommon(Response response, String tip) {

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
                getView().hideCommentBox();
                getView().showMainTab(true);

                if (commentListener != null) {
                    // The listener receives the posted text and the long read from the response
                    // data.
                    commentListener.onSucc(content, response.getDataLong());
                }

            }
        });
    }

    /**
     * Returns the live list for the page, the same instance refreshPage clears and appends to.
     */
    public ArrayList<Card> getPageData(int page) {
        return dataGroup.get(page);
    }
}
