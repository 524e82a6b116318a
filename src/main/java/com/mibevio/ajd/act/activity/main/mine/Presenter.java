/*
 * Holds the grouped service list that the mine screen draws, and refreshes that list and the
 * user's own profile. runRefresh works on a background thread. After a one-second wait it loads
 * the cached list from shared preferences and posts it to the UI thread, then, as needed, requests
 * the service list and the user's details from the network. Each network result is applied on the
 * UI thread through the Handler, followed by a redraw, an UnreadCountUpdateEvent on the Otto bus
 * and a call to stop the refresh spinner.
 */
package com.mibevio.ajd.act.activity.main.mine;

import android.os.Handler;

import com.mibevio.ajd.AppManager;
import com.mibevio.ajd.R;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.act.event.UnreadCountUpdateEvent;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.DoUrl;
import com.mibevio.ajd.model.Ext;
import com.mibevio.ajd.model.Service;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryService;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.SpUtil;
import com.mibevio.ajd.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends NewBasePresenter<IView> {

    /**
     * The outer list holds the groups and each inner list the services of one card; updateDataSet
     * rebuilds it and MineFrament.updateUI reads it, both on the Handler's thread.
     */
    public List<List<Service>> allServiceList = new ArrayList<List<Service>>();
    public Ext ext;
    /**
     * Created with the constructing thread's looper; MineFrament builds the presenter in
     * onActivityCreated, so posted work runs on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * True when the last parsed list, cached or from the network, held at least one service; false
     * makes runRefresh fetch the list even when forceNet is false.
     */
    private boolean hasServerList;

    public Presenter(IView iview) {
        super(iview);
    }

    public void runRefresh(final boolean forceNet) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                DoUtil.sleep(1000);
                final String local = SpUtil.loadString(SpKey.MINE_TOOL_LIST);
                // The list that the screen draws from changes on the UI thread only.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDataSet(local);
                        getView().updateUI();
                        // updateDataSet always appends the two local groups, so the size check
                        // passes and the spinner is stopped here exactly when forceNet is false;
                        // with forceNet the network replies stop it instead.
                        if (!forceNet && allServiceList.size() != 0) {
                            getView().onPullDownRefreshComplete();
                        }
                    }
                });
                // Both requests run one after the other on this background thread, after the
                // cached-data post has been queued.
                if (forceNet || !hasServerList) {
                    runRefreshTool();
                }
                if (forceNet) {
                    runRefreshUserInfo();
                }
            }
        });
    }

    private void runRefreshTool() {
        final Response response = Network.post(RequestFactoryService.ServiceMyListGet());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A failed reply keeps the list built from the cache, but its tip is still shown
                // and the spinner still stops.
                if (response.isSucc()) {
                    updateDataSet(response.getDataString());
                }
                getView().showToast(response.getTip());
                getView().updateUI();
                AppManager.getOtto().post(new UnreadCountUpdateEvent());
                getView().onPullDownRefreshComplete();
            }
        });
    }

    private void runRefreshUserInfo() {
        final Response response = Network.post(RequestFactoryUser.DetailInfoGet(UserManager.loadUid()));
        // On success the fetched User is parsed, saved through DbUser and followed by
        // UserManager.updateSelf, all before the UI thread redraws the profile card.
        if (response.isSucc()) {
            User user = JsonUtil.Json2T(response.getDataString(), User.class, new User());
            DbUser.getInstance().saveUser(user);
            UserManager.updateSelf();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                getView().showToast(response.getTip());
                getView().onPullDownRefreshComplete();
                getView().updateUI();
                AppManager.getOtto().post(new UnreadCountUpdateEvent());
            }
        });
    }


    private void updateDataSet(String dataString) {
        allServiceList.clear();
        List<Service> partServiceList = JsonUtil.string2List(dataString, Service.class);
        // Example: a string holding three services gives a first group of three plus the two local
        // groups, three groups in all; an empty list gives only the two local groups.
        hasServerList = partServiceList.size() > 0;
        if (partServiceList.size() > 0) {
            allServiceList.add(partServiceList);
            // Only a non-empty list is written back as the cache that runRefresh reads.
            SpUtil.saveString(SpKey.MINE_TOOL_LIST, dataString);
        }

        addLocal();
    }

    /**
     * Appends two fixed groups: one with the 收藏 and 话题 entries and one with the 分享 entry, all
     * available, not large, in the same grey, with icons from app drawables.
     */
    private void addLocal() {
        List<Service> localList = new ArrayList<>();
        Service myCollection = new Service();
        myCollection.setAvailable(1);
        myCollection.setDoUrl(new DoUrl("do://jump/myclc"));
        myCollection.setColor("#636363");
        myCollection.setIcon("drawable://" + R.drawable.icon_mine_favourite);
        myCollection.setIsLarge(0);
        myCollection.setName("收藏");
        localList.add(myCollection);

        Service myTopic = new Service();
        myTopic.setAvailable(1);
        myTopic.setDoUrl(new DoUrl("do://jump/mytopic"));
        myTopic.setColor("#636363");
        myTopic.setIcon("drawable://" + R.drawable.icon_mine_topic);
        myTopic.setIsLarge(0);
        myTopic.setName("话题");
        localList.add(myTopic);
        allServiceList.add(localList);

        List<Service> shareList = new ArrayList<>();
        Service shareapp = new Service();
        shareapp.setAvailable(1);
        shareapp.setDoUrl(new DoUrl("do://operate/share/app"));
        shareapp.setColor("#636363");
        shareapp.setIcon("drawable://" + R.drawable.icon_mine_share);
        shareapp.setIsLarge(0);
        shareapp.setName("分享");
        shareList.add(shareapp);
        allServiceList.add(shareList);
    }
}
