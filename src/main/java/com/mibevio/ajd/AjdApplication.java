package com.mibevio.ajd;

import android.app.Application;

import com.mibevio.ajd.dao.DbOpener;
import com.mibevio.ajd.util.ImageLoaderUtil;

/**
 * The Application: sets the global context, configures the image loader and opens the databases
 * before any screen or service runs.
 */
public class AjdApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        F.AppContext = getApplicationContext();
        ImageLoaderUtil.getImageLoader(this);
        AppManager.getDaoSession(this);
        DbOpener.getDaoSession(this);
        MibevioApp.mDBOtherHelper = new DBOtherHelper(this);
    }
}
