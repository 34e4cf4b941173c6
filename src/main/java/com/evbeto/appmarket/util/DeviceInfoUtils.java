/*
 * Formats the app's version for display by putting V in front of what SystemUtil.getAppVersion
 * returns for the application.
 */
package com.evbeto.appmarket.util;

import com.sdk.lib.util.SystemUtil;
import com.evbeto.appmarket.App;

/**
 * 设备与应用信息
 */
public class DeviceInfoUtils {

    /**
     * 欢迎页显示的版本号，例如 "V1.0.4"
     */
    public static String getAppVersion() {
        return "V" + SystemUtil.getAppVersion(App.getInstance());
    }
}
