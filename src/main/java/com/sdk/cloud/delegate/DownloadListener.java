/*
 * One callback carries every download state change, keyed by package name.
 */
package com.sdk.cloud.delegate;

/**
 * 下载状态变化的监听，pkg 为应用包名，progress 为进度文字（可为空），state 为下载状态。
 */
public interface DownloadListener {

    void refreshDownload(String pkg, String progress, int state);
}
