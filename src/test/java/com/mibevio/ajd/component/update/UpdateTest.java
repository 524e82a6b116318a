/*
 * Checks the update flow from the settings and main screens: what the offer dialog shows, ignoring
 * a version by cancelling, forced updates, the up-to-date toast, and the DownloadManager download
 * whose completion broadcast opens the installer. The tests edit the server's seeded versions list
 * in place to switch between an offer, a forced offer and no offer. UpdateDialog.downloadId is the
 * static value that links the confirm click to DownLoadCompleteReceiver, which only acts on a
 * broadcast for that id.
 */
package com.mibevio.ajd.component.update;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mibevio.ajd.R;
import com.mibevio.ajd.ServerTest;
import com.mibevio.ajd.act.activity.assist.setting.SettingActivity;
import com.mibevio.ajd.act.activity.main.main.MainActivity;
import com.mibevio.ajd.model.Account;
import com.mibevio.ajd.network.Network;
import com.mibevio.ajd.network.requst.RequestFactoryUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends ServerTest {

    /**
     * Finds the version-check entry by view tag and waits until the latest dialog is an
     * UpdateDialog. An earlier dialog of another type would not end the wait.
     */
    private Dialog checkFromSettings() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.getWindow().getDecorView().findViewWithTag(SettingActivity.UPDATE_VERSION).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void theNewestIsOfferedAnIgnoredOneIsSkippedAtMainStartUnlessForcedAndLatestIsSaid() throws Exception {
        Dialog offer = checkFromSettings();
        assertEquals("版本: 1.1", text(offer, R.id.tvName));
        assertEquals("大小: 0.07 MB", text(offer, R.id.tvSize));
        assertEquals("广场支持话题\n修复了一些问题\n", text(offer, R.id.tvIntro));
        // Cancel closes the dialog and marks version 2 as ignored.
        offer.findViewById(R.id.btCancel).performClick();
        assertFalse(offer.isShowing());
        assertTrue(UpdateManager.isIgnore(2));

        // MainActivity starts with this stored account and asks the server for versions not yet
        // installed.
        Account.saveSP(Network.post(RequestFactoryUser.Login("20240001", "123456")).getDataString());
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> server.requests().contains("general/UnupdateVersionListGet"));
        // The poll only proves the request was sent. The sleep and the idle let its reply be
        // handled, so a dialog shown from it would be caught by the next check. The latest dialog
        // is still the earlier offer, so the ignored version was not shown again.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(offer, ShadowDialog.getLatestDialog());

        ((JSONObject) server.store().seedList("versions").get(1)).put("forceUpdate", 1);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != offer);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.btCancel).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());

        // Removing that version leaves nothing newer, so the settings check ends in the up-to-date
        // toast instead of a dialog.
        server.store().seedList("versions").remove(1);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.getWindow().getDecorView().findViewWithTag(SettingActivity.UPDATE_VERSION).performClick();
        waitFor(() -> "您目前是最新版,无需更新~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void confirmDownloadsAndOnlyThatDownloadsEndOpensTheInstaller() throws Exception {
        // Confirm shows the downloading toast and enqueues a request for the package URL under
        // UpdateDialog.downloadId.
        checkFromSettings().findViewById(R.id.btConfirm).performClick();
        assertEquals("正在下载,请稍后", ShadowToast.getTextOfLatestToast());
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = dm.getRequest(UpdateDialog.downloadId);
        assertEquals(server.baseUrl() + "files/ajd-1.1.apk", shadowOf(request).getUri().toString());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // A completion broadcast for a different id, downloadId + 1, must start nothing. Each
        // broadcast gets its own copy of the intent, and the template is reused with its id
        // changed.
        done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, UpdateDialog.downloadId + 1);
        new DownLoadCompleteReceiver().onReceive(app, new Intent(done));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The broadcast for the dialog's own id, with a successful status, starts a VIEW intent
        // typed as an Android package archive.
        done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, UpdateDialog.downloadId);
        new DownLoadCompleteReceiver().onReceive(app, new Intent(done));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aPackageStillDownloadingIsNotInstalledAndAFailedDownloadIsSaid() throws Exception {
        Dialog offer = checkFromSettings();
        offer.findViewById(R.id.btConfirm).performClick();
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The first id is kept here, so the failure below is reported for this download.
        long first = UpdateDialog.downloadId;
        DownloadManager.Request request = dm.getRequest(first);
        // The request is marked running and given an empty file at its destination. A second
        // confirm then starts no installer and enqueues no second request.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        File partial = new File(shadowOf(request).getDestination().getPath());
        partial.getParentFile().mkdirs();
        new FileOutputStream(partial).close();
        offer.findViewById(R.id.btConfirm).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(1, dm.getRequestCount());

        // A failed status on completion opens nothing and shows the failure toast. The next
        // confirm removes the partial file and enqueues a second request.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        new DownLoadCompleteReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, first));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("更新包下载失败,请重试", ShadowToast.getTextOfLatestToast());
        offer.findViewById(R.id.btConfirm).performClick();
        assertFalse(partial.exists());
        assertEquals(2, dm.getRequestCount());
    }
}
