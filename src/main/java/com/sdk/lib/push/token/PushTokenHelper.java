/*
 * Tracks with a stored flag whether a device token has been reported, and builds package-scoped
 * broadcast action strings. A token is reported only once: the first non-empty token seen while
 * the flag is false is logged, and the flag then blocks every later one.
 */
package com.sdk.lib.push.token;

import android.content.Context;
import android.text.TextUtils;

import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.push.notification.PushLogHelper;
import com.sdk.lib.util.SPUtil;

public class PushTokenHelper {

    public static void setUMengPushTokenAdded(Context context, boolean added) {
        SPUtil.getInstance(context.getApplicationContext()).setBoolean("isUMengPushTokenAdded", added);
    }

    public static boolean isUMengPushTokenAdded(Context context) {
        return SPUtil.getInstance(context.getApplicationContext()).getBoolean("isUMengPushTokenAdded", false);
    }

    public static void getUMengPushTokenId(Context context, String deviceToken) {
        if (!isUMengPushTokenAdded(context) && !TextUtils.isEmpty(deviceToken)) {
            StatisticsLogger.error(PushTokenHelper.class, deviceToken);
            setUMengPushTokenAdded(context, true);
            // The flag is already set when this log is added, so a later call with a different
            // token adds no log.
            PushLogHelper.addPushTokenLog(context, deviceToken, 1);
        }
    }

    public static String getPushAction(Context context, String action) {
        // With a null context the prefix is "com", giving "com.push.MG.click"; otherwise a package
        // "a.b" gives "a.b.push.MG.click".
        return (context == null ? "com" : context.getPackageName()) + action;
    }
}
