/*
 * Acts as the download manager's file helper: after registerCallback, DownloadTaskManager reports
 * install and package events to this singleton. It turns package add and remove events into
 * download-state broadcasts through AppDownloadHelper.refreshDownloadState. A failed root install
 * falls back to a normal install or a retry, depending on the task's down type.
 */
package com.sdk.cloud.helper;

import android.content.Context;

import com.sdk.cloud.PlayLib;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.download.DownloadTaskManager;
import com.sdk.lib.download.helper.IDownloadFileHelper;
import com.sdk.lib.download.install.ApkInstaller;

public class DownloadInstallHelper implements IDownloadFileHelper {
    private static DownloadInstallHelper instance = null;
    /**
     * Application context taken from the first caller of getInstance; later callers' contexts are
     * ignored.
     */
    private Context appContext;

    private DownloadInstallHelper() {

    }

    private DownloadInstallHelper(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance.
     */
    public static DownloadInstallHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadInstallHelper.class) {
                if (instance == null) {
                    instance = new DownloadInstallHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Must be called before the manager will deliver any of the callbacks below to this helper.
     */
    public void registerCallback() {
        DownloadTaskManager.getInstance(appContext).setFileHelper(this);
    }

    @Override
    public void openDownloadFile(DownloadTask task) {
    }

    @Override
    public void rootInstallSuccess(DownloadTask task) {

    }

    @Override
    public void rootInstallFailed(DownloadTask task) {
        // Down types 0 and 5 fall back to a normal install, type 3 goes to retryDownloadTask, and
        // other types are left alone. Any exception is caught so it does not reach the manager.
        try {
            switch (task.downType) {
                case 0:
                case 5:
                    //跳转非root安装
                    if (appContext != null) {
                        ApkInstaller.installApkNormal(appContext, task);
                    }
                    break;
                case 3:
                    retryDownloadTask(task);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPackageAdded(String pkg, int result) {//添加应用
        // Listeners see an added package as progress "100%" with state 8.
        AppDownloadHelper.refreshDownloadState(pkg, "100%", 8);
    }

    @Override
    public void onPackageRemoved(String pkg) {//卸载应用
        // Listeners see a removed package as progress "0%" with state 0.
        AppDownloadHelper.refreshDownloadState(pkg, "0%", 0);
    }

    @Override
    public boolean isOnTimeLog(long onTime, long offTime) {
        return PlayLib.getInstance().isSdkLog(appContext, onTime, offTime);
    }

    public void retryDownloadTask(DownloadTask task) {
    }

}
