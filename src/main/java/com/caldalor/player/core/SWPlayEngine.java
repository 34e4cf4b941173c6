/*
 * Drives remote playback: NativePlayer delivers the stream and events, and this class turns them
 * into local video and audio decoding plus listener callbacks. In the other direction it sends the
 * fragment's touches and the key helpers back as commands. startPlay sets playing, which the
 * command methods check, and stopPlay clears it, cancels all pending main-thread work, releases
 * both decoders and stops the native player. Listener callbacks are posted to the main looper, so
 * listeners run on the main thread. Errors with errorFrom 2 are retried up to three times, each
 * time with a fresh NativePlayer.
 */
package com.caldalor.player.core;

import android.app.Fragment;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import java.util.Arrays;

public final class SWPlayEngine implements IPlayEngine, NativePlayer.NativePlayerListener, PlayFragment.PlayFragmentCallbackListener, PlayKeyEvent {
    private static final SWLog LOG = SWLog.getLogger("SWPlayEngine");
    /**
     * Caps the pointers sent per touch event. The touch arrays are sized by it, and any pointers
     * beyond it are ignored.
     */
    private final static int MAX_FINGERS = 10;
    private final Handler mainHandler;
    private NativePlayer nativePlayer;

    private PlayFragment playFragment;
    /**
     * Set true by the first onFirstFrameDrew and never cleared, so every later first-frame
     * callback is reported as reconnect success.
     */
    private boolean firstFrameDrawn;
    /**
     * Retries since the last success. onPlayError caps it at 3, and a first frame after the
     * initial one resets it to 0.
     */
    private int reconnectCount;
    private boolean playing;

    private String streamId, streamUrl;
    private SWPlayProperty playProperty;

    private PlayCallback.PlayListener playListener;
    private PlayCallback.PlayPropertyChangedListener playPropertyChangedListener;
    private PlayCallback.PlayRealTimeListener playRealTimeListener;

    private AudioPlayer audioPlayer = null;
    private VideoPlayer videoPlayer = null;
    /**
     * Remote screen size used to scale touch coordinates. It starts at 720 by 1280 and is replaced
     * by onUpdateVideoSize.
     */
    private final Point videoSize = new Point(720, 1280);
    private final int[] touchX = new int[MAX_FINGERS];
    private final int[] touchY = new int[MAX_FINGERS];
    private final float[] touchPressure = new float[MAX_FINGERS];
    /**
     * Stays -1 until onCapTypeChanged sets it. A value of 1 swaps the remote width and height in
     * landscape touch mapping, and the value is passed to the fragment on orientation changes.
     */
    private int capType = -1;

    public SWPlayEngine() {
        this(new PlayFragment());
    }

    /**
     * The fragment is required. The engine registers itself as the fragment's callback and key
     * listener and as the native player's listener, so all of their events arrive here.
     */
    public SWPlayEngine(PlayFragment playFragment) {
        mainHandler = new Handler(Looper.getMainLooper());
        if (playFragment != null) {
            nativePlayer = new NativePlayer();
            nativePlayer.setListener(this);
            this.playFragment = playFragment;
            this.playFragment.setCallbackListener(this);
            this.playFragment.setKeyEventListener(this);
            playing = false;
            firstFrameDrawn = false;
            reconnectCount = 0;
        } else {
            throw new IllegalStateException("new SWPlayEngine error, PlayFragment is null");
        }
    }

    public static String versionName() {
        return NativePlayer.versionName();
    }

    public static int versionCode() {
        return NativePlayer.versionCode();
    }

    @Override
    public boolean startPlay(String streamId, String streamUrl, SWPlayProperty playProperty) {
        boolean result = false;
        if (!playing && streamUrl != null && streamId != null && playProperty != null) {
            this.streamId = streamId;
            this.streamUrl = streamUrl;
            this.playProperty = playProperty;
            result = nativePlayer.start(streamUrl, streamId, playProperty);
            if (result) {
                playing = true;
            }
        }
        return result;
    }

