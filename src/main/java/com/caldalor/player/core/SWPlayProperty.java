/*
 * Holds the playback settings that startPlay passes to the native player. Each setting starts at
 * the default shown and is set through a plain setter that stores the value without range checks.
 * The quality and resolution constants below cover the values the engine's setQuality and
 * setResolution forward, which must be 1 to 4.
 */
package com.caldalor.player.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SWPlayProperty {
    /**
     * Static, so one switch is shared by every instance, and changing it affects all players at
     * once.
     */
    private static boolean sEnableLog = false;

    private int qualityLevel = QUALITY_LEVEL_DEFAULT;
    private int encodeType = ENCODE_TYPE_DEFAULT;
    private int resolutionLevel = RESOLUTION_LEVEL_DEFAULT;
    private boolean enableAudio = true;
    /**
     * Bitrate and fps stay 0, and maxIdr stays -1, unless set.
     */
    private int bitrate = 0;
    private int fps = 0;
    private int maxIdr = -1;
    private boolean enableAVDetail = true;
    private boolean enableShowDelay = true;
    /**
     * Null until set.
     */
    private String exInfo;

    public int getQualityLevel() {
        return qualityLevel;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public int getResolutionLevel() {
        return resolutionLevel;
    }

    public void setResolutionLevel(int resolutionLevel) {
        this.resolutionLevel = resolutionLevel;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getMaxIdr() {
        return maxIdr;
    }

    public void setMaxIdr(int maxIdr) {
        this.maxIdr = maxIdr;
    }

    public boolean isEnableAVDetail() {
        return enableAVDetail;
    }

    public void setEnableAVDetail(boolean enableAVDetail) {
        this.enableAVDetail = enableAVDetail;
    }

    public boolean isEnableShowDelay() {
        return enableShowDelay;
    }

    public void setEnableShowDelay(boolean enableShowDelay) {
        this.enableShowDelay = enableShowDelay;
    }

    public static boolean isEnableLog() {
        return sEnableLog;
    }

    public static void setEnableLog(boolean enableLog) {
        sEnableLog = enableLog;
    }

    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    /**
     * With source retention these empty annotations are dropped at compile time and carry no
     * member values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface QualityLevel {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EncodeType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ResolutionLevel {
    }

    // 画质等级
    public final static int QUALITY_LEVEL_DEFAULT = 0;

    /**
     * Levels 1 to 4 are the only values the engine's setQuality forwards, and 0 is the default.
     */
    public final static int QUALITY_LEVEL_HD = 1;           // 高清
    public final static int QUALITY_LEVEL_ORDINARY = 2;     // 普通
    public final static int QUALITY_LEVEL_HS = 3;
    public final static int QUALITY_LEVEL_LS = 4;

    // 编码方式
    public final static int ENCODE_TYPE_DEFAULT = 0;
    /**
     * No engine setter checks these values; they are only stored and sent with the other settings.
     */
    public final static int ENCODE_TYPE_X264 = 1;
    public final static int ENCODE_TYPE_VPU = 2;

    // 分辨率等级
    public final static int RESOLUTION_LEVEL_DEFAULT = 0;
    /**
     * Levels 1 to 4 match the range setResolution forwards, and 0 is RESOLUTION_LEVEL_DEFAULT.
     */
    public final static int RESOLUTION_LEVEL_720_1280 = 1;
    public final static int RESOLUTION_LEVEL_480_800 = 2;
    public final static int RESOLUTION_LEVEL_366_610 = 3;
    public final static int RESOLUTION_LEVEL_288_480 = 4;
}
