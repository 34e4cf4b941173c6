// Stand-in for UMeng analytics' MobclickAgent (UMeng SDK, not served by any registry).
// Analytics is not rebuilt: every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void openActivityDurationTrack(boolean enable) {
    }

    /**
     * Records nothing; UMeng tracks sessions from these calls.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }
}
