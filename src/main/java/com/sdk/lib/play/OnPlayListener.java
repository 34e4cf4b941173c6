package com.sdk.lib.play;

import com.caldalor.player.core.PlayCallback;

/**
 * 试玩状态监听：首帧、重连、错误。与引擎的 PlayCallback.PlayListener 方法相同，PlayLauncher 直接交给引擎。
 */
public interface OnPlayListener extends PlayCallback.PlayListener {
}
