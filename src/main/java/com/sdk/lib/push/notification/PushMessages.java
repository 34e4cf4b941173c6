/*
 * Stores push settings in SPUtil preferences and turns push events into logs and package-local
 * broadcasts. The show flag gates NotificationShower, and the last-push-id entries let offline
 * notifications of one id replace each other. onPushReceive and onPushClick each log the event
 * before broadcasting an Intent that carries the PushBean.
 */
package com.sdk.lib.push.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.push.token.PushTokenHelper;
import com.sdk.lib.util.SPUtil;

public class PushMessages {

    public static final String FIRST_START_APP = "firstStartApp";

    public static final String DISABLED_NOTIFY = "disabledNotify";

    public static final int RECEIVE_PUSH_ID_ = 1001;

    public static final int CLICK_PUSH_ID_ = 1002;

    public static final String LAST_PUSH_ID_ = "last_push_id_";

    public static final String IS_SHOW_PUSH_NOTIFICATION = "isShowPushNotification";

    public static void setShowPushNotification(Context context, boolean isShow) {
        SPUtil.getInstance(context.getApplicationContext()).setBoolean(IS_SHOW_PUSH_NOTIFICATION, isShow);
    }

    public static boolean isShowPushNotification(Context context) {
        // Defaults to true, so notifications show until the flag is stored as false.
        return SPUtil.getInstance(context.getApplicationContext()).getBoolean(IS_SHOW_PUSH_NOTIFICATION, true);
    }

    public static void setDisabledNotify(Context context, boolean enable) {
        SPUtil.getInstance(context.getApplicationContext()).setBoolean(DISABLED_NOTIFY, enable);
    }

    public static boolean disabledNotify(Context context) {
        // Also defaults to true when nothing is stored; otherwise it returns the value as passed
        // to setDisabledNotify.
        return SPUtil.getInstance(context.getApplicationContext()).getBoolean(DISABLED_NOTIFY, true);
    }

    public static void setFirstStartApp(Context context, long time) {
        SPUtil.getInstance(context.getApplicationContext()).setLong(FIRST_START_APP, time);
    }

    public static long getFirstStartApp(Context context) {
        // Returns 0 when no start time has been stored.
        return SPUtil.getInstance(context.getApplicationContext()).getLong(FIRST_START_APP, 0);
    }

    public static void setLastPushID(Context context, int pushType, int pushID) {
        // The key is LAST_PUSH_ID_ plus the number, so 5 uses "last_push_id_5". NotificationShower
        // passes the push id here as pushType.
        SPUtil.getInstance(context.getApplicationContext()).setInt(LAST_PUSH_ID_ + pushType, pushID);
    }

    public static int getLastPushID(Context context, int pushType) {
        // Returns 0 when nothing is stored under that key, and NotificationShower then passes that
        // 0 to cancelNotification.
        return SPUtil.getInstance(context.getApplicationContext()).getInt(LAST_PUSH_ID_ + pushType, 0);
    }

    public static void onPushReceive(Context context, PushBean entity) {
        // getId must parse as an int, or parseInt throws NumberFormatException before the
        // broadcast is sent.
        PushLogHelper.addPushReceiveLog(
                context,
                Integer.parseInt(entity.getId()),
                entity.pushType,
                entity.offline);
        // The action is the package name plus ".push.MG.receive", so each host app uses its own
        // action string; the broadcast goes to this package only.
        context.sendBroadcast(generatePushIntent(
                context,
                entity,
                PushTokenHelper.getPushAction(context, ".push.MG.receive")));
    }

    public static void onPushClick(Context context, PushBean entity) {
        PushLogHelper.addPushClickLog(
                context,
                Integer.parseInt(entity.getId()),
                entity.pushType,
                entity.offline);
        // Works like onPushReceive, but logs a click and uses the click action suffix.
        context.sendBroadcast(generatePushIntent(
                context,
                entity,
                PushTokenHelper.getPushAction(context, ".push.MG.click")));
    }

    public static Intent generatePushIntent(Context context, PushBean entity, String action) {
        Intent intent = new Intent(action);
        // 清单里的接收者（targetSdk 26 起）只收到指明包名的广播
        intent.setPackage(context.getPackageName());
        intent.putExtra("entity", entity);
        return intent;
    }

    /**
     * Here "pushId" holds the id as a String, while NotificationShower's click args store an int
     * under that key, so a reader must use the getter that matches where the bundle came from.
     */
    public static Bundle generatePushType(String id, String type, boolean offline, int pushType) {
        Bundle args = new Bundle();
        args.putString("pushId", id);
        args.putString("message", type);
        args.putBoolean("offline", offline);
        args.putInt("pushType", pushType);
        return args;
    }

    /**
     * Holds only the entity; NotificationShower adds the notification id before attaching the
     * bundle to the click intent.
     */
    public static Bundle generatePushClickArgs(PushBean entity) {
        Bundle args = new Bundle();
        args.putParcelable("entity", entity);
        return args;
    }
}
