/*
 * Runs the app-open and entrance services directly and checks the config each keeps. A served
 * config sets the about-us URL, and when the server refuses the config request, the value from
 * before stays in place.
 */
package com.mibevio.ajd.service;

import com.mibevio.ajd.InitionConfig;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.model.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class OnOpenAppServiceTest extends ServerTest {

    @Test
    public void theAppConfigIsKeptAndARefusedOneIsTriedThreeTimes() {
        Robolectric.buildService(OnOpenAppService.class).create().get().onHandleIntent(null);
        assertEquals(server.baseUrl() + "web/about.html", AppConfig.getInstance().getAboutUsUrl());

        // From here on every config request is answered with failure code 1.
        server.route("general/AppConfigGet", c -> c.fail(1, "维护中"));
        Robolectric.buildService(OnOpenAppService.class).create().get().onHandleIntent(null);
        // One request from the first run plus three attempts in the refused run make four.
        assertEquals(4, Collections.frequency(server.requests(), "general/AppConfigGet"));
        assertEquals(server.baseUrl() + "web/about.html", AppConfig.getInstance().getAboutUsUrl());
    }

    @Test
    public void theEntranceServiceKeepsTheOldConfig() {
        // The entrance service keeps the same about-us URL in InitionConfig.
        Robolectric.buildService(OnEntranceCreateService.class).create().get().onHandleIntent(null);
        assertEquals(server.baseUrl() + "web/about.html", InitionConfig.getAboutUsUrl());
    }
}
