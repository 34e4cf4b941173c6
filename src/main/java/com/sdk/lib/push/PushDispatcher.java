/*
 * Routes an incoming push to the notification layer and sends a count to the launcher corner for
 * the SDK package. registerUmengPush only hands the context to the supplied helper, and does
 * nothing when the helper is null. showPush posts a notification for show types 1 and 2. For
 * offline pushes it keeps a JSON map in preferences from push id to the last count, so a repeated
 * offline push reports only the change.
 */
package com.sdk.lib.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.push.helper.IUMPushHelper;
import com.sdk.lib.push.notification.NotificationShower;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.Util;

import java.util.HashMap;
import java.util.Map;

public class PushDispatcher {

    public static void registerUmengPush(Context context, IUMPushHelper pushHelper) {
        if (pushHelper != null) {
            pushHelper.registerUmPush(context);
        }
    }

    public static void showPush(Context context, PushBean entity, int count) {
        try {
            // Other show types skip the notification but still reach the launcher update at the
            // end.
            switch (entity.showType) {
                case 1:
                case 2:
                    NotificationShower.getInstance(context).showNotification(entity);
                    break;
                default:
                    break;
            }
            if (entity.offline) {
                String json = SPUtil.getInstance(context).getLauncherCorner();
                Map<String, Object> maps = new HashMap<String, Object>();
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // If parsing fails, maps stays the empty map, so the stored history
                        // restarts from this push. A JSON null literal makes maps null, which
                        // skips storage and sends count unchanged.
                        maps = new Gson().fromJson(json, maps.getClass());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (maps != null) {
                    // the stored value is the full count, the launcher gets only the difference
                    int sendCount = count;
                    if (maps.containsKey(entity.getId())) {
                        int counts = Util.getGioneeLauncherCorner(context, SystemUtil.getFPSdkPackageName(context));
                        // Gson reads the numbers of an untyped map back as Double
                        int last = ((Number) maps.get(entity.getId())).intValue();
                        // Example: last 3, counts 5 and count 4 give 2 >= 0 and 6 > 0, so
                        // sendCount is 1. If counts is 2, the first test fails and the full 4 is
                        // sent.
                        if (counts - last >= 0 && ((counts - last) + count) > 0) {
                            maps.put(entity.getId(), count);
                            sendCount = count - last;
                        }
                    }
                    // The new count is stored whether or not a difference was sent, so the next
                    // push with this id compares against it.
                    maps.put(entity.getId(), count);
                    try {
                        json = new Gson().toJson(maps);
                        SPUtil.getInstance(context).setLauncherCorner(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    count = sendCount;
                }
            }
            // Any exception above, such as one from a null entity, is caught by the outer block,
            // and then nothing is sent.
            Util.sendLauncherCorner(context, SystemUtil.getFPSdkPackageName(context), count);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
