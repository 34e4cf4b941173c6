/*
 * Shows short toasts through one static slot, so each new message cancels the one on screen
 * instead of queuing behind it. Toast needs a Looper thread and the field has no locking, so call
 * it from the main thread.
 */
package com.evbeto.appmarket.helper;

import android.widget.Toast;

import com.evbeto.appmarket.App;

/**
 * 全局提示：同一时间只显示一条 Toast，新的提示替换正在显示的那条
 */
public class PromptHelper {

    private static Toast currentToast;

    public static void showToast(int resId) {
        showToast(App.getInstance().getString(resId));
    }

    public static void showToast(String message) {
        // Cancels first so that only the newest message is on screen.
        dismissCurrent();
        currentToast = Toast.makeText(App.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void dismissCurrent() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }
}
