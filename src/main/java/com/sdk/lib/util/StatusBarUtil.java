/*
 * Lets content draw under the status bar and tints the bar. Both public setters go through
 * setStatusBarColor. On Lollipop and later it sets the layout flags and the bar color. On KitKat
 * it falls back to the system's translucent bar and ignores the color, and older systems are left
 * alone. isDarkNotificationTheme reads the notification title's text color and judges its
 * brightness.
 */
package com.sdk.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：内容延伸到状态栏下面，状态栏透明或半透明
 */
public class StatusBarUtil {

    /**
     * 状态栏完全透明，内容从屏幕顶端开始绘制
     */
    public static void setTransparent(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    /**
     * 状态栏叠加一层黑色，alpha 为 0~255（0 为完全透明），内容从屏幕顶端开始绘制。
     * needOffsetView 不为 null 时把它的上边距加上状态栏高度，避免被状态栏挡住。
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha, View needOffsetView) {
        setStatusBarColor(activity, Color.argb(statusBarAlpha, 0, 0, 0));
        if (needOffsetView != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            // Each call adds the height again, so calling it twice on the same view doubles the
            // offset. The view's layout params must be MarginLayoutParams, or the cast throws.
            params.topMargin += UiUtil.getStatusHeight();
            needOffsetView.setLayoutParams(params);
        }
    }

    private static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared, hence these two calls.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4 只能设为系统自带的半透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 通知栏是否为深色主题：取系统通知标题的默认文字颜色，文字为浅色即说明背景为深色
     */
    public static boolean isDarkNotificationTheme(Context context) {
        int style = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? android.R.style.TextAppearance_Material_Notification_Title
                : android.R.style.TextAppearance_StatusBar_EventContent_Title;
        TypedArray a = context.obtainStyledAttributes(style, new int[]{android.R.attr.textColor});
        // Black is the fallback. Its brightness is 0, so a missing attribute makes the method
        // return false.
        int textColor = a.getColor(0, Color.BLACK);
        a.recycle();
        return isLightColor(textColor);
    }

    /**
     * 按人眼感知的亮度（0.299R + 0.587G + 0.114B）判断，高于一半为浅色
     */
    private static boolean isLightColor(int color) {
        double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        // 127.5 is half of 255. White scores 255 and counts as light; pure red scores 0.299*255≈76
        // and counts as dark.
        return brightness > 127.5;
    }
}
