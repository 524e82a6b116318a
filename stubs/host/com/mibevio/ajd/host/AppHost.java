/*
 * Stand-in for the Android host (the app runs under Robolectric here): the entry point of the
 * start. It takes an optional seed account and password, runs HostRun (a Robolectric run of the
 * app through JUnit's runner) and exits non-zero when the run fails.
 */
package com.mibevio.ajd.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class AppHost {

    public static void main(String[] args) {
        if (args.length >= 2) {
            System.setProperty("ajd.account", args[0]);
            System.setProperty("ajd.password", args[1]);
        } else if (args.length == 1) {
            System.out.println("usage: AppHost [account password]  (no account: the run stops at the login screen)");
        }
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = JUnitCore.runClasses(HostRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("host: failed: " + failure.getMessage());
            System.out.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "host: done" : "host: FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
