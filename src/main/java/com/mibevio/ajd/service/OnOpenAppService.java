/*
 * IntentService that fetches the app configuration with AppConfigGet on its worker thread and
 * stores the returned data through AppConfig.saveSP. It makes at most three attempts per start
 * intent. It uses the same to-do-list loop as OnMainCreateService, here with a single entry, so
 * the loop ends after the first successful attempt.
 */
package com.mibevio.ajd.service;

import android.app.IntentService;
import android.content.Intent;

import com.mibevio.ajd.model.AppConfig;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryGeneral;

import java.util.ArrayList;
import java.util.List;

public class OnOpenAppService extends IntentService {

    public static String GET_APP_CONFIG_ACTION = "GET_APP_CONFIG_ACTION";

    List<String> functionList;
    Response response;

    @Override
    protected void onHandleIntent(Intent intent) {

        // The list is rebuilt for every intent, so each start gets three fresh attempts and
        // nothing carries over from an earlier failed run.
        functionList = new ArrayList<>();
        functionList.add(GET_APP_CONFIG_ACTION);

        int times = 3;
        while (times-- > 0 && functionList.size() > 0) {
            if (functionList.contains(GET_APP_CONFIG_ACTION)) {
                response = Network.post(RequestFactoryGeneral.AppConfigGet());
                if (response.isSucc()) {
                    AppConfig.saveSP(response.getDataString());
                    functionList.remove(GET_APP_CONFIG_ACTION);

                }
            }

        }

    }

    /**
     * The no-argument constructor is the one Android uses when it instantiates the service.
     */
    public OnOpenAppService() {
        super("OnOpenAppService");
    }

    public OnOpenAppService(String name) {
        super(name);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
