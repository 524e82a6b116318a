/*
 * Checks the web page activity end to end. It is started with a startUrl extra pointing at the
 * test server's about page, and its web view must record that exact URL as its last load. A direct
 * request to the same URL must then answer 200 with an HTML content type.
 */
package com.mibevio.ajd.component.x5web;

import android.content.Intent;
import android.webkit.WebView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebAcitivityTest extends ServerTest {

    @Test
    public void opensTheGivenPageWhichTheServerServes() throws Exception {
        String url = server.baseUrl() + "web/about.html";
        Intent it = new Intent(RuntimeEnvironment.getApplication(), WebAcitivity.class).putExtra("startUrl", url);
        // setup() drives the activity through create, start and resume, so the load has already
        // been issued when the assertion runs.
        WebAcitivity page = Robolectric.buildActivity(WebAcitivity.class, it).setup().get();

        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.comp_webview)).getLastLoadedUrl());
        // The shadow web view only records URLs and fetches nothing, so a real connection is what
        // proves the server serves the page.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/html"));
    }
}
