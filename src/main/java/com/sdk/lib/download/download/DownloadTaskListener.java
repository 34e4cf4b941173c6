package com.sdk.lib.download.download;

/**
 * 下载过程的回调，由DownloadTaskManager.addListener注册。回调在下载线程中发生。
 */
public interface DownloadTaskListener {

    /** 开始连接下载地址 */
    void startConnecting(DownloadTask task);

    /** 连接结束，e为null表示连接成功，否则为失败原因（任务已记为暂停） */
    void endConnecting(DownloadTask task, DownloadException e);

    /** 开始接收数据，filesize为文件总大小 */
    void downloadStarted(DownloadTask task, long filesize);

    /** 下载进度，bytesRead为已下载的字节数（含续传前已有的部分），同时记在task.lastModified */
    void downloadProgress(DownloadTask task, long bytesRead, long totalSize);

    /** 下载完成，文件已改名为.apk */
    void downloadEnded(DownloadTask task);

    /** 一个任务结束，success表示是否下载完成 */
    void downloadTaskDone(boolean success);

    /** 任务列表有变化（安装、卸载、删除等） */
    void refreshUI();

    /** 某个任务的状态有变化 */
    void refreshDownloadUI(DownloadTask task);
}
