/*
 * Fetches the app's initial configuration and stores it, running on the IntentService worker
 * thread. Each intent queues the GET_APP_CONFIG_ACTION task in functionList. The loop then calls
 * NetworkApp.InitionConfigGet, and on success passes the data string to
 * InitionConfig.saveInitionConfig and removes the task. functionList is a field, so it persists
 * across intents handled by the same service instance.
 */
package com.mibevio.ajd.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.mibevio.ajd.InitionConfig;
import com.mibevio.ajd.network.NetworkApp;
import com.mibevio.ajd.network.ReponseDo;

import java.util.ArrayList;

import org.apach.mjson.MJSONArray;

public class OnEntranceCreateService extends IntentService {

    public static String GET_APP_CONFIG_ACTION = "mibevio.standard.GET_APP_CONFIG_ACTION";

    Intent mIntent;
    Handler handler = new Handler();
    ReponseDo jresult;

    MJSONArray mjarr;

    ArrayList<String> functionList = new ArrayList<String>();

    public OnEntranceCreateService(String name) {
        super(name);
    }

    public OnEntranceCreateService() {
        super("OnEntranceCreateService");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // The contains check keeps the task from being listed twice when an earlier failed intent
        // left it pending.
        if (!functionList.contains(GET_APP_CONFIG_ACTION))
            functionList.add(GET_APP_CONFIG_ACTION);

        int i = 0;

        // at most three attempts until every pending task has succeeded
        do {
            if (functionList.contains(GET_APP_CONFIG_ACTION)) {
                jresult = NetworkApp.InitionConfigGet();
                if (jresult.isSucc()) {
                    InitionConfig.saveInitionConfig(jresult.getDataString());
                    functionList.remove(GET_APP_CONFIG_ACTION);
                }
            }
            // A failed fetch leaves the task in functionList, and the count ends the loop after
            // the third pass with no delay between attempts.
            i++;
            if (i == 3)
                break;
        }
        while (functionList.size() > 0);

    }

    public Context getContext() {
        return getApplicationContext();
    }
}
