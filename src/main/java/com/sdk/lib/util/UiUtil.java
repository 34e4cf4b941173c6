/*
 * Reads screen size, converts dp to pixels and looks up system bar heights for layout code. Width
 * and height come from one display query and are cached together in static fields, so getters
 * without refresh return what the last query saw, while the dialog width always refreshes first.
 */
package com.sdk.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.sdk.cloud.helper.ConstHelper;

/**
 * 屏幕尺寸、单位换算与系统栏高度
 */
public class UiUtil {

    // 对话框左右两边各留出的宽度（dp）
    private static final int DIALOG_MARGIN_DP = 30;

    // 最近一次读到的屏幕宽高（px），横竖屏切换后需要传 refresh 重新读取
    private static int screenWidth;
    private static int screenHeight;

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 30 dp at density 2.75 is 82.5,
        // plus 0.5 gives 83.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 当前屏幕（应用可用区域，不含导航栏）的尺寸
     */
    public static DisplayMetrics getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    private static void refreshScreenSize(Context context) {
        DisplayMetrics dm = getScreenSize(context);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int getWidth(Context context) {
        return getWidth(context, false);
    }

    /**
     * @param refresh true 时重新读取屏幕尺寸（横竖屏可能已切换），否则用上次读到的值
     */
    public static int getWidth(Context context, boolean refresh) {
        // Zero means nothing has been read yet in this process, so the first call queries the
        // display even without refresh.
        if (refresh || screenWidth == 0) {
            refreshScreenSize(context);
        }
        return screenWidth;
    }

    public static int getHeight(Context context) {
        return getHeight(context, false);
    }

    /**
     * @param refresh true 时重新读取屏幕尺寸（横竖屏可能已切换），否则用上次读到的值
     */
    public static int getHeight(Context context, boolean refresh) {
        if (refresh || screenHeight == 0) {
            refreshScreenSize(context);
        }
        return screenHeight;
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimension, and the height is
        // then reported as 0.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 底部导航栏高度（px）
     */
    public static int getBottomNavBarHeight(Context context) {
        Resources resources = context.getResources();
        // Same lookup by name in the android package, but through the caller's resources instead
        // of the system ones.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 通用对话框宽度：屏幕宽度减去左右各 30dp
     */
    public static int getCommonDialogWidth(Context context) {
        // For example, a 1080 px wide screen at density 3 gives 1080 - 2 × 90 = 900 px.
        return getWidth(context, true) - 2 * dip2px(context, DIALOG_MARGIN_DP);
    }

    /**
     * 图标的圆角半径（px）
     */
    public static int getIconRoundRadius(Context context) {
        return dip2px(context, ConstHelper.LOGO_ROUND_RADIUS);
    }

    /**
     * 图片的圆角半径（px）
     */
    public static int getRoundRadius(Context context) {
        return dip2px(context, ConstHelper.IMAGE_ROUND_RADIUS);
    }

    /**
     * 是否刘海屏。只有 Android 9.0 起、且传入的是已显示的 Activity 时系统才给出刘海信息，其余情况为 false
     */
    public static boolean hasNotchInScreen(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            // getRootWindowInsets is null until the view is attached to a window, which is why
            // null insets also give false.
            WindowInsets insets = decorView.getRootWindowInsets();
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }
}
