/*
 * Tests the update screen against the backend's seeded version list, where 1.0 sits at index 0 and
 * 1.1 at index 1, and the installed version is 1.0. The screen shows the newer version's name,
 * changes and size, shares, and opens a history list with one row per version. The update button
 * reports 1.1 in a dialog, and shows a toast once 1.1 is removed from the store. With only 1.1
 * left, it is still shown and can be shared.
 */
package com.mibevio.ajd.act.activity.assist.update;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.assist.updatelist.Act_UpdateList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Act_UpdateTest extends ServerTest {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheChangesSinceTheInstalledVersionSharesAndListsTheHistory() throws Exception {
        final Act_Update update = Robolectric.buildActivity(Act_Update.class).setup().get();
        // Version info arrives asynchronously, so the looper is pumped until the name shows 1.1.
        waitFor(() -> text(update, R.id.tvName).equals("1.1"));
        // Only the 1.1 block appears: a header line, one bullet line per change and a blank line.
        // The installed 1.0's own changes are left out.
        assertEquals("1.1：\n·  广场支持话题\n·  修复了一些问题\n\n", text(update, R.id.tvFeature));
        assertTrue(text(update, R.id.tvBaseInfo).contains("更新大小：1.2mb"));
        assertEquals("您的版本是1.0", text(update, R.id.tvTip));
        assertEquals(View.VISIBLE, update.findViewById(R.id.btUpdate).getVisibility());

        // The share listener is invoked directly with a null view.
        update.onShareListener.onClick(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        update.findViewById(R.id.tvMore).performClick();
        Act_UpdateList history = Robolectric.buildActivity(Act_UpdateList.class,
                shadowOf(update).getNextStartedActivity()).setup().get();
        ListView list = (ListView) ((ViewGroup) history.findViewById(R.id.core_content)).getChildAt(0);
        // The history list has two rows, one per seeded version, with the newest at position 0.
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("1.1更新内容", ((TextView) newest.findViewById(R.id.tvTittle)).getText().toString());
    }

    @Test
    public void theUpdateButtonFindsTheNewerVersionThenNoneOnceItIsWithdrawn() throws Exception {
        final Act_Update update = Robolectric.buildActivity(Act_Update.class).setup().get();
        update.findViewById(R.id.btUpdate).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // ServerTest points the update-check URL at the backend, so this dialog reflects the
        // seeded 1.1 entry, its changes joined into one line.
        assertEquals("New version 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("广场支持话题。修复了一些问题。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Removing index 1 deletes 1.1, so the next check finds nothing newer than the installed
        // 1.0.
        server.store().seedList("versions").remove(1);
        update.findViewById(R.id.btUpdate).performClick();
        waitFor(() -> "你已经是最新版本啦".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theOnlyPublishedVersionCanBeShared() throws Exception {
        // Removing index 0 deletes 1.0 and leaves 1.1 as the only published version.
        server.store().seedList("versions").remove(0);
        final Act_Update update = Robolectric.buildActivity(Act_Update.class).setup().get();
        waitFor(() -> text(update, R.id.tvName).equals("1.1"));
        update.onShareListener.onClick(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
