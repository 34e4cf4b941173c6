/*
 * Thin static forwarders from push events to EventLogger, one each for receive, click, shown,
 * delete and token events, passing every argument through unchanged. The notification code passes
 * the push id from Integer.parseInt, which widens to the long pushID parameter.
 */
package com.sdk.lib.push.notification;

import android.content.Context;

import com.sdk.lib.log.event.EventLogger;

public class PushLogHelper {

    public static void addPushReceiveLog(Context context, long pushID, int pushType, boolean isLocalPush) {
        EventLogger.addPushReceiveLog(context, pushID, pushType, isLocalPush);
    }

    public static void addPushClickLog(Context context, long pushID, int pushType, boolean isLocalPush) {
        EventLogger.addPushClickLog(context, pushID, pushType, isLocalPush);
    }

    public static void addPushShownLog(Context context, long pushID, int pushType, boolean isLocalPush) {
        EventLogger.addPushShownLog(context, pushID, pushType, isLocalPush);
    }

    public static void addPushDeleteLog(Context context, long pushID, int pushType, boolean isLocalPush) {
        EventLogger.addPushDeleteLog(context, pushID, pushType, isLocalPush);
    }

    public static void addPushTokenLog(Context context, String deviceToken, int source) {
        EventLogger.addPushTokenLog(context, deviceToken, source);
    }
}
