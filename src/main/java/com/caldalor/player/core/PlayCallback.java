/*
 * Groups the three listener interfaces a play session reports through: session events in
 * PlayListener, stream setting changes in PlayPropertyChangedListener and periodic statistics in
 * PlayRealTimeListener. The outer class holds no state and only namespaces them.
 */
package com.caldalor.player.core;

/**
 * Listeners of a play session. SWPlayEngine posts every call to the main looper, so they all run on
 * the main thread.
 */
public class PlayCallback {

    public interface PlayListener {

        /**
         * The first frame of the stream was drawn.
         */
        void onFirstFrameDrew();

        /**
         * A reconnect starts; times is the retry count, 1..3.
         */
        void onPlayReconnectStart(int times);

        /**
         * A frame was drawn again after a reconnect.
         */
        void onPlayReconnectSuccess();

        /**
         * The session failed and is not retried any more.
         */
        void onPlayError(int status, int errorFrom, int errorCode, String errorMessage);
    }

    /**
     * Each method receives one stream setting at a time and carries only its new value.
     */
    public interface PlayPropertyChangedListener {

        void onQualityLevelChanged(int qualityLevel);

        void onFpsChanged(int fps);

        void onBitrateChanged(int bitrate);

        void onResolutionLevelChanged(int value, int value2);

        void onEncodeTypeChanged(int encodeType);

        void onMaxIdrChanged(int maxIdr);
    }

    /**
     * Periodic statistics; the four audio and video figures always arrive together in one call.
     */
    public interface PlayRealTimeListener {

        void onUpdateAVDetail(int videoFrameRate, int videoByteRate, int frameRate, int audioByteRate);

        /**
         * Network delay in ms.
         */
        void onUpdateNetworkDelay(int delay);
    }
}
