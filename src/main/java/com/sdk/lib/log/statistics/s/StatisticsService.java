/*
 * Runs work on the IntentService worker thread. actionCommonService puts one of the two action
 * strings into the "action" extra and starts the service. onHandleIntent reads that extra back
 * and, for an explicit upload or for a connectivity change while the device is connected, asks
 * LogUploader to send.
 */
package com.sdk.lib.log.statistics.s;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.sdk.lib.log.upload.LogUploader;
import com.sdk.lib.net.NetworkUtil;

/**
 * 统计日志服务：上传之前因无网络或服务器不可用而保存下来的日志（StatisticsLogStore）。
 * "upload_statistics" 通知上传；"connect_change" 网络变化，有网络时上传。
 */
public class StatisticsService extends IntentService {

    public static final String ACTION_UPLOAD_STATISTICS = "upload_statistics";
    public static final String ACTION_CONNECT_CHANGE = "connect_change";

    public StatisticsService() {
        super(StatisticsService.class.getSimpleName());
    }

    /**
     * Any string is accepted here, but onHandleIntent acts only on the two constants and ignores
     * everything else.
     */
    public static void actionCommonService(Context context, String action) {
        Intent intent = new Intent(context, StatisticsService.class);
        intent.putExtra("action", action);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra("action");
        // A connectivity change with no network does nothing, so stored logs wait for the next
        // change or for an explicit upload.
        if (ACTION_UPLOAD_STATISTICS.equals(action)
                || (ACTION_CONNECT_CHANGE.equals(action) && NetworkUtil.getInstance(this).isNetworkConnected())) {
            // 空事件不产生日志行，上传任务只发送保存下来的日志
            LogUploader.getInstance(this).addEvent(null);
        }
    }
}
