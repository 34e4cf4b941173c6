package com.sdk.lib.play;

import com.caldalor.player.core.PlayCallback;

/**
 * 实时音视频信息与网络延迟的监听，PlayLauncher 直接交给引擎。
 */
public interface OnPlayRealTimeListener extends PlayCallback.PlayRealTimeListener {
}
