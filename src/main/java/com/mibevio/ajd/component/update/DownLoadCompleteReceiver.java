/*
 * Installs the update package when the system reports a finished download. Only the download whose
 * id matches the static UpdateDialog.downloadId is handled: its file URI is fetched from
 * DownloadManager and opened with the package installer, and a toast is shown when no file is
 * available.
 */
package com.mibevio.ajd.component.update;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mibevio.ajd.util.DoUtil;

/**
 *
 * 系统升级下载完成安装
 *
 */
public class DownLoadCompleteReceiver extends BroadcastReceiver {



    @Override
    public void onReceive(Context context, Intent intent) {
        // The id falls back to 0 when the extra is missing, so the id comparison below also
        // rejects unrelated broadcasts.
        long downId =  intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()) && downId == UpdateDialog.downloadId) {

            DownloadManager downManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri filepath = downManager.getUriForDownloadedFile(downId);
            if (filepath == null) {
                DoUtil.showToast(context, "更新包下载失败,请重试");
                return;
            }

            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(filepath,"application/vnd.android.package-archive");
            // A receiver context is not an activity, so the new-task flag is required to start the
            // installer from here.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try{
                context.startActivity(i);

            } catch (ActivityNotFoundException e){
                e.printStackTrace();
            }
        }
    }




}
