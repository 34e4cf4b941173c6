/*
 * Processes push events on an IntentService worker thread and picks a path from the "action"
 * extra. ACTION_SHOW_PUSH parses a JSON message into a PushBean and hands it to
 * PushMessages.onPushReceive. ACTION_PUSH_NOTIFICATION_CLICK passes a parcelled PushBean to
 * PushMessages.onPushClick. Callers start the service through actionCommonService, which packs the
 * action with the caller's extras. For type 20 messages the receive path first compares the first
 * app's md5 with the installed APK; showTestPush uses a static path that skips both the intent
 * extras and that step.
 */
package com.sdk.lib.push.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.lib.push.notification.PushMessages;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.util.MD5Util;

import java.util.List;

public class PushHandleService extends IntentService {
    /**
     * JSON push message that showTestPush runs through receivePush as a Umeng push.
     */
    static String testPushMessage = "{\n"
            + "    \"id\":5001,\n"
            + "    \"icon\":\"http://img.example/upflie/icon/1359_0/2018/11/10/4U5vfMJB.png\",\n"
            + "    \"title\":\"快手\",\n"
            + "    \"content\":\"快手\",\n"
            + "    \"type\":23,\n"
            + "    \"showType\":1,\n"
            + "    \"data\":{\n"
            + "       \"targetPageTab\": 2,\n"
            + "       \"infos\":[\n"
            + "            {\n"
            + "                \"title\":\"快手\",\n"
            + "                \"icon\":\"http://img.example/upflie/icon/1359_0/2018/11/10/4U5vfMJB.png\",\n"
            + "                \"id\":\"247971\",\n"
            + "                \"sId\":\"362089\",\n"
            + "                \"md5\":\"6cf05e289015e6cb4fec50d09db6f4aa6cf05e289015e6cb4fec50d09db6f4aa\",\n"
            + "                \"packageName\":\"com.smile.gifmaker\",\n"
            + "                \"downloadUrl\":\"http://shouji.360tpcdn.com/181120/6cf05e289015e6cb4fec50d09db6f4aa/com.smile.gifmaker_7310.apk\"\n"
            + "            }\n"
            + "        ],\n"
            + "       \"intent\": {\n"
            + "           \"packageName\":\"com.sw.appextra\",\n"
            + "           \"className\":\"com.sw.appextra.TestActivity\",\n"
            + "           \"action\":\"com.sw.intent.action.TEXT_EXTRA\",\n"
            + "           \"data\":\"aligames://gamecenter/startapp?pullup_info=%7b%22biz_params%22%3a%7b%22task_id%22%3a%2205343242-10f9-49dc-8914-a61d826\",\n"
            + "           \"extra\":{\n"
            + "           \"key1\":\"value1\",\n"
            + "           \"key2\":\"value2\",\n"
            + "           \"key3\":\"value3\"\n"
            + "           }\n"
            + "       }\n"
            + "    }\n"
            + "}";

    /**
     * Values of the "action" extra that onHandleIntent dispatches on; any other value is ignored.
     */
    public static final String ACTION_SHOW_PUSH = "i";
    public static final String ACTION_PUSH_NOTIFICATION_CLICK = "j";

    public PushHandleService() {
        super(PushHandleService.class.getSimpleName());
    }

    /**
     * Extras are merged after "action" is set, so an "action" key inside extras replaces it.
     */
    public static Intent actionCommonServiceIntent(Context context, String action, Bundle extras) {
        Intent intent = new Intent(context, PushHandleService.class);
        intent.putExtra("action", action);
        if (extras != null) {
            intent.putExtras(extras);
        }

        return intent;
    }

    public static void actionCommonService(Context context, String action, Bundle extras) {
        context.startService(actionCommonServiceIntent(context, action, extras));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getStringExtra("action");
        if (ACTION_SHOW_PUSH.equals(action)) {
            handlePushReceive(this, intent);
        } else if (ACTION_PUSH_NOTIFICATION_CLICK.equals(action)) {
            handlePushClick(this, intent);
        }
    }

    /**
     * Reads the JSON from the "message" extra. An empty message, a parsed bean without an id, or
     * any exception ends the call without forwarding anything.
     */
    private void handlePushReceive(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("message");
            if (TextUtils.isEmpty(message)) {
                return;
            }
            PushBean bp = new PushBean().parse(message);
            if (TextUtils.isEmpty(bp.getId())) {
                return;
            }

            // Type 20 is rewritten by md5 when the first info item in data is an AppBean with a
            // non-empty md5. It becomes 19 if that md5 equals the md5 of the APK installed under
            // its package name, and 5 otherwise. With no AppBean or an empty md5 the type stays
            // 20.
            if (bp.getType() == 20) {
                AppBean target = findAppBean((SubjectBean) new SubjectBean().parse(bp.data));
                if (target != null) {
                    String md5 = target.getMd5();
                    if (!TextUtils.isEmpty(md5)) {
                        String oldMd5 = MD5Util.getApkFileMd5ByPkgName(this, target.getPackageName());
                        if (md5.equals(oldMd5)) {
                            bp.type = 19;
                        } else {
                            bp.type = 5;
                        }
                    }
                }
            }
            // These channel fields come from extras that parse does not touch; a missing pushType
            // gives -1 and a missing offline gives false.
            bp.pushId = intent.getStringExtra("pushId");
            bp.pushType = intent.getIntExtra("pushType", -1);
            bp.offline = intent.getBooleanExtra("offline", false);
            bp.mUMessage = intent.getStringExtra("umengMessage");
            PushMessages.onPushReceive(context, bp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handlePushClick(Context context, Intent intent) {
        try {
            // The "entity" extra is rebuilt through PushBean.CREATOR; failures are printed and
            // dropped.
            PushBean bp = intent.getParcelableExtra("entity");
            PushMessages.onPushClick(context, bp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first element of a SubjectBean's infos only when it is an AppBean. A null or
     * empty list, or any other first element, gives null, and later elements are not searched.
     */
    private AppBean findAppBean(AbsBean bean) {
        if (bean instanceof SubjectBean) {
            List<AbsBean> list = bean.getInfos();
            if (list != null && list.size() > 0) {
                AbsBean child = list.get(0);
                if (child instanceof AppBean) {
                    return (AppBean) child;
                }
            }
        }
        return null;
    }

    /**
     * Applies the same parse and id check as handlePushReceive but takes pushType, offline and the
     * raw message as arguments. It leaves pushId unset and does not convert type 20.
     */
    private static void receivePush(Context context, int pushType, String message, boolean offLine, String uMessage) {
        try {
            PushBean bp = new PushBean().parse(message);
            if (TextUtils.isEmpty(bp.getId())) {
                return;
            }
            bp.pushType = pushType;
            bp.offline = offLine;
            bp.mUMessage = uMessage;
            PushMessages.onPushReceive(context, bp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showTestPush(Context context) {
        receivePush(context, PushBean.PUSH_TYPE_UMENG, testPushMessage, false, "umengMessage");
    }
}
