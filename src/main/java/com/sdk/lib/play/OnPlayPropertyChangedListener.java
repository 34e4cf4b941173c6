package com.sdk.lib.play;

import com.caldalor.player.core.PlayCallback;

/**
 * 画质、帧率、码率、分辨率、编码方式、关键帧间隔变化的监听，PlayLauncher 直接交给引擎。
 */
public interface OnPlayPropertyChangedListener extends PlayCallback.PlayPropertyChangedListener {
}
