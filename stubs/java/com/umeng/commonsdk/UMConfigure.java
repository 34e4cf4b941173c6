// Stand-in for UMeng's UMConfigure (UMeng common SDK, not served by any registry).
// Nothing to configure here: the calls do nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void setLogEnabled(boolean enabled) {
    }

    /**
     * Empty; UMeng initialises its SDK here.
     */
    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
