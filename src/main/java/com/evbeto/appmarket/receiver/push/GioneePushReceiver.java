/*
 * Implements the hooks that AbstractPushReceiver calls for push registration, tag operations and
 * incoming messages. A successful registration stores the registration id through SPUtil and adds
 * the supportGioneePush tag through the Umeng PushAgent. A delivered message map is turned into a
 * push Bundle and handed to PushHandleService. The remaining registration, child-package and tag
 * callbacks only log their arguments, and tag arrays are formatted with joinTags.
 */
package com.evbeto.appmarket.receiver.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obtatec.push.AbstractPushReceiver;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.push.notification.PushMessages;
import com.sdk.lib.push.service.PushHandleService;
import com.sdk.lib.util.SPUtil;
import com.evbeto.appmarket.App;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;

/**
 * Push接收广播
 */
public class GioneePushReceiver extends AbstractPushReceiver {
    /**
     * Holds the context of the broadcast being handled. It is null until onReceive first runs and
     * is replaced on each later broadcast.
     */
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept for the registration callback, which uses it to store the rid and reach PushAgent.
        // The parent calls back from inside onReceive, so it is set first.
        this.context = context;
        super.onReceive(context, intent);
    }

    // 注册成功
    @Override
    public void onRegistered( String rid) {
        StatisticsLogger.debug(GioneePushReceiver.class, "onRegistrationIdSuccese rid: " + rid);
        // If storing the rid or adding the tag throws an exception, it is printed and not
        // rethrown.
        try {
            SPUtil.getInstance(context).setGioneePushRid(rid);
            // The tag result arrives in this callback, which only logs the success flag and the
            // result.
            PushAgent.getInstance(context).getTagManager().addTags(new TagManager.TCallBack() {
                @Override
                public void onMessage(boolean b, ITagManager.Result result) {
                    StatisticsLogger.debug(GioneePushReceiver.class, "onUmengAddTagResult isSuccess: " +
                            b + ", resule: " + result);
                }
            }, "supportGioneePush");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    // 注销成功
    @Override
    public void onUnregistered( String rid) {
        StatisticsLogger.debug(GioneePushReceiver.class, "onUnregistrationIdSuccese rid: " + rid);
    }

    // 注册失败
    @Override
    public void onError( String errorMsg) {
        StatisticsLogger.debug(GioneePushReceiver.class, "onFailed errorMsg: " + errorMsg);
    }

    // 子包注册成功
    @Override
    public void onChildRegistered( String childPackageName, String rid) {
        StatisticsLogger.debug(GioneePushReceiver.class, "onRegistrationIdSuccese childPackageName: " +
                childPackageName + ", rid: " + rid);
    }

    // 子包注销成功
    @Override
    public void onChildUnregistered(String childPackageName, String rid) {
        StatisticsLogger.debug(GioneePushReceiver.class, "onUnregistrationIdSuccese childPackageName: " +
                childPackageName + ", rid: " + rid);
    }

    // 子包注册失败
    @Override
    public void onChildError( String errorMsg,  String childPackageName) {
        StatisticsLogger.debug(GioneePushReceiver.class, "onFailed childPackageName: " +
                childPackageName + ", errorMsg: " + errorMsg);
    }

    // 设置标签完成
    @Override
    public void onSetTagsResult(String[] successTags, String[] failedTags) {
        StatisticsLogger.debug(GioneePushReceiver.class, "onSetTagsComplete successTags: " +
                joinTags(successTags) + ", failedTags: " + joinTags(failedTags));
    }

    // 删除标签完成
    @Override
    public void onDelTagsResult(String[] successTags, String[] failedTags) {
        StatisticsLogger.debug(GioneePushReceiver.class, "onDelTagsComplete successTags: " +
                joinTags(successTags) + ", failedTags: " + joinTags(failedTags));
    }

    // 没有rid无法设置标签
    @Override
    public void onSetTagsFailed(String[] failedTags) {
        StatisticsLogger.debug(GioneePushReceiver.class, "noRidToSetTag failedTags: " +
                joinTags(failedTags));
    }

    // 标签参数非法
    @Override
    public void onDelTagsFailed(String[] failedTags) {
        StatisticsLogger.debug(GioneePushReceiver.class, "tagIllegalArgument failedTags: " +
                joinTags(failedTags));
    }

    // 标签数量超过上限
    @Override
    public void onAllTagsFailed(String[] excessTagsTags) {
        StatisticsLogger.debug(GioneePushReceiver.class, "excessTagsMaxCount excessTagsTags: " +
                joinTags(excessTagsTags));
    }

    // 获取全部标签
    @Override
    public void onAllTags(String[] allTags) {
        StatisticsLogger.debug(GioneePushReceiver.class, "onGetAllTags allTags: " +
                joinTags(allTags));
    }

    /**
     * 消息到达，Gionee push
     * @param message 消息内容
     */
    @Override
    public void onNotificationMessage(String message) {
        StatisticsLogger.debug(GioneePushReceiver.class, "onReceiveMessage message: " + message);
    }

    // 收到消息，转交PushHandleService处理
    @Override
    public void onMessage2(HashMap<String, String> stringStringHashMap) {
        StatisticsLogger.debug(GioneePushReceiver.class, "onReceiveMessage receivedMessage: " + stringStringHashMap);
        try {
            // Reads the messageID and message entries from the map, so a missing key passes null.
            // The false flag and the value 2 are passed to PushMessages as they are.
            Bundle bundle = PushMessages.generatePushType(stringStringHashMap.get("messageID"), stringStringHashMap.get("message"), false, 2);
            // Uses the application context from App rather than the receiver's context, and sends
            // the bundle under the command "i".
            PushHandleService.actionCommonService(App.getInstance().getApplicationContext(), "i", bundle);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Formats tags as [a, b] for logging. A null array returns null, which string concatenation
     * prints as "null", and an empty array gives "[]". For example, {"x","y"} appends x, then ",
     * ", then y, and the break at the last index stops a trailing separator, giving [x, y].
     */
    private String joinTags( String[] tags) {
        if (tags == null) {
            return null;
        }
        if (tags.length == 0) {
            return "[]";
        }
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (int i = 0; i < tags.length; i++) {
            sb.append(tags[i]);
            if (i == tags.length - 1) {
                break;
            }
            sb.append(',').append(' ');
        }
        sb.append(']');
        return sb.toString();
    }
}
