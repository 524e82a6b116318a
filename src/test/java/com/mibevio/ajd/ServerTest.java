package com.mibevio.ajd;

import android.os.Looper;

import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.model.AppConfig;
import com.mibevio.ajd.model.db.DbUser;
import com.mibevio.ajd.model.dbmodel.User;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.Response;
import com.mibevio.ajd.network.requst.RequestFactoryUser;
import com.mibevio.ajd.server.BackendServer;
import com.mibevio.ajd.util.JsonUtil;
import com.mibevio.ajd.util.ThreadUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement for each test and points the app's base URL and the update service settings at it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class ServerTest {
    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start();
        System.setProperty("ajd.baseUrl", server.baseUrl());
        System.setProperty("umeng.updateUrl", server.baseUrl() + "update/Check");
        // The preferences are new for each test, the app's cached session and config are not.
        Account.saveSP("");
        AppConfig.saveSP("");
        UserManager.clearSelf();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("ajd.baseUrl");
        System.clearProperty("umeng.updateUrl");
    }

    /** Logs a seed account (password 123456) in as the login screen does: the session, the stored user, the cached self. */
    protected static void logInSeedAccount(String funcId) {
        Response login = Network.post(RequestFactoryUser.Login(funcId, "123456"));
        Account.saveInstance(JsonUtil.Json2T(login.getDataString(), Account.class, new Account()));
        DbUser.getInstance().saveUser(JsonUtil.Json2T(login.getDataJobj().getString("user"), User.class, new User()));
        UserManager.updateSelf();
    }

    /** Runs the main looper until the condition holds (worker threads post their results to it). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** True when the app's worker pool (ThreadUtil) has nothing running or queued. */
    protected static boolean workersIdle() {
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(ThreadUtil.class, "threadCache");
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }
}
