/*
 * Gates Android Log output for the SDK: one static flag, set by init, decides whether the debug,
 * info, warn and error calls write anything.
 */
package com.sdk.lib.log.statistics;

import android.content.Context;
import android.util.Log;

/**
 * SDK的日志输出，tag为调用类的简单类名；StatisticsLib.init传入showLog为false时不输出。
 */
public class StatisticsLogger {

    /**
     * Defaults to false, so calls made before init log nothing.
     */
    private static boolean showLog;

    public static void init(Context context, boolean show) {
        showLog = show;
    }

    public static void debug(Class<?> clazz, String msg) {
        if (showLog) {
            // getSimpleName returns an empty tag for anonymous classes.
            Log.d(clazz.getSimpleName(), msg);
        }
    }

    public static void info(Class<?> clazz, String msg) {
        if (showLog) {
            Log.i(clazz.getSimpleName(), msg);
        }
    }

    public static void warn(Class<?> clazz, String msg) {
        if (showLog) {
            Log.w(clazz.getSimpleName(), msg);
        }
    }

    public static void error(Class<?> clazz, String msg) {
        if (showLog) {
            Log.e(clazz.getSimpleName(), msg);
        }
    }
}
