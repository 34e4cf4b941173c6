/*
 * A process-wide entry point to the streaming engine. The constructor tries to load the native
 * library once. getEngine lazily creates the SWPlayEngine that connect, getPlayFragment and the
 * listener setters share, and release stops and drops it so the next session starts fresh.
 * Quality, fps, resolution, bitrate and key calls are forwarded only while an engine exists, so
 * they are silently ignored before first use or after release. Mobile-play permission and quality
 * level are stored in SPUtil, while the quality-adjust switch lives only in memory.
 */
package com.sdk.lib.play;

import android.app.Fragment;
import android.content.Context;
import android.view.KeyEvent;

import com.caldalor.player.core.IPlayEngine;
import com.caldalor.player.core.NativePlayer;
import com.caldalor.player.core.SWPlayEngine;
import com.caldalor.player.core.SWPlayProperty;
import com.sdk.lib.play.delegate.IPlayDownloadListener;
import com.sdk.lib.play.ui.PlayActivity;
import com.sdk.lib.util.SPUtil;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.PlayConfigInfo;

/**
 * 试玩入口（单例）：加载播放引擎库，打开试玩页面，持有当前试玩的 SWPlayEngine 与它的播放 Fragment，
 * 把 connect 返回的连接信息交给引擎，并转发画质、帧率、码率、分辨率的调整和按键。
 * 引擎库加载失败时 isInitialized() 为 false，版本号为 -1，版本名为空串。
 */
public class PlayLauncher {
    /**
     * Keys for the values stored through SPUtil. Renaming them makes previously saved values
     * unreadable.
     */
    private static final String KEY_MOBILE_PLAY_ALLOWED = "play_mobile_allowed";
    private static final String KEY_QUALITY_LEVEL = "play_quality_level";

    private static PlayLauncher instance = null;

    private boolean initialized;
    /**
     * 当前试玩的引擎，首次用到时创建，release 后置空，下一次试玩重新创建。
     */
    private IPlayEngine engine;
    private IPlayDownloadListener playCallback;
    private OnPlayListener playListener;
    private boolean qualityAdjustEnabled;

