/*
 * Treats a server status of 0 as success. Any other value is logged as a warning together with its
 * message and reported as false.
 */
package com.sdk.lib.net.response;

import android.content.Context;

import com.sdk.lib.log.statistics.StatisticsLogger;

/**
 * 检查解析结果里服务器给出的状态，0为成功。
 */
public class ResponseChecker {

    public static boolean checkStatus(Context context, int status, String msg) {
        if (status == 0) {
            return true;
        }
        StatisticsLogger.warn(ResponseChecker.class, "status: " + status + ", msg: " + msg);
        return false;
    }
}
