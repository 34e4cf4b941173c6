/*
 * Receives Umeng push bodies, reports their arrival through UTrack and forwards them to
 * PushHandleService as ACTION_SHOW_PUSH. The extras come from PushMessages.generatePushType, built
 * from the message id and the custom payload.
 */
package com.sdk.lib.push.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.push.notification.PushMessages;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UMengPushIntentService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");
            if (TextUtils.isEmpty(message)) {
                return;
            }

            UMessage msg = new UMessage(new JSONObject(message));
            Bundle bundle = PushMessages.generatePushType(msg.msg_id,
                    msg.custom, false, PushBean.PUSH_TYPE_UMENG);
            if (bundle != null) {
                // Keeps the raw body so handlePushReceive can store it in mUMessage. If
                // generatePushType returns null the service still starts, but it finds no
                // "message" extra and stops.
                bundle.putString("umengMessage", message);
            }

            UTrack.getInstance(context.getApplicationContext()).trackMsgArrival(msg);
            PushHandleService.actionCommonService(context, PushHandleService.ACTION_SHOW_PUSH, bundle);
        } catch (Exception e) {
        }

    }

}
