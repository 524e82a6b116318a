/*
 * Exercises MainActivity's tab bar and its saved-state handling. Before every test, the seed
 * account logs in through the network layer and is stored, so each screen starts signed in. The
 * first test checks that each tab shows exactly one of the four tab fragments and selects its
 * label. The second checks that a screen recreated from a bundle holds each tab fragment once,
 * with only one of them visible. The third checks that state saved after a conflict or removal
 * intent makes the restored screen finish and open the splash screen, and that only removal clears
 * the stored uid.
 */
package com.mibevio.ajd.act.activity.main.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.UserManager;
import com.mibevio.ajd.act.activity.main.discover.DiscoverFragment;
import com.mibevio.ajd.act.activity.main.mine.MineFrament;
import com.mibevio.ajd.act.activity.main.square.SquareFragment;
import com.mibevio.ajd.act.activity.premain.welcome.WelcomeActivity;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.requst.RequestFactoryUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTest {

    @Before
    public void logIn() {
        // A real login request goes to the test server, and its data string is saved as the
        // account before every test.
        Account.saveSP(Network.post(RequestFactoryUser.Login("20240001", "123456")).getDataString());
    }

    @Test
    public void eachOfTheAccountsFourTabsShowsItsFragment() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertTrue(MainActivity.isForeground);
        // After setup the activity reports itself foreground, and the preferences file read here
        // holds a tags set containing only "1".
        assertEquals(Collections.singleton("1"), main.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
                .getStringSet("tags", null));

        int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        String[] names = {"广场", "消息", "发现", "我的"};
        Class<?>[] kinds = {SquareFragment.class, ComFragment.class, DiscoverFragment.class, MineFrament.class};
        // Tabs are clicked from the fourth back to the first. After each click the looper is idled
        // so the fragment transaction commits before fragments are counted.
        for (int i = tabs.length - 1; i >= 0; i--) {
            RelativeLayout tab = (RelativeLayout) main.findViewById(tabs[i]);
            tab.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> shown = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only fragments of the four tab classes are counted, so other fragments added by
                // the screen do not affect the check that exactly one is shown.
                if (f.isAdded() && !f.isHidden() && Arrays.asList(kinds).contains(f.getClass())) {
                    shown.add(f);
                }
            }
            assertEquals(1, shown.size());
            assertTrue(kinds[i].isInstance(shown.get(0)));
            // The label is the tab's second child. Its text must match the tab and it must be in
            // the selected state.
            TextView label = (TextView) tab.getChildAt(1);
            assertEquals(names[i], label.getText().toString());
            assertTrue(label.isSelected());
        }

        // Pausing must clear the static isForeground flag.
        controller.pause();
        assertFalse(MainActivity.isForeground);
    }

    @Test
    public void aRecreatedScreenHoldsEachTabOnceAndItsFirstLoadsLand() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Bundle state = new Bundle();
        // The first screen's state is saved and handed to a fresh one, as in a recreation.
        // Restored fragments plus the new screen's own setup must still give 4 added fragments,
        // not 8.
        first.saveInstanceState(state);
        first.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        // Thirty rounds of 100 ms sleep plus looper idling give background first loads about three
        // seconds to post their results to the main thread.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Class<?>> kinds = Arrays.asList(SquareFragment.class, ComFragment.class, DiscoverFragment.class, MineFrament.class);
        int added = 0, shown = 0;
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            // The support fragment list may hold null entries, hence the null check.
            if (f != null && f.isAdded() && kinds.contains(f.getClass())) {
                added++;
                shown += f.isHidden() ? 0 : 1;
            }
        }
        assertEquals(4, added);
        assertEquals(1, shown);
    }

    @Test
    public void aScreenRestoredAfterAConflictGoesBackToTheSplashAndOnlyARemovalLogsOut() {
        Intent removed = new Intent().putExtra("account_removed", true);
        Bundle state = new Bundle();
        ActivityController<MainActivity> conflict = Robolectric.buildActivity(MainActivity.class).setup();
        // The conflict intent reaches the live screen through newIntent, which shows a dialog with
        // the asserted title. The state saved afterwards is what the restored screen reads.
        conflict.newIntent(new Intent().putExtra("conflict", true)).saveInstanceState(state);
        assertEquals("冲突下线通知", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        // The screen restored from that state finishes at once and starts WelcomeActivity. The
        // stored uid stays 10001, so a conflict alone keeps the account.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class).create(state).get();
        assertTrue(restored.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(restored).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Long.valueOf(10001), UserManager.loadUid());

        state = new Bundle();
        // The same live screen then gets account_removed. The screen restored from this state also
        // finishes, but the stored uid drops to 0.
        conflict.newIntent(removed).saveInstanceState(state);
        assertEquals("移除下线通知", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        assertTrue(Robolectric.buildActivity(MainActivity.class).create(state).get().isFinishing());
        assertEquals(Long.valueOf(0), UserManager.loadUid());
    }
}
