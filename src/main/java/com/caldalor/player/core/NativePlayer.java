/*
 * Thin Java wrapper over the play-engine native library. The constructor obtains a native handle,
 * every instance method passes that handle to its native counterpart, and finalize frees it, while
 * the static methods query the library without a handle. Where a method returns boolean from a
 * native int, a result of 0 becomes true and anything else false. Events from the native side
 * reach Java through the NativePlayerListener given to setListener.
 */
package com.caldalor.player.core;

public class NativePlayer {

    public static final String NATIVE_LIB_NAME = "play-engine";

    /**
     * Evaluates to "libplay-engine.so", the platform's file name for the library named above.
     */
    public static final String FULL_LIB_NAME = "lib" + NATIVE_LIB_NAME + ".so";

    /**
     * Native handle from nativeInit, reset to 0 once finalize has released it, so the wrapper must
     * not be used after that.
     */
    private long mNativePtr = 0L;

    public NativePlayer() {
        mNativePtr = nativeInit();
    }

    public static boolean initPlayer() {
        boolean ret = false;
        // Any Exception from the native call leaves the false default; the two version getters
        // below follow the same pattern with -1 and an empty string.
        try {
            ret = globalNativeInit();
        } catch (Exception e) {
            // Do nothing
        }
        return ret;
    }

    public static int versionCode() {
        int versionCode = -1;
        try {
            versionCode = nativeGetVersionCode();
        } catch (Exception e) {
            // Do nothing
        }
        return versionCode;
    }

    public static String versionName() {
        String versionName = "";
        try {
            versionName = nativeGetVersionName();
        } catch (Exception e) {
            //Do nothing
        }
        return versionName;
    }

    public void setListener(NativePlayerListener listener) {
        nativeSetListener(listener, mNativePtr);
    }

    public boolean start(String hostId, String token, SWPlayProperty property) {
        // Only a native return of 0 counts as started.
        return nativeStart(hostId, token, property, mNativePtr) == 0;
    }

    public void stop() {
        nativeStop(mNativePtr);
    }

    public void setProperty(String key, int value) {
        nativeSetProperty(key, value, mNativePtr);
    }

    public boolean sendKeyEvent(int action, int key) {
        return  nativeSendKeyEvent(action, key, mNativePtr) == 0;
    }

    public boolean sendTouchEvent(int action, int index, int[] x, int[] y, float[] pressure) {
        return nativeSendTouchEvent(action, index, x, y, pressure, mNativePtr) == 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the native object when the wrapper is collected; super.finalize runs in finally
        // even if the native release throws.
        try {
            nativeFinalize(mNativePtr);
            mNativePtr = 0;
        } finally {
            super.finalize();
        }
    }

    static private native boolean globalNativeInit();

    static private native int nativeGetVersionCode();

    static private native String nativeGetVersionName();

    private native long nativeInit();

    private native void nativeSetListener(NativePlayerListener listener, long ptr);

    private native int nativeStart(String hostId, String token, SWPlayProperty property, long ptr);

    private native int nativeStop(long mNativePtr);

    private native int nativeSetProperty(String property, int value, long ptr);

    private native int nativeSendKeyEvent(int action, int key, long ptr);

    private native int nativeSendTouchEvent(int action, int index, int[] x, int[] y, float[] pressure, long ptr);

    private native void nativeFinalize(long ptr);

    /**
     * Callback interface handed to nativeSetListener for the native side to report errors, media
     * data, property and orientation changes, and stream statistics.
     */
    public static interface NativePlayerListener {

        public void onPlayError(int category, int errorCode, int paramA, String paramB);

        public void onAudioDataReceived(byte[] data);

        public void onVideoDataReceived(byte[] data, int pts);

        public void onPlayPropertyChanged(String key, int oldValue, int newValue);

        public void onScreenOrientationChanged(boolean isVertical);

        public void onCapTypeChanged(int capType);

        public void onUpdateVideoSize(int widht, int height);

        public void onUpdateNetworkDelay(int networkDelay);

        public void onUpdateAVDetail(int videoKbps, int audioKbps, int videoFps, int audioFps);
    }

}
