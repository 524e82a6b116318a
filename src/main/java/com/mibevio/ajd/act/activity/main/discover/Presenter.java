/*
 * Loads discover content: banners, large and small service tools, topics and the hot search
 * string. runRefresh works on a worker thread. After a one-second pause it parses the cached JSON
 * from shared preferences and posts it to the view. Then, when forced or when a cache is empty, it
 * makes up to three blocking requests in sequence. Each result is posted back to the handler's
 * thread, saved to preferences, and copied into the public lists. The four lists change only
 * inside posted runnables, so only on the handler's thread.
 */
package com.mibevio.ajd.act.activity.main.discover;

import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.act.event.UnreadCountUpdateEvent;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.DCBanner;
import com.mibevio.ajd.model.Service;
import com.mibevio.ajd.model.Topic;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryGeneral;
import com.mibevio.ajd.network.requst.RequestFactoryService;
import com.mibevio.ajd.network.requst.RequestFactoryUgc;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;
import com.mibevio.ajd.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends NewBasePresenter<IView> {

    /**
     * The fragment reads these lists directly. They are cleared and refilled in place, so
     * references held elsewhere stay current.
     */
    public List<DCBanner> bannerList = new ArrayList<>();
    public List<Service> largeList = new ArrayList<>();
    public List<Service> smallList = new ArrayList<>();
    public List<Topic> topicList = new ArrayList<>();

    public Presenter(IView loginView) {
        super(loginView);

    }

    public void runRefresh(final boolean forceNet) {
        // The Handler binds to the calling thread's Looper, so runRefresh must be called from a
        // thread that has one, such as the main thread.
        final Handler handler = new Handler();
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The worker waits one second before it reads the cache.
                DoUtil.sleep(1000);
                String listStr = SpUtil.loadString(SpKey.DISCOVER_TOOL_LIST);
                // The cached tool data is read as one JSON object with banner, large and normal
                // keys; normal feeds smallList.
                JSONObject jsonObject = JsonUtil.string2JsonObject(listStr);

                String banner = jsonObject.getString("banner");
                final List<DCBanner> cachedBanner = JsonUtil.string2List(banner, DCBanner.class);


                String large = jsonObject.getString("large");
                final List<Service> cachedLarge = JsonUtil.string2List(large, Service.class);

                String small = jsonObject.getString("normal");
                final List<Service> cachedSmall = JsonUtil.string2List(small, Service.class);

                // Topics are cached under their own key as a separate list string.
                String topic = SpUtil.loadString(SpKey.TOPICGROUP_LIST_STRING);
                final List<Topic> cachedTopic = JsonUtil.string2List(topic, Topic.class);

                // The cached lists are parsed on the worker but applied on the handler's thread,
                // so the view first shows cached content.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bannerList.clear();
                        bannerList.addAll(cachedBanner);
                        largeList.clear();
                        largeList.addAll(cachedLarge);
                        smallList.clear();
                        smallList.addAll(cachedSmall);
                        topicList.clear();
                        topicList.addAll(cachedTopic);
                        getView().updateUI();
                    }
                });


                // The tool list is fetched when forced or when no small tools were cached. Every
                // call from the fragment passes true.
                if (cachedSmall.size() == 0 || forceNet) {
                    // Network.post blocks the worker, so the tool, topic and hot search requests
                    // run one after another.
                    final Response toolResponse = (Network.post(RequestFactoryService.ServiceDiscoveryListGet()));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (toolResponse.isFail()) {
                                getView().showToast(toolResponse.getTip(), "获取服务出错");
                            } else {
                                // The raw data string is saved before parsing, so the next cache
                                // read sees this response.
                                SpUtil.saveString(SpKey.DISCOVER_TOOL_LIST, toolResponse.getDataString());
                                JSONObject jsonObject = JsonUtil.string2JsonObject(toolResponse.getDataString());

                                // Only banner, large and small are replaced here; topics are left
                                // as they were.
                                String banner = jsonObject.getString("banner");
                                bannerList.clear();
                                bannerList.addAll(JsonUtil.string2List(banner, DCBanner.class));


                                String large = jsonObject.getString("large");
                                largeList.clear();
                                largeList.addAll(JsonUtil.string2List(large, Service.class));

                                String small = jsonObject.getString("normal");
                                smallList.clear();
                                smallList.addAll(JsonUtil.string2List(small, Service.class));

                                getView().showToast(toolResponse.getTip());
                                // An UnreadCountUpdateEvent is posted on the Otto bus only after a
                                // successful tool fetch.
                                AppManager.getOtto().post(new UnreadCountUpdateEvent());
                                getView().updateUI();
                            }
                        }
                    });
                }

                if (cachedTopic.size() == 0 || forceNet) {
                    final Response topicResponse = (Network.post(RequestFactoryUgc.TopicBoardGet()));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The pull-to-refresh indicator is completed only here. When the topic
                            // fetch is skipped, this runRefresh never calls
                            // onPullDownRefreshComplete.
                            getView().onPullDownRefreshComplete();
                            if (topicResponse.isFail()) {
                                // On failure only the tip is shown; topicList keeps its cached
                                // contents.
                                getView().showToast(topicResponse.getTip());
                            } else {
                                getView().showToast(topicResponse.getTip());
                                SpUtil.saveString(SpKey.TOPICGROUP_LIST_STRING, topicResponse.getDataString());
                                topicList.clear();
                                topicList.addAll(JsonUtil.string2List(topicResponse.getDataString(), Topic.class));
                                getView().updateUI();
                            }
                        }
                    });
                }
                String hotSearch = SpUtil.loadString(SpKey.HOT_SEARCH_STRING);
                // Hot search is fetched when forced or when the cached string is empty, and a
                // successful response's data replaces the cached string.
                if (forceNet || hotSearch.length() == 0) {
                    final Response hotResponse = Network.post(RequestFactoryGeneral.HotSearchKeyGet());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed response leaves the cached string unchanged and skips the
                            // redraw.
                            if (hotResponse.isFail()) return;
                            SpUtil.saveString(SpKey.HOT_SEARCH_STRING, hotResponse.getDataString());
                            getView().updateUI();
                        }
                    });
                }
            }
        });
    }


}