    @Override
    public void stopPlay() {
        // removeCallbacksAndMessages(null) drops pending reconnects and queued listener posts, so
        // none of them run after stop. Each release has its own try block, so a failure in one
        // does not skip the other release or the native stop.
        if (playing) {
            playing = false;
            mainHandler.removeCallbacksAndMessages(null);
            try {
                if (null != videoPlayer) {
                    videoPlayer.release();
                    videoPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (null != audioPlayer) {
                    audioPlayer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LOG.warnWithThrowable("mAudioPlayer.stop() error happen..", e);
            }

            nativePlayer.stop();
        }
    }

    @Override
    public void setQuality(int qualityLevel) {
        if (playing && qualityLevel <= 4 && qualityLevel >= 1) {
            nativePlayer.setProperty("quality", qualityLevel);
        }
    }

    @Override
    public void setBitrate(int bitrate) {
        if (playing && bitrate > 0) {
            nativePlayer.setProperty("bitrate", bitrate);
        }
    }

    @Override
    public void setFps(int fps) {
        if (playing && fps > 0) {
            nativePlayer.setProperty("fps", fps);
        }
    }

    @Override
    public void setResolution(int resolution) {
        if (playing && resolution <= 4 && resolution >= 1) {
            nativePlayer.setProperty("resolution", resolution);
        }
    }

    @Override
    public void sendBackKeyEvent() {
        if (playing) {
            nativePlayer.sendKeyEvent(1, 158);
            nativePlayer.sendKeyEvent(0, 158);
        }
    }

    @Override
    public void sendHomeKeyEvent() {
        if (playing) {
            nativePlayer.sendKeyEvent(1, 172);
            nativePlayer.sendKeyEvent(0, 172);
        }
    }

    @Override
    public void sendMenuKeyEvent() {
        if (playing) {
            nativePlayer.sendKeyEvent(1, 122);
            nativePlayer.sendKeyEvent(0, 122);
        }
    }

    @Override
    public void setPlayListener(PlayCallback.PlayListener playListener) {
        this.playListener = playListener;
    }

    @Override
    public void setPlayPropertyChangedListener(PlayCallback.PlayPropertyChangedListener playPropertyChangedListener) {
        this.playPropertyChangedListener = playPropertyChangedListener;
    }

    @Override
    public void setPlayRealTimeListener(PlayCallback.PlayRealTimeListener playRealTimeListener) {
        this.playRealTimeListener = playRealTimeListener;
    }

    @Override
    public Fragment getFragment() {
        return playFragment;
    }

    @Override
    public void onFirstFrameDrew() {
        if (!firstFrameDrawn) {
            LOG.debug("play onFirstFrameDrew");
            firstFrameDrawn = true;
            if (playListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playListener.onFirstFrameDrew();
                    }
                });
            }
        } else {
            LOG.debug("play reconnect success, retry count = " + reconnectCount);
            reconnectCount = 0;
            if (playListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playListener.onPlayReconnectSuccess();
                    }
                });
            }
        }
    }

    @Override
    public void onSurfaceCreated() {
        try {
            Surface surface = playFragment.getSurface();
            if (null != videoPlayer) {
                videoPlayer.release();
                videoPlayer = null;
            }
            videoPlayer = new VideoPlayer(surface);
            videoPlayer.start();
        } catch (Exception e) {
            LOG.errorWithThrowable("videoPlayer init error", e);
        }
    }

    @Override
    public void onPlayKeyDown(int keyCode, KeyEvent event) {

    }

    @Override
    public void onPlayKeyUp(int keyCode, KeyEvent event) {

    }

    @Override
    public void onPlayTouchEvent(int width, int height, MotionEvent event) {
        if (width == 0 || height == 0 || event == null) {
            return;
        }

        final int remoteWidth = videoSize.x;
        final int remoteHeight = videoSize.y;
        // Masking with 0xff removes the pointer-index bits, so pointer down and pointer up match
        // their case whichever finger caused them.
        final int action = event.getAction() & 0xff;
        final int count = Math.min(event.getPointerCount(), MAX_FINGERS);
        for (int i = 0; i < count; i++) {
            float x = event.getX(i);
            float y = event.getY(i);
            float nx = x / width;
            float ny = y / height;

            if (width < height) {
                touchX[i] = (int) (nx * remoteWidth);
                touchY[i] = (int) (ny * remoteHeight);
            } else {
                touchX[i] = (int) (remoteWidth * (1 - ny));
                touchY[i] = (int) (remoteHeight * nx);

                if (capType == 1) {
                    touchX[i] = (int) (remoteHeight * (1 - ny));
                    touchY[i] = (int) (remoteWidth * nx);
                }
            }
            touchPressure[i] = event.getPressure(i);
        }

        // Commands sent are 0 for down, 1 for up and 2 for move. A full up or cancel marks every
        // used slot -1 and sends count 0. A pointer up marks only the lifted slot -1 but still
        // sends all count slots.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                sendTouchEvent(0, count, touchX, touchY, touchPressure);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Arrays.fill(touchX, 0, count, -1);
                Arrays.fill(touchY, 0, count, -1);
                Arrays.fill(touchPressure, 0, count, -1.0f);
                sendTouchEvent(1, 0, touchX, touchY, touchPressure);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                final int upActIndex = event.getActionIndex();
                if (upActIndex >= 0 && upActIndex < count) {
                    touchX[upActIndex] = -1;
                    touchY[upActIndex] = -1;
                    touchPressure[upActIndex] = -1.0f;
                }
                sendTouchEvent(1, count, touchX, touchY, touchPressure);
                break;
            case MotionEvent.ACTION_MOVE:
                sendTouchEvent(2, count, touchX, touchY, touchPressure);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false without calling the native player when not playing.
     */
    private boolean sendTouchEvent(int action, int count, int[] x, int[] y, float[] pressure) {
        return playing && nativePlayer.sendTouchEvent(action, count, x, y, pressure);
    }

    @Override
    public void onPlayError(final int status, final int errorFrom, final int errorCode, final String errorMessage) {
        LOG.debug("onPlayError, status=" + status + ", errorFrom=" + errorFrom + ", errorCode=" + errorCode + ", errorMessage=" + errorMessage);
        if (errorFrom == 2 && reconnectCount < 3) {
            reconnectCount++;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reconnect();
                    LOG.debug("play reconnect start, retry count = " + reconnectCount);
                }
            }, 5000);
            if (playListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playListener.onPlayReconnectStart(reconnectCount);
                    }
                });
            }
        } else {
            if (playListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playListener.onPlayError(status, errorFrom, errorCode, errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Skipped if stopPlay ran in the meantime. A new NativePlayer replaces the stopped one instead
     * of restarting it. The fragment's first-frame flag is cleared, while this engine's own flag
     * stays true, so the next first frame counts as reconnect success.
     */
    private void reconnect() {
        if (playing) {
            nativePlayer.stop();
            nativePlayer = new NativePlayer();
            nativePlayer.setListener(this);
            nativePlayer.start(streamUrl, streamId, playProperty);
            playFragment.setFirstFrameDrawn(false);
        }
    }

    @Override
    public void onUpdateVideoSize(int videoWidth, int videoHeight) {
        LOG.debug("onUpdateVideoSize:" + videoWidth + "," + videoHeight);
        videoSize.set(videoWidth, videoHeight);
    }

    @Override
    public void onCapTypeChanged(int capType) {
        LOG.debug("onCapTypeChanged: " + capType);
        this.capType = capType;
    }

    @Override
    public void onScreenOrientationChanged(boolean orientationPortrait) {
        LOG.debug("onScreenOrientationChanged: portrait " + orientationPortrait);
        playFragment.setScreenOrientation(orientationPortrait, capType);
    }

    @Override
    public void onPlayPropertyChanged(final String property, final int value, final int value2) {
        LOG.debug("onPlayPropertyChanged:" + property + " " + value + " " + value2);
        if (playPropertyChangedListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (property) {
                        case "quality":
                            playPropertyChangedListener.onQualityLevelChanged(value);
                            break;
                        case "fps":
                            playPropertyChangedListener.onFpsChanged(value);
                            break;
                        case "bitrate":
                            playPropertyChangedListener.onBitrateChanged(value);
                            break;
                        case "resolution":
                            playPropertyChangedListener.onResolutionLevelChanged(value, value2);
                            break;
                        case "encodeType":
                            playPropertyChangedListener.onEncodeTypeChanged(value);
                            break;
                        case "maxIdr":
                            playPropertyChangedListener.onMaxIdrChanged(value);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onUpdateAVDetail(final int videoFrameRate, final int videoByteRate, final int frameRate, final int audioByteRate) {
        LOG.debug("onUpdateAVDetail: " + videoByteRate + " audioSize: " + audioByteRate);
        if (playRealTimeListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    playRealTimeListener.onUpdateAVDetail(videoFrameRate, videoByteRate, frameRate, audioByteRate);
                }
            });
        }

    }

    @Override
    public void onUpdateNetworkDelay(final int delay) {
        if (playRealTimeListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    playRealTimeListener.onUpdateNetworkDelay(delay);
                }
            });
        }
    }

    @Override
    public void onAudioDataReceived(byte[] data) {
        try {
            if (audioPlayer == null) {
                audioPlayer = new AudioPlayer();
                audioPlayer.init();
                audioPlayer.start();
            }

            if (playFragment.isResumed()) {
                audioPlayer.feed(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoDataReceived(byte[] data, int flag) {
        if (videoPlayer != null && videoPlayer.isStarted()) {
            videoPlayer.feedData(data, flag);
        }
    }
}
