/*
 * Turns the status bar's text and icons dark by adding a flag to the decor view.
 */
package com.sdk.lib.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字颜色
 */
public class BarTextColorUtils {

    /**
     * 状态栏文字和图标改为深色，用于浅色背景的页面（Android 6.0 起系统支持）
     */
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // OR-ing keeps any visibility flags already set on the decor view.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
