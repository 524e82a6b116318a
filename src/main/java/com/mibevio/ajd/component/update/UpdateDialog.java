/*
 * Prompts the user to update to one Version and carries out the chosen install. The constructor
 * inflates the layout and binds the views, and updateUI then fills them and wires the two buttons.
 * Confirm checks the state of the last download and then waits on a running download, installs an
 * APK already at the version's fixed path, or enqueues a new DownloadManager download to that
 * path. The static downloadId links the dialog to DownLoadCompleteReceiver, which installs the
 * file when that download completes.
 */
package com.mibevio.ajd.component.update;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibevio.ajd.F;
import com.mibevio.ajd.R;
import com.mibevio.ajd.util.DoUtil;
import com.mibevio.ajd.util.PathUtil;

import java.io.File;

public class UpdateDialog extends Dialog {

    /* 所需组件 */
    private TextView tvName;
    private TextView tvSize;
    private TextView tvIntro;
    private Button btCancel;
    private Button btConfirm;
    private TextView tvTip;

    /* 下载器id */
    public static long downloadId;


    public UpdateDialog(Context context){
        super(context);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_update);
        tvName = (TextView) findViewById(R.id.tvName);
        tvSize = (TextView) findViewById(R.id.tvSize);
        tvIntro = (TextView) findViewById(R.id.tvIntro);
        tvTip = (TextView) findViewById(R.id.tvTip);
        btCancel = (Button) findViewById(R.id.btCancel);
        btConfirm = (Button) findViewById(R.id.btConfirm);

    }



    public UpdateDialog updateUI(final Version version, final boolean forceUpdate){


        tvName.setText("版本: " + version.getShowName());
        // totalSize is divided by 1024, so it is read as kilobytes, and the rounding keeps two
        // decimals: 3500 gives 3.41796875, times 100 is 341.796875, rounded to 342, shown as 3.42
        // MB.
        float mb = version.getTotalSize()/1024f;
        mb = Math.round(mb * 100f) / 100f;
        tvSize.setText("大小: " + mb + " MB");

        /* 若本地已下载该版本则提示可升级 */
        if(getFileByVersion(version).exists()){
            // Any file at the version's path counts as the downloaded package; under force update
            // the tip below replaces this text.
            tvTip.setText("本地存在更新包,可一秒升级");
        }

        // 换行
        Log.e("versionInfo",version.getInfo());
        // Release notes mark line breaks with "。", so each one becomes a newline.
        String intro = version.getInfo().replaceAll("。","\n");
        tvIntro.setText(intro);

        /* 若设定为强制更新 */
        if(forceUpdate){
            // With cancel hidden and back-press disabled, and confirm not dismissing under force
            // update, the dialog cannot be closed.
            btCancel.setVisibility(View.GONE);
            setCancelable(false);
            tvTip.setText("此版本改动较大,需要升级才可顺利体验\n由此带来的不便,敬请谅解");
        }

        // Cancel stores this version code as ignored, so UpdateManager.isIgnore returns true for
        // it and for any lower code afterwards.
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /* 保存忽略版本号 */
                UpdateManager.saveIgnoreVerisonCodeToSP(version.getVerNum());
                UpdateDialog.this.dismiss();
            }
        });

        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                File file = getFileByVersion(version);
                // Returns -1 when the stored id has no DownloadManager record, which sends the
                // flow to the local-file or remote branches.
                int status = getDownloadStatus();
                if(status == DownloadManager.STATUS_RUNNING
                        || status == DownloadManager.STATUS_PENDING
                        || status == DownloadManager.STATUS_PAUSED){
                    DoUtil.showToast(getContext(),"正在下载,请稍后");
                } else if(file.exists() && status != DownloadManager.STATUS_FAILED){
                    updateFromLocal(file);
                } else {
                    if(file.exists()){
                        file.delete();
                    }
                    updateFromRomote(version);
                }
                // Under force update the dialog stays open so the user can press confirm again
                // once the download ends.
                if(!forceUpdate){
                    UpdateDialog.this.dismiss();
                }



            }
        });


        return this;
    }



    /**
     * 获得更新包文件
     */
    private File getFileByVersion(Version version){
        /* 生成文件名 */
        String fileName = F.getAppName()+"_"
                +version.getShowName()+"_"
                +version.getVerNum()+".apk";

        // The name joins app name, show name and version code, so each version maps to one path,
        // used both for the existence check and as the download destination.
        File file = new File(PathUtil.getAppUpatePath(),fileName);
        return file;
    }


    /**
     * 获得当前下载任务状态, 无记录时返回-1
     */
    private int getDownloadStatus(){
        DownloadManager downManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // Only the most recently enqueued id is queried; the finally block closes the cursor on
        // every return.
        Cursor cursor = downManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if(cursor == null){
            return -1;
        }
        try{
            if(cursor.moveToFirst()){
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
            return -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * 从本地安装
     */
    void updateFromLocal(File file){
        Uri filepath = Uri.fromFile(file);
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(filepath,"application/vnd.android.package-archive");
        // Needed because the dialog's context may not be an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try{
            getContext().startActivity(i);
        } catch (ActivityNotFoundException e){
            e.printStackTrace();

        }
    }

    /**
     * 从远程下载
     */
     void updateFromRomote(Version version){
        String url = version.getDownUrl();
        File file = getFileByVersion(version);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);


        // 设置title和desp
        request.setTitle("安建小易");
        request.setDescription(" ");
        request.setAllowedOverRoaming(false);


        // Saving to the version's own path lets a later confirm find the package locally.
        request.setDestinationUri(Uri.fromFile(file));

        DownloadManager downManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // Replacing the static id makes getDownloadStatus and the receiver follow only this newest
        // download.
        downloadId = downManager.enqueue(request);
        DoUtil.showToast(getContext(),"正在下载,请稍后");
    }




}
