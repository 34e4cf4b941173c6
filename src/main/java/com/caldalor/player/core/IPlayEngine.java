/*
 * Contract for a remote-play engine: start and stop a session against a host, supply the Fragment
 * that shows it, register callbacks, tune resolution, fps, bitrate and quality, and send home,
 * back and menu keys.
 */
package com.caldalor.player.core;

import android.app.Fragment;

public interface IPlayEngine {

    boolean startPlay(String hostId, String hostIp, SWPlayProperty playProperty);

    void stopPlay();

    Fragment getFragment();

    void setPlayListener(PlayCallback.PlayListener playListener);

    void setPlayPropertyChangedListener(PlayCallback.PlayPropertyChangedListener listener);

    void setPlayRealTimeListener(PlayCallback.PlayRealTimeListener listener);

    void setResolution(int resolution);

    void setFps(int fps);

    void setBitrate(int bitrate);

    void setQuality(int quality);

    void sendHomeKeyEvent();

    void sendBackKeyEvent();

    void sendMenuKeyEvent();
}
