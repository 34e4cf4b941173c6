/*
 * Turns system broadcasts into command strings and passes each one, with the receiving context, to
 * DemonService.actionDemonService. The broadcasts handled are a connectivity change, a package
 * install, replace or removal, the user unlocking the device, and boot completion. Install and
 * replace share one command, and boot passes the system action string itself as its command. Any
 * other action is logged and dropped.
 */
package com.evbeto.appmarket.receiver.demon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sdk.lib.log.statistics.StatisticsLogger;
import com.evbeto.appmarket.service.DemonService;

/**
 * 监听安装，卸载，解锁，开机，开关网
 * 分发广播给Service进行业务处理
 */
public class DemonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Every broadcast is logged, including those that match no branch below.
        StatisticsLogger.info(getClass() , "action : " + action);

        // 网络连接
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
            DemonService.actionDemonService(context, "connect_change");
        }
        // 安装，添加一个包名
        else if(Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)){
            DemonService.actionDemonService(context, "apk_installed");
        }
        // 卸载
        else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){
            DemonService.actionDemonService(context, "apk_removed");
        }
        else if(Intent.ACTION_USER_PRESENT.equals(action)){
            DemonService.actionDemonService(context, "user_present");
        }
        // 开机自启动
        else if(Intent.ACTION_BOOT_COMPLETED.equals(action)){
            DemonService.actionDemonService(context, Intent.ACTION_BOOT_COMPLETED);
        }
    }
}
