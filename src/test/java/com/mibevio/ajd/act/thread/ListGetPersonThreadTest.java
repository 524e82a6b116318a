/*
 * Checks three things about two lookups of the same person through the pool: only one
 * UserCompleteInfoGet request goes out, both callbacks still fire, and the pool is empty once
 * done.
 */
package com.mibevio.ajd.act.thread;

import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.dao.domin.Person;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.util.JsonUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ListGetPersonThreadTest extends ServerTest {

    @Test
    public void lookupsOfOnePersonShareOneRequestThatLeavesTheListWhenDone() throws Exception {
        // Logs in over the network and stores the account directly, with no activity involved.
        Account.saveInstance(JsonUtil.Json2T(Network.post(RequestFactoryUser.Login("20240001", "123456")).getDataString(), Account.class, new Account()));
        ListGetPersonThread<GetPersonInfoThread> pool = new ListGetPersonThread<GetPersonInfoThread>();
        // The callbacks may arrive on worker threads, so names are collected in a synchronized
        // list.
        final List<String> names = Collections.synchronizedList(new ArrayList<String>());
        GetPersonInfoThread.OnUpUIListener l = new GetPersonInfoThread.OnUpUIListener() {
            @Override
            public void onFailedUpdateUI(int code) {
            }

            @Override
            public void onSuccUpdateUI(Person p) {
                names.add(p.getNickName());
            }
        };
        // Both calls pass the same ids and listener. The wait needs two callbacks and an empty
        // pool, and the request count afterwards must be exactly one.
        pool.callTask(10001, 10003, l);
        pool.callTask(10001, 10003, l);
        waitFor(() -> names.size() == 2 && pool.isEmpty());
        assertEquals("阿泽", names.get(1));
        assertEquals(1, server.requests().stream().filter("user/UserCompleteInfoGet"::equals).count());
    }
}
