/*
 * Follows a pushed tool through DaemonService. A start intent with flag 4, a name and a page URL
 * makes the service start ActivityTool, which must show the name as its action-bar title and load
 * the URL in its web view. An ActivityTool started without those extras finishes at once and shows
 * a toast saying the tool has no page.
 */
package com.mibevio.ajd.plugin;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.widget.ActionBarLayout;
import com.mibevio.ajd.service.DaemonService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityToolTest extends ServerTest {

    @Test
    public void thePushedToolOpensItsPageUnderItsNameAndOneWithoutAPageCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent(app, DaemonService.class).putExtra("flag", 4)
                .putExtra("name", "校车时刻").putExtra("serURL", server.baseUrl() + "web/app.html");
        // startCommand hands the push intent to the service; the activity it starts is then read
        // back from the application's shadow.
        Robolectric.buildService(DaemonService.class, push).create().startCommand(0, 1);
        Intent it = shadowOf(app).getNextStartedActivity();
        // The intent the service started is used as is, so the title and URL checked below come
        // only from its extras.
        ActivityTool tool = Robolectric.buildActivity(ActivityTool.class, it).setup().get();
        assertEquals("校车时刻", ((ActionBarLayout) tool.findViewById(R.id.actionbar)).getTvTitle().getText().toString());
        assertEquals(server.baseUrl() + "web/app.html", shadowOf((WebView) tool.findViewById(R.id.webView)).getLastLoadedUrl());

        // A bare intent carrying neither name nor serURL.
        ActivityTool empty = Robolectric.buildActivity(ActivityTool.class, new Intent(app, ActivityTool.class)).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals("这个工具没有页面", ShadowToast.getTextOfLatestToast());
    }
}
