/*
 * Callbacks the host receives for trial-play events: a download request, play start and end with a
 * time, SDK messages, and a logging check.
 */
package com.sdk.lib.play.delegate;

import android.content.Context;

import com.evbeto.appmarket.bean.AppInfo;

/**
 * 下游戏监听
 */
public interface IPlayDownloadListener {

    /** 开始下游戏 */
    void download(AppInfo appInfo);

    /** 试玩开始 */
    void onPlayStart(AppInfo appInfo, long time);

    /** 试玩结束 */
    void onPlayEnd(AppInfo appInfo, long time);

    /** sdk打印 */
    void onPlayMessage(AppInfo appInfo, String message);

    boolean isSdkLog(Context context, long playTime, long time);

}
