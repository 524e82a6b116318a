/*
 * Holds the organization and people lists for the followed screen and refreshes them from the
 * network. updateRelationBean rebuilds both lists in place from RelationManager and picks their
 * content by account type. The getters hand out these same instances, so callers see each rebuild.
 * onRefreshRelation fetches and stores the follow list, rebuilds, then has the view redraw and end
 * the pull.
 */
package com.mibevio.ajd.act.activity.main.newfriend;

import android.os.Handler;
import android.util.Log;

import com.mibevio.ajd.RelationManager;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.model.RelationBean;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactotySns;
import com.mibevio.ajd.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends NewBasePresenter<IView> {
    private ArrayList<User> orgList = new ArrayList<User>();
    private ArrayList<RelationBean> relationBeanList = new ArrayList<RelationBean>();

    public Presenter(IView loginView) {
        super(loginView);
        // Filling the lists here lets the adapter show the relations RelationManager already
        // holds, before any network refresh.
        updateRelationBean();
    }


    //刷新全部关注
    public void onRefreshRelation() {
        // The request uses the own uid with the fixed arguments 0, 0 and 50; a Handler created on
        // the calling thread goes to Network.post together with the callback.
        Network.post(RequestFactotySns.FollowListGet(UserManager.loadUid(), 0l, 0l, 50l),
                new Handler(), new Callback() {
                    @Override
                    public void onCommon(Response response, String tip) {
                    }

                    @Override
                    public void onError(Response response, String tip) {
                        getView().showToast(tip, "拉取关注列表失败");
                        // The pull is closed on failure as well as on success.
                        getView().relationRefreshComplete();
                    }

                    @Override
                    public void onSuccess(Response response, String tip) {
                        getView().showToast(tip);
                        Log.v("UserUser", response.getDataString());
                        List<User> list = JsonUtil.string2List(response.getDataString(), User.class);
                        // Order matters: users are saved and RelationManager is updated before
                        // updateRelationBean, because the rebuild reads RelationManager's lists.
                        DbUser.getInstance().saveUserLists(list);
                        RelationManager.updateRelationList();
                        updateRelationBean();
                        getView().relationAdapterNotify();
                        getView().relationRefreshComplete();
                    }
                });
    }

    public void updateRelationBean() {
        // Cleared and refilled in place because the getters return these exact instances; an
        // account that is neither ORG nor STG ends with both lists empty.
        relationBeanList.clear();
        orgList.clear();
        if (UserManager.getSelf().isORG()) {
            // An ORG account gets its followers as people rows and no organization rows.
            if (RelationManager.getFollowMeList().size() > 0) {
                for (User person : RelationManager.getFollowMeList()) {
                    relationBeanList.add(RelationBean.createNormalFB(person));
                }
            }
        } else if (UserManager.getSelf().isSTG()) {
            // An STG account gets the organizations it follows plus the people it follows.
            if (RelationManager.getiFollowOrgList().size() > 0) {
                for (User user : RelationManager.getiFollowOrgList()) {
                    orgList.add(user);
                }
                Log.v("xibalong", "orgLis:" + orgList.size());
            }
            for (User person : RelationManager.getIFollowList()) {
                relationBeanList.add(RelationBean.createNormalFB(person));
            }
            Log.v("xibalong", "orgLis:" + relationBeanList.size());
        }
    }


    public ArrayList<RelationBean> getRelationBeanList() {
        return relationBeanList;
    }

    public ArrayList<User> getOrgList() {
        return orgList;
    }
}