    private PlayLauncher() {
        try {
            System.loadLibrary(NativePlayer.NATIVE_LIB_NAME);
            // initialized stays false both when initPlayer returns false and when loading throws.
            initialized = NativePlayer.initPlayer();
        } catch (UnsatisfiedLinkError e) {
            // 没有引擎库：不能试玩，PlayActivity 会提示并退出
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing first callers from both loading the library.
     */
    public static PlayLauncher get() {
        if (instance == null) {
            synchronized (PlayLauncher.class) {
                if (instance == null) {
                    instance = new PlayLauncher();
                }
            }
        }
        return instance;
    }

    /** 游戏盒子（播放引擎）的版本名，放在请求头里 */
    public static String getPlaySdkVersionName() {
        // Guarded so that the engine class is only used after the native library loaded
        // successfully.
        return get().isInitialized() ? SWPlayEngine.versionName() : "";
    }

    /** 游戏盒子（播放引擎）的版本号，放在请求头里 */
    public static int getPlaySdkVersionCode() {
        return get().isInitialized() ? SWPlayEngine.versionCode() : -1;
    }

    /** 引擎库已加载并初始化成功 */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * 打开试玩页面
     */
    public void play(Context context, String cuid, String id, String pkgName, AppInfo appInfo, int from, int type) {
        PlayActivity.action(context, cuid, id, pkgName, appInfo, from, type);
    }

    /**
     * 以调试配置打开试玩页面（PlayConfigActivity）
     */
    public void launch(Context context, String cuid, String id, String pkgName, AppInfo appInfo, int from, int type, PlayConfigInfo config) {
        PlayActivity.action(context, cuid, id, pkgName, appInfo, from, type, config);
    }

    /**
     * 开始试玩。connectInfo 是 connect 接口返回的 connectInfo.resultInfo（JSON 文本），原样交给引擎，
     * pkg 为试玩游戏的包名；其余为默认配置的声音、编码方式、分辨率等级、码率、帧率和关键帧步长。
     * 引擎没能开始时按试玩错误通知 OnPlayListener。
     */
    public void connect(String connectInfo, int devResolution, String pkg, boolean audio, int encodeType, int resolution, int bitrate, int fps, int gop) {
        // A new property object is built on every call from the supplied defaults.
        SWPlayProperty property = new SWPlayProperty();
        property.setEnableAudio(audio);
        property.setEncodeType(encodeType);
        property.setResolutionLevel(resolution);
        property.setBitrate(bitrate);
        property.setFps(fps);
        property.setMaxIdr(gop);
        // startPlay creates the engine if needed. The failure is reported only to a listener that
        // is already set, with -1 for all three codes.
        if (!getEngine().startPlay(pkg, connectInfo, property) && playListener != null) {
            playListener.onPlayError(-1, -1, -1, "start play failed");
        }
    }

    /**
     * 停止试玩并丢掉引擎
     */
    public void release() {
        // The null check turns a second release, or a release before any play, into a no-op.
        if (engine != null) {
            engine.stopPlay();
            engine = null;
        }
        // Only the play listener is cleared; playCallback and qualityAdjustEnabled keep their
        // values into the next session.
        playListener = null;
    }

    /** 播放画面的 Fragment（android.app） */
    public Fragment getPlayFragment() {
        // Calling this before connect creates the engine, so the fragment and the later startPlay
        // belong to the same engine.
        return getEngine().getFragment();
    }

    public void setOnPlayListener(OnPlayListener listener) {
        // Also kept here so that connect can report its own start failure to the listener.
        playListener = listener;
        // Listeners belong to the engine instance, so after release they must be set again for the
        // next session.
        getEngine().setPlayListener(listener);
    }

    public void setOnPlayPropertyChangedListener(OnPlayPropertyChangedListener listener) {
        getEngine().setPlayPropertyChangedListener(listener);
    }

    public void setOnPlayRealTimeListener(OnPlayRealTimeListener listener) {
        getEngine().setPlayRealTimeListener(listener);
    }

    public void setDownloadListener(IPlayDownloadListener listener) {
        playCallback = listener;
    }

    /** 下载与试玩开始/结束/消息的回调（PlayLib） */
    public IPlayDownloadListener getPlayCallback() {
        return playCallback;
    }

    /** 用户是否已允许用移动网络试玩 */
    public boolean isMobilePlayAllowed(Context context, boolean defValue) {
        return SPUtil.getInstance(context).getBoolean(KEY_MOBILE_PLAY_ALLOWED, defValue);
    }

    /** 记下当前的画质等级 */
    public void setQualityLevel(Context context, int level) {
        SPUtil.getInstance(context).setInt(KEY_QUALITY_LEVEL, level);
    }

    public int getQualityLevel(Context context, int defValue) {
        return SPUtil.getInstance(context).getInt(KEY_QUALITY_LEVEL, defValue);
    }

    /** 是否允许调节画质，打开后 setQualityMode 才会交给引擎 */
    public void setQualityAdjustEnabled(Context context, boolean enabled) {
        // Held only in memory, so it returns to false in a new process.
        qualityAdjustEnabled = enabled;
    }

    /** 切换画质，1..4 为高清、普通、HS、LS */
    public void setQualityMode(int qualityLevel) {
        // Both a live engine and the switch are required; otherwise the level is dropped, not
        // queued.
        if (engine != null && qualityAdjustEnabled) {
            engine.setQuality(qualityLevel);
        }
    }

    public void setFps(int fps) {
        if (engine != null) {
            engine.setFps(fps);
        }
    }

    public void setResolution(int resolution) {
        if (engine != null) {
            engine.setResolution(resolution);
        }
    }

    public void setBitrate(int bitrate) {
        if (engine != null) {
            engine.setBitrate(bitrate);
        }
    }

    /**
     * 向云端设备发送返回、主页、菜单键
     */
    public void sendKeyEvent(int keyCode) {
        if (engine == null) {
            return;
        }
        // Any key code other than back, home or menu is ignored.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                engine.sendBackKeyEvent();
                break;
            case KeyEvent.KEYCODE_HOME:
                engine.sendHomeKeyEvent();
                break;
            case KeyEvent.KEYCODE_MENU:
                engine.sendMenuKeyEvent();
                break;
            default:
                break;
        }
    }

    /**
     * The only place where an engine is created. Every call that must reach the engine before play
     * starts goes through here.
     */
    private IPlayEngine getEngine() {
        if (engine == null) {
            engine = new SWPlayEngine();
        }
        return engine;
    }
}
