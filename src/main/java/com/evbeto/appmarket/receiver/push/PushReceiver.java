/*
 * Handles the push receive and click broadcasts, whose full action strings come from
 * PushTokenHelper.getPushAction applied to the suffixes below. A received push either goes to
 * PushService or is shown through PushDispatcher, depending on its type and showType. A clicked
 * push always goes to PushService. Broadcasts with an empty action, any other action, or no entity
 * extra are ignored.
 */
package com.evbeto.appmarket.receiver.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sdk.lib.push.PushDispatcher;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.push.token.PushTokenHelper;
import com.evbeto.appmarket.service.PushService;

/**
 * Push接收广播
 */

public class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_RECEIVE = ".push.MG.receive"; // 收到Push广播Action
    public static final String ACTION_PUSH_CLICK = ".push.MG.click"; // 点击Push广播Action

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            // The entity extra is read before matching so that both branches can share it.
            PushBean bean = intent.getParcelableExtra("entity");
            if (action.equals(PushTokenHelper.getPushAction(context,ACTION_PUSH_RECEIVE))) {
                if (bean != null) {
                    handleReceivedPush(context, bean);
                }
            } else if (action.equals(PushTokenHelper.getPushAction(context,ACTION_PUSH_CLICK))) {
                if (bean != null) {
                    handleClickPush(context, bean);
                }
            }
        }
    }

    public void handleReceivedPush(Context context, PushBean bean) {
        // These types are forced to showType 0, so the branch below always routes them to
        // PushService instead of displaying them.
        switch (bean.type) {
            case 8:
            case 9:
            case 10:
            case 15:
            case 17:
            case 23:
                bean.showType = 0;
                break;
        }

        Context appContext = context.getApplicationContext();
        if (bean.showType == 0) {
            // With showType 0, types 1 to 6 and 12 to 14 are dropped and every other type goes to
            // PushService; for example, type 8 always ends up at PushService.
            switch (bean.type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 12:
                case 13:
                case 14:
                    break;
                default:
                    PushService.actionPushService(context,bean);
                    break;
            }
        } else {
            PushDispatcher.showPush(appContext,bean, 1);
        }
    }

    public void handleClickPush(Context context, PushBean bean) {
        PushService.actionPushService(context,bean);
    }
}
