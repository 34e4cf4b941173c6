/*
 * A checked exception with a message and an optional cause; DownloadTaskManager throws it with a
 * null cause for its own checks.
 */
package com.sdk.lib.download.download;

/**
 * 下载失败的原因，随DownloadTaskListener.endConnecting交给监听者。
 */
public class DownloadException extends Exception {

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
