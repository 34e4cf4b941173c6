/*
 * Records the time of the app's first launch through PushMessages exactly once; a stored 0 means
 * no time has been written yet, and later starts leave the first value alone.
 */
package com.evbeto.appmarket.util;

import android.content.Context;

import com.sdk.lib.push.notification.PushMessages;

/**
 * Runs once per start of the main process, after the SDKs are set up (see App.initByThread).
 */
public class AppInitializer {

    public void init(Context context) {
        // 记录首次启动时间，只在第一次启动时写入
        if (PushMessages.getFirstStartApp(context) == 0) {
            PushMessages.setFirstStartApp(context, System.currentTimeMillis());
        }
    }
}
