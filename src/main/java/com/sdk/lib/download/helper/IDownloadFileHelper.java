/*
 * Callback contract through which the download layer hands the host app file opening, root install
 * results, package add and remove events, and a time-window check for logging.
 */
package com.sdk.lib.download.helper;

import com.sdk.lib.download.download.DownloadTask;

/**
 * 下载文件的安装与应用变化回调，由DownloadTaskManager.setFileHelper设置。
 */
public interface IDownloadFileHelper {

    void openDownloadFile(DownloadTask task);

    void rootInstallSuccess(DownloadTask task);

    void rootInstallFailed(DownloadTask task);

    void onPackageAdded(String pkg, int result);

    void onPackageRemoved(String pkg);

    /**
     * 当前时间是否在上报日志的时段内
     */
    boolean isOnTimeLog(long onTime, long offTime);
}
