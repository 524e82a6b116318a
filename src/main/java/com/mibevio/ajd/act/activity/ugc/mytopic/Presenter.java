/*
 * Fetches the joined topics and the hot topics with two requests sent one after the other, and
 * keeps the results in public lists that the view reads directly. Each successful response
 * replaces its own list and asks the view to redraw. The two refreshing flags let the pull-down
 * indicator end only after both requests have reported through onCommon.
 */
package com.mibevio.ajd.act.activity.ugc.mytopic;

import android.os.Handler;

import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.model.Topic;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends NewBasePresenter<IView> {
    /**
     * Each flag is set right before its own request and cleared in that request's onCommon; when
     * both are false the refresh is finished.
     */
    boolean refreshingMyTopic = false;
    boolean refreshingHotTopic = false;

    /**
     * Placeholder text for an empty joined section, reset to the loading text at the start of each
     * refresh.
     */
    public String matong1 = "正在拉取";

    public List<Topic> myTopicList = new ArrayList<>();
    public List<Topic> hotTopicList = new ArrayList<>();

    /**
     * A single Handler, bound to the looper of the thread that builds the presenter, is passed to
     * both requests.
     */
    private Handler handler = new Handler();

    public Presenter(IView view) {
        super(view);
    }



    public void runRefresh() {

        refreshingMyTopic = true;
        matong1 = "正在拉取";
        Network.post(
                RequestFactoryUgc.TopicJoinedListGet(),
                handler,
                new Callback() {
                    @Override
                    public void onSuccess(Response response, String tip) {
                        List<Topic> temp = JsonUtil.string2List(response.getDataString(), Topic.class);
                        // matong1 changes only for an empty result; a non-empty result leaves the
                        // loading text, which is not shown while the list has topics.
                        if (temp.size()==0) matong1 = "你尚未参与过话题";
                        myTopicList.clear();
                        myTopicList.addAll(temp);
                        getView().updateUI();
                    }

                    @Override
                    public void onError(Response response, String tip) {
                        matong1 = "网络出错";
                        getView().updateUI();
                    }

                    @Override
                    public void onCommon(Response response, String tip) {
                        refreshingMyTopic = false;
                        // Clears only its own flag, then checks both, so whichever request
                        // finishes last ends the indicator.
                        if (!refreshingMyTopic && !refreshingHotTopic) getView().onPullDownRefreshComplete();
                    }
                }
        );

        refreshingHotTopic = true;
        Network.post(
                RequestFactoryUgc.BlogTopicHotListGet(0l, 15),
                handler,
                new Callback() {
                    @Override
                    public void onSuccess(Response response, String tip) {
                        List<Topic> temp = JsonUtil.string2List(response.getDataString(), Topic.class);
                        hotTopicList.clear();
                        hotTopicList.addAll(temp);
                        getView().updateUI();
                    }

                    @Override
                    public void onError(Response response, String tip) {
                    }

                    @Override
                    public void onCommon(Response response, String tip) {
                        refreshingHotTopic = false;
                        if (!refreshingMyTopic && !refreshingHotTopic) getView().onPullDownRefreshComplete();

                    }
                }
        );



    }

}
