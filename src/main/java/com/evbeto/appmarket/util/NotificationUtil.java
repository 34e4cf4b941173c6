/*
 * Reads and changes this app's notification state through the app-ops service and a settings
 * content provider. checkNotificationOp chooses a route by API level. The allow and ignore setters
 * share one reflective setMode call. The style methods write and read a per-package status of "1"
 * or "0" at a fixed provider URI. Failures are printed or logged and turned into a default value
 * instead of being thrown.
 */
package com.evbeto.appmarket.util;

import android.app.AppOpsManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.sdk.lib.log.statistics.StatisticsLogger;

import java.lang.reflect.Method;

public class NotificationUtil {
    public static int checkNotificationOp(Context context) {
        // From API 24 the support-library check decides, and its boolean is mapped onto the two
        // app-ops modes so callers compare against one set of values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            boolean isOpen = manager.areNotificationsEnabled();
            return isOpen ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The same op number that setNotificationMode writes, so reads and writes refer to one
            // operation.
            int op = 11;
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // On API 19 to 23 the system's raw mode is returned, so modes other than allowed
                // and ignored can come back.
                int code = (Integer) method.invoke(mAppOps, op, Binder.getCallingUid(), context.getPackageName());
                return code;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            StatisticsLogger.error(NotificationUtil.class, "Below API 19 cannot invoke!");
        }
        // default: isIgnored
        return AppOpsManager.MODE_IGNORED;
    }

    public static void setAllowedNotification(Context context) {
        setNotificationMode(context, AppOpsManager.MODE_ALLOWED);
    }

    public static void setIgnoredNotification(Context context) {
        setNotificationMode(context, AppOpsManager.MODE_IGNORED);
    }

    /**
     * Writes the mode for this app's uid and package from API 19 upward, with no upper API bound,
     * unlike the read path. Below API 19, or if the call throws, nothing changes.
     */
    private static void setNotificationMode(Context context, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int op = 11;
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Method method = AppOpsManager.class.getDeclaredMethod("setMode", int.class, int.class, String.class, int.class);
                method.invoke(mAppOps, op, Binder.getCallingUid(), context.getPackageName(), mode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置通知的样式为横幅样式.
     * <p/>
     * 特殊字段参数：
     * <ul>
     * <li>status 状态的值为 1: 横幅, 非横幅的状态值为 0.</li>
     * </ul>
     */
    public static void setNotificationBannerStyle(Context context, String packageName) {
        updateNotificationStyle(context, packageName, "1");
    }

    /**
     * 设置通知的样式为非横幅.
     * <p/>
     * 特殊字段参数：
     * <ul>
     * <li>status 状态的值为 1: 横幅, 非横幅的状态值为 0.</li>
     * </ul>
     */
    public static void setNotificationNoBannerStyle(Context context, String packageName) {
        updateNotificationStyle(context, packageName, "0");
    }

    /**
     * Tries an update first; only when no row matched does it insert a new row, which also carries
     * the package name.
     */
    private static void updateNotificationStyle(Context context, String packageName, String status) {
        try {
            Uri uri = Uri.parse("content://com.amigo.settings.notification.AppNotificationProvider/style");
            ContentValues values = new ContentValues();
            values.put("status", status);
            int ret = context.getContentResolver().update(uri, values, "packageName=?", new String[]{packageName});
            if (ret == 0) {
                values.put("packagename", packageName);
                context.getContentResolver().insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first matching row is read, and the result is true only if its status is "1". A
     * null cursor, no rows or any exception gives false; a null status also throws inside the try
     * and so also gives false.
     */
    public static boolean queryNotificationStyle(Context context, String packageName) {
        try {
            Uri uri = Uri.parse("content://com.amigo.settings.notification.AppNotificationProvider/style");
            Cursor cursor = context.getContentResolver().query(uri, null, "packageName=?", new String[]{packageName}, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        String status = cursor.getString(cursor.getColumnIndex("status"));
                        StatisticsLogger.info(NotificationUtil.class, "NotificationStyle status=" + status);
                        return status.equals("1");
                    }
                } finally {
                    // The cursor is closed even when the method returns from inside the loop.
                    cursor.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
