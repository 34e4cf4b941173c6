/*
 * Lazily picks a PushAgent under the class lock, based on whether a particular cloud package is
 * installed as a system app. An agent, once created, is cached and returned by later calls.
 */
package com.obtatec.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PushAgentFactory {

    private static PushAgent agent;
    private static final String TAG = PushAgentFactory.class.getSimpleName();

    public static final synchronized PushAgent getInstance(Context context) {
        if (agent == null) {
            if (isGioneeCloudInstalled(context)) {
                //Gionee框架
                PushLog.d(TAG, "GioneeRomAgent");
                agent = new GpePushAgent(context);
            } else {    // 其他rom
                PushLog.d(TAG, "ExternalRomAgent");
            }
        }

        return agent;
    }

    /**
     * Any failure, including PackageManager's NameNotFoundException for an absent package, yields
     * false.
     */
    private static final boolean isGioneeCloudInstalled(Context context) {
        boolean isInstalled = false;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo("com.obtatec.cloud.gpe", 0);

            if (appInfo != null && isSystemApp(appInfo))
                isInstalled = true;
        } catch (Exception e) {
            // Do nothing, just return false
        }

        return isInstalled;
    }

    private static final boolean isSystemApp(ApplicationInfo info) {
        // True when the FLAG_SYSTEM bit is set, meaning the package is part of the system image.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
    }

}
