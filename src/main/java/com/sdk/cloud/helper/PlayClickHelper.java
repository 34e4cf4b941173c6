/*
 * Handles a tap on a play button, starting play only when the device is online and the tap is not
 * within 500 ms of the last accepted one. Mobile data must also be either unused or already
 * permitted. On mobile data without permission the user confirms first, through a dialog when the
 * context is an Activity and through PlayNetDialogActivity otherwise. doPlayV2 performs the
 * launch, opening PlayConfigActivity in debug-play builds and PlayLauncher otherwise.
 */
package com.sdk.cloud.helper;

import android.app.Activity;
import android.content.Context;

import com.sdk.cloud.PlayLib;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.dialog.CancelConfirmDialog;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.play.PlayLauncher;
import com.sdk.lib.play.ui.PlayConfigActivity;
import com.sdk.lib.ui.helper.MessageHelper;
import com.evbeto.appmarket.BuildConfig;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.PlayNetDialogActivity;
import com.evbeto.appmarket.bean.AppInfo;

/**
 * Description：试玩点击公用处理
 */
public class PlayClickHelper {
    /**
     * Static, so the 500 ms window spans every caller in the process; the start value of 0 lets
     * the first tap pass.
     */
    private static long lastPlayClickTime = 0;


    public static void handlePlayClickV2(final Context context, final String from, String appId, String packageName, int position, String cardId, int playPageId) {
        // Wraps the raw ids in a fresh AppInfo, and fields not set here keep AppInfo's defaults.
        final AppInfo info = new AppInfo();
        info.setAppId(appId);
        info.setPackageName(packageName);
        info.setCardId(cardId);
        handlePlayClickV2(context, from, info, position, playPageId);
    }

    public static void handlePlayClickV2(final Context context, final String from, final AppInfo info, final int position, final int playPageId) {
        //点击日志记录，301为试玩点击
        PlayLib.getInstance().clickLog(context, 301, playPageId, position,
                info.getAppId(), info.getDetailId(),
                "" + (info.getPlayInfo() != null ? info.getAppId() : ""), info.getCardId(), info.getPosition() + "", -1, "");

        // The click log above runs before these checks, so offline and rapid repeated taps are
        // still recorded as clicks.
        if (!NetworkUtil.isNetWorking(context)) {
            MessageHelper.showToast(context, R.string.string_fpsdk_hint_error_nonet);
            return;
        }

        //防重
        if (System.currentTimeMillis() - lastPlayClickTime < 500) {
            return;
        }

        // Updated only for taps that pass both checks, so a dropped tap does not extend the
        // window. After an accepted tap at time t, a tap at t+300 returns early, and one at t+600
        // proceeds.
        lastPlayClickTime = System.currentTimeMillis();

        // The prompt is needed only when mobile data is connected and not yet allowed; every other
        // case starts play directly.
        if (NetworkUtil.getInstance(context).isMobileConnected() && !PlayLauncher.get().isMobilePlayAllowed(context, false)) {
            StringBuilder sb = new StringBuilder();
            // The message embeds a font tag around the size text, so it must be shown as HTML for
            // the red colour to appear.
            sb.append(context.getResources().getString(R.string.string_fpsdk_hint_error_mobilenet_play_prefix)).append("<font color='#ff0000'>");
            sb.append(context.getResources().getString(R.string.string_fpsdk_hint_error_mobilenet_play_size));
            sb.append("</font>").append(context.getResources().getString(R.string.string_fpsdk_hint_error_mobilenet_play_nrefix));

            // A dialog needs an Activity window. From any other context the prompt is delegated to
            // PlayNetDialogActivity with the same message and play arguments.
            if (context instanceof Activity) {
                CancelConfirmDialog dialog = new CancelConfirmDialog(context, sb.toString(), new OnDialogListener() {

                    @Override
                    public void onSure() {
                        doPlayV2(context, from, info, playPageId);
                    }

                    // Cancel does nothing; the debounce timestamp stays set, so another tap within
                    // 500 ms is still ignored.
                    @Override
                    public void onCancel() {
                    }
                });
                dialog.setup()
                        .show();
            } else {
                PlayNetDialogActivity.action(context, sb.toString(), from, info, playPageId);
            }
        } else {
            doPlayV2(context, from, info, playPageId);
        }
    }

    public static void doPlayV2(final Context context, final String from, AppInfo info, final int playPageId) {
        // Exceptions from logging or launching are caught and only printed, so the caller gets no
        // signal of failure.
        try {
            // 1601为试玩模块
            AppLogUtil.addOpenViewLog(context, 1601, playPageId, (null != info ? info.getDetailId() : "0"), info.getDetailId());
            // Build-time flag that decides whether to open the config screen. Both branches pass
            // the same arguments and module id 1601.
            if (BuildConfig.DEBUG_PLAY) {
                PlayConfigActivity.action(context, from, info.getAppId(),
                        info == null ? "" : info.getPackageName(), info, playPageId, 1601);
            } else {
                PlayLauncher.get().play(context, from, info.getAppId(), info == null ? "" : info.getPackageName(), info, playPageId, 1601);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
