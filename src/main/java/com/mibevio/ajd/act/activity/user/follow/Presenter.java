/*
 * Loads a follow or follower list for one user and hands it to the view. runGetFocusHim maps the
 * screen type to a direction and posts FollowListGet. It then replaces the public list with the
 * parsed users and asks the view to redraw. onCommon ends the pull-down refresh and the loading
 * indicator.
 */
package com.mibevio.ajd.act.activity.user.follow;

import android.os.Handler;
import android.util.Log;

import com.mibevio.ajd.act.base.NewBasePresenter;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Callback;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactotySns;
import com.mibevio.ajd.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class Presenter extends NewBasePresenter<IView> {

    /**
     * Kept between calls: it is 0 for type 1 and 1 for type 2. Any other type leaves the previous
     * value, which is null before the first call.
     */
    private Long direvtion;
    public List<User> list = new ArrayList<>();

    public void setList(List<User> l) {
        this.list = l;
    }

    public Presenter(IView iView) {
        super(iView);
    }

    public void runGetFocusHim(
                               Long userId,
                               int type) {

        if (type == 1)
            direvtion = 0l;
        else if (type == 2) {
            direvtion = 1l;
        }

        Network.post(
                RequestFactotySns.FollowListGet(userId, direvtion, 0l, 100000l),
                new Handler(),
                new Callback() {
                    @Override
                    public void onSuccess(Response response, String tip) {
                        // A new list is assigned rather than filled, so anything holding the old
                        // reference must read list again, as updateUI does.
                        list = JsonUtil.string2List(response.getDataString(), User.class);
                        Log.v("qqqqqq", "list.size=" + list.size());
                        getView().updateUI();

                    }

                    @Override
                    public void onCommon(Response response, String tip) {
                        // Ends the pull-down refresh state and the loading indicator.
                        getView().onPullDownRefreshComplete();
                        getView().stopLoading();
                    }

                    @Override
                    public void onError(Response response, String tip) {
                    }
                }
        );

    }
}
