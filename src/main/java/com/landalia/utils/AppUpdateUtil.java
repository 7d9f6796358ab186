/*
 * Shows a dialog for a new app version and, when the user picks update now, downloads the package
 * on a background thread and then opens the system installer on it. One lazily created shared
 * instance keeps the Context from the latest showUpdateDialog call, and the Handler later uses
 * that context for toasts and to start the install activity, so showUpdateDialog must run before
 * any download message arrives. The downloader reports progress, completion and failure as Handler
 * messages keyed by its own constants. The same fixed file path under external storage is written
 * by the download and read by both install paths.
 */
package com.landalia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.landalia.global.MyApp;
import com.landalia.widget.UpdataDialog;
import com.libhttp.entity.AppUpdateResult;
import com.p2p.core.download.ApkDownloader;
import com.p2p.core.common.ByteUtils;
import com.selrador.boqicamera.R;

import java.io.File;

public class AppUpdateUtil {


    private Context context;
    UpdataDialog updataDialog;
    /**
     * Created on the first getInstance call with no locking, so calls are expected from one
     * thread.
     */
    public static AppUpdateUtil utils;

    public static AppUpdateUtil getInstance() {
        if (utils == null) {
            utils = new AppUpdateUtil();
        }
        return utils;
    }

    public void showUpdateDialog(Context context, final AppUpdateResult appUpdateResult) {
        // Stored before the showing check, so a later call with a new context still updates what
        // the Handler uses.
        this.context = context;
        // A dialog already on screen blocks a second one.
        if (updataDialog != null && updataDialog.isShowing()) {
            return;
        }
        final String newversion = ByteUtils.formatVersion(appUpdateResult.getVersionNO());
        if (updataDialog != null && updataDialog.isShowing()) {
            return;
        }
        updataDialog = UpdataDialog.getInstence(this.context);
        updataDialog.setVersionInfo(appUpdateResult.getVerionMsg());
        updataDialog.setNewVersion(newversion);
        updataDialog.setUpdateTitle(this.context.getResources().getString(R.string.new_app_version));
        updataDialog.setUpdate_type(1);
        updataDialog.setOnUpdateDialogListner(new UpdataDialog.onUpdateDialogListner() {
            @Override
            public void onUpdateSuccess(UpdataDialog updataDialog, int update_type) {

            }

            /**
             * 立即更新
             */
            @Override
            public void onUpdateNow(UpdataDialog updataDialog) {
                // Taps are ignored while a download runs, so only one download happens at a time;
                // the notification starts at progress 0.
                if (!ApkDownloader.getInstance().isDownloading()) {
                    MyApp.app.showDownNotification(ApkDownloader.DOWNLOADING, 0);
                    T.showShort(AppUpdateUtil.this.context, R.string.start_down);
                    // The download blocks, so it runs off the calling thread; results come back
                    // through the Handler, which delivers them on the thread it was created on.
                    new Thread() {
                        @Override
                        public void run() {
                            // This directory and file name must match the path built in
                            // onSettingPermissionResult and in the DONE case.
                            ApkDownloader.getInstance().download(MyApp.app, handler, "yoosee/apk",
                                    "yoosee.apk", appUpdateResult.getURL());
                        }
                    }.start();
                }
            }

            @Override
            public void onIGotIt(UpdataDialog updataDialog) {

            }

            /**
             * 取消
             */
            @Override
            public void onCancel(UpdataDialog updataDialog) {
            }

            /**
             * 下次再说
             */
            @Override
            public void onNextTime(UpdataDialog updataDialog) {
            }
        });
        updataDialog.showDetail();

    }

    /** Back from the settings where installing apps was allowed: installs the downloaded app. */
    public void onSettingPermissionResult(Activity activity) {
        // If the file is not there, nothing happens.
        File file = new File(Environment.getExternalStorageDirectory() + "/yoosee/apk/yoosee.apk");
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The package-archive MIME type lets the system installer take the file URI.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }

    /**
     * Built together with the instance, so it is bound to the looper of the thread that first
     * called getInstance.
     */
    Handler handler = new Handler() {
        // Time of the last progress refresh in milliseconds; it starts at 0, so the first progress
        // message always shows.
        long last_time;

        @Override
        public void handleMessage(Message msg) {
            int progress = msg.arg1;
            switch (msg.what) {

                // 下载中，每秒最多刷新一次通知
                case ApkDownloader.DOWNLOADING:
                    // Limits refreshes to one per second. Example: with last_time 5000, a message
                    // at 5600 is dropped, and one at 6001 refreshes the notification and sets
                    // last_time to 6001.
                    if (System.currentTimeMillis() - last_time > 1000) {
                        MyApp.app.showDownNotification(ApkDownloader.DOWNLOADING, progress);
                        last_time = System.currentTimeMillis();
                    }
                    break;

                // 下载完成，安装apk
                case ApkDownloader.DONE:

                    MyApp.app.hideDownNotification();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(Environment.getExternalStorageDirectory() + "/yoosee/apk/yoosee.apk");
                    if (file.exists()) {
                        Uri uri = Uri.fromFile(file);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        // Uses the context stored by the latest showUpdateDialog call.
                        context.startActivity(intent);
                    }
                    break;

                // 下载失败
                case ApkDownloader.FAILED:
                    // The failure state goes to the notification together with the last reported
                    // progress value.
                    MyApp.app.showDownNotification(ApkDownloader.FAILED, progress);
                    T.showShort(context, R.string.operator_error);
                    break;

                default:
                    break;
            }
        }
    };

}
