/*
 * Slides a LoadToastView into place, then schedules its return on the caller's Handler. The view
 * must already sit at the hidden offset, because nothing here sets the starting position.
 */
package com.sdk.lib.ui.helper;

import android.app.Activity;
import android.os.Handler;

import com.sdk.lib.ui.widgets.toastview.LoadToastView;
import com.sdk.lib.util.UiUtil;

/**
 * 顶部提示条：提示条平时停在布局位置上方 44dp 处，show 时滑下显示文字，过一段时间再滑回去。
 */
public class ToastViewHelper {

    /**
     * 与调用方初始化时的偏移相同
     */
    private static final float HIDE_OFFSET_DP = 44.0F;
    private static final long ANIM_DURATION = 300L;
    private static final long SHOW_DURATION = 3000L;

    public static void show(Activity activity, Handler handler, final LoadToastView toastView, String text) {
        final int hideY = -UiUtil.dip2px(activity, HIDE_OFFSET_DP);
        toastView.setText(text);
        toastView.animate().translationY(0).setDuration(ANIM_DURATION);
        // Each call schedules its own hide, so text from a second call within three seconds is
        // hidden when the first call's timer fires.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastView.animate().translationY(hideY).setDuration(ANIM_DURATION);
            }
        }, SHOW_DURATION);
    }
}
