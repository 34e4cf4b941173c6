// Stand-in for RxEasyHttp's HttpLog (com.zhouyou:rxeasyhttp, not served by any registry).
// EasyHttp.debug(tag, isDebug) sets the tag and turns the log on or off.
package com.zhouyou.http.utils;

import android.util.Log;

public class HttpLog {

    public static String customTagPrefix = "RxEasyHttp";
    public static boolean allowD = false;

    public static void d(String content) {
        if (allowD) {
            Log.d(customTagPrefix, content);
        }
    }
}
