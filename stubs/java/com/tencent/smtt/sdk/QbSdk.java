// Stand-in for Tencent X5's QbSdk (Tencent X5 WebView SDK, not served by any registry).
// There is no X5 core here: initialisation reports the core as not loaded, so the system
// WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    /**
     * Calls back at once with false; X5 initialises asynchronously.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
