/*
 * Runs off the UI thread to fetch the user's relation list and store the parsed people in the
 * local database when the request succeeds. It then refreshes the in-memory relation list and
 * posts the response to the handler.
 */
package com.mibevio.ajd.act.activity.main.contact;

import android.os.Handler;

import com.mibevio.ajd.Relation;
import com.mibevio.ajd.act.base.RunnableBase;
import com.mibevio.ajd.dao.DbUser;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.network.JsonUtil;
import com.mibevio.ajd.network.NetworkUser;
import com.mibevio.ajd.network.ReponseDo;

import java.util.List;

public class RefreshRelationRunnable extends RunnableBase {
    public RefreshRelationRunnable(Handler handler) {
        super(handler);
    }
    ReponseDo reponseDo;
    @Override
    public void run() {
        reponseDo = NetworkUser.UserRelationListGet();
        if(reponseDo.isSucc()){
            List<Person> list = JsonUtil.Json2List(reponseDo.getDataString(),Person.class);
            DbUser.getInstance().savePersonLists(list);
        }
        // Runs even when the request failed, so the response reaches the handler after this step
        // either way.
        Relation.updateRelationList();
        sendMessage(reponseDo);
    }
}
