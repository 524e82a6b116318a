/*
 * Covers the welcome screen's routing. A first run starts the guide and keeps welcome alive behind
 * it, and the guide's back key asks before quitting. A startup picture fetched by the open-app
 * service holds routing on the next start until skip is tapped. routed() waits for and consumes
 * the next started intent, so each call observes one navigation. Welcome is paused while the guide
 * runs and resumed afterwards, and the route to login follows that resume.
 */
package com.mibevio.ajd.act.activity.premain.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.assist.guide.GuideActivity;
import com.mibevio.ajd.act.activity.premain.entrance.LoginActivity;
import com.mibevio.ajd.constants.SpKey;
import com.mibevio.ajd.model.AppConfig;
import com.mibevio.ajd.service.OnOpenAppService;
import com.mibevio.ajd.util.SpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends ServerTest {

    /**
     * Returns the whole intent, so callers can check its target and also reuse it to build the
     * next screen.
     */
    private Intent routed(final Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsTheGuideAndItsStartButtonLetsRoutingGoOn() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent guideIntent = routed(welcome.get());
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // Welcome must not finish yet, because it routes on once the guide closes.
        assertFalse(welcome.get().isFinishing());

        welcome.pause();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        // The pager is found by the id "vp".hashCode(), so that is the id the guide gives it.
        ViewPager pager = (ViewPager) guide.findViewById("vp".hashCode());
        assertEquals(4, pager.getAdapter().getCount());
        // Moves to the last of the four pages before pressing the start button.
        pager.setCurrentItem(3);
        guide.findViewById(R.id.btStart).performClick();
        assertTrue(guide.isFinishing());

        welcome.resume();
        assertEquals(LoginActivity.class.getName(), routed(welcome.get()).getComponent().getClassName());
        assertTrue(welcome.get().isFinishing());
    }

    @Test
    public void guideBackAsksWhetherToStop() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // A true return means the back key was consumed and a dialog shown instead of closing the
        // guide.
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("设计师作图不易，且看且珍惜", shadowOf(ask).getMessage());
        // The positive button keeps the guide open; idling the main looper runs the queued dialog
        // callbacks before the check.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isFinishing());

        guide.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The negative button is the one that ends the guide.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void aNewStartPictureWaitsForSkipAndOneSeenBeforeRoutesByItself() throws Exception {
        // With the guide counted as seen, the welcome screen goes straight to routing.
        SpUtil.saveInt(SpKey.GUIDE_VERSION_SEEN, 78);

        // No config yet: no picture, and routing after the delay.
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.GONE, first.findViewById(R.id.btSkip).getVisibility());
        // Robolectric only records service starts, so the service welcome started is run by hand;
        // it fetches the config that later carries the start picture address.
        Robolectric.buildService(OnOpenAppService.class, shadowOf(first).getNextStartedService()).create().startCommand(0, 1);
        assertEquals(LoginActivity.class.getName(), routed(first).getComponent().getClassName());
        // This first welcome routes after its delay with no picture; the config arrives afterwards
        // and is what the next start sees.
        waitFor(() -> AppConfig.getInstance().getStartPicUrl().length() > 0);

        final WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View skip = second.findViewById(R.id.btSkip);
        // Now that a picture address is stored, the skip button shows.
        assertEquals(View.VISIBLE, skip.getVisibility());
        waitFor(() -> ((ImageView) second.findViewById(R.id.ivStartup)).getDrawable() != null);
        assertEquals(server.baseUrl() + "img/start-360x640.png", AppConfig.getInstance().getStartPicUrl());
        // Sleeping two seconds and idling the looper would run any delayed route; none starts, so
        // this start waits for skip.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(second).peekNextStartedActivity());
        skip.performClick();
        // a second tap by touch while the route waits
        long t = SystemClock.uptimeMillis();
        skip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        skip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(LoginActivity.class.getName(), routed(second).getComponent().getClassName());
        // After the delay no second start appears, so the extra touch tap did not route twice.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(second).peekNextStartedActivity());

        WelcomeActivity third = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Once the picture has been shown, a later start hides skip again and routes by itself, as
        // the first start did.
        assertEquals(View.GONE, third.findViewById(R.id.btSkip).getVisibility());
        assertEquals(LoginActivity.class.getName(), routed(third).getComponent().getClassName());
    }
}
