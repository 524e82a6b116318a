/*
 * Loads campus news page by page for an IView and keeps the loaded items in list, which the view's
 * adapter reads. A refresh asks from id 0 and replaces the list; load-more asks from the id of the
 * last item and appends. Each response tells the view whether paging may continue, and onCommon
 * then ends the pull state that matches the request.
 */
package com.mibevio.ajd.act.activity.tool.news;

import android.os.Handler;

import com.mibevio.ajd.act.activity.user.follow.IView;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryService;
import com.mibevio.ajd.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of campus news: a refresh replaces the list, loading more appends the page after the
 * last one; a short page means there is no more.
 */
public class Presenter extends NewBasePresenter<IView> {

    /**
     * Page size sent with each request and compared with each response to decide whether more
     * pages may exist.
     */
    static final int PAGE = 15;

    /**
     * Public and shared: NewsAdapter reads it directly and only this class changes it.
     */
    public final List<News> list = new ArrayList<>();

    public Presenter(IView iView) {
        super(iView);
    }

    public void runRefresh() {
        runGetNews(0, true);
    }

    public void runLoadMore() {
        // Uses the last item's id as the cursor. On an empty list it sends 0, the same as a
        // refresh, but the result is appended.
        long lastId = list.size() == 0 ? 0 : list.get(list.size() - 1).getNewsId();
        runGetNews(lastId, false);
    }

    private void runGetNews(long lastId, final boolean refresh) {
        Network.post(RequestFactoryService.NewsListGet(lastId, PAGE), new Handler(), new Callback() {
            @Override
            public void onSuccess(Response response, String tip) {
                List<News> page = JsonUtil.string2List(response.getDataString(), News.class);
                if (refresh) {
                    // Cleared only after a successful response, so a failed refresh keeps the old
                    // news.
                    list.clear();
                }
                list.addAll(page);
                // A full page of 15 keeps paging on, and 14 turns it off. If exactly 15 remain,
                // the next load returns 0, which turns it off then.
                getView().setListviewPullLoadEnabled(page.size() >= PAGE);
                getView().updateUI();
            }

            @Override
            public void onError(Response response, String tip) {
                getView().showToast(tip, "新闻加载失败");
            }

            @Override
            public void onCommon(Response response, String tip) {
                // The same refresh flag selects which pull state to end.
                if (refresh) {
                    getView().onPullDownRefreshComplete();
                } else {
                    getView().onPullUpRefreshComplete();
                }
            }
        });
    }
}
