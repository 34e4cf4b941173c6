/*
 * Holds one streaming quality profile parsed from JSON: bitrate, a frame-rate range and its two
 * thresholds, resolution levels, audio, encode type, GOP, and whether it is the default. Keys
 * carry a c_ prefix except isdef. Each field has a plain getter and setter, and no value is
 * checked.
 */
package com.evbeto.appmarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayConfigInfo implements Serializable {

    @SerializedName("c_bitrate")
    private int bitrate;// 码率

    @SerializedName("c_minfps")
    private int minFps;// 最小帧率

    @SerializedName("c_maxfps")
    private int maxFps;// 最大帧率

    /**
     * The down and up thresholds are stored apart from minFps and maxFps. Nothing here keeps min
     * at or below max, or orders the two thresholds.
     */
    @SerializedName("c_perdownfps")
    private int perDownFps;// 丢帧水位

    @SerializedName("c_perupfps")
    private int perUpFps;// 增帧水位

    /**
     * The key c_level fills resolution and c_devlevel fills devResolution. Both are plain ints
     * with no range enforced here.
     */
    @SerializedName("c_level")
    private int resolution;// 当前分辨率

    /**
     * Boolean setters drop the is prefix (setAutoQuality, setAudio, setDefault), while the getters
     * keep it.
     */
    @SerializedName("c_isautoquality")
    private boolean isAutoQuality;// 是否支持自动分辨率

    @SerializedName("c_devlevel")
    private int devResolution;// 设备分辨率

    @SerializedName("c_audio")
    private boolean isAudio; // 当前音质

    @SerializedName("c_encodetype")
    private int encodeType; // 远端的编码格式

    @SerializedName("isdef")
    private boolean isDefault;// 是否为默认（TRUE:为默认）

    /**
     * This is the only field with a non-zero start value. The class declares no constructor, so
     * Gson builds it through the implicit no-argument one and keeps -1 when c_gop is absent.
     */
    @SerializedName("c_gop")
    private int gop = -1; //GOP 默认为-1


    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getMaxFps() {
        return maxFps;
    }

    public void setMaxFps(int maxFps) {
        this.maxFps = maxFps;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public boolean isAutoQuality() {
        return isAutoQuality;
    }

    public void setAutoQuality(boolean autoQuality) {
        isAutoQuality = autoQuality;
    }

    public int getMinFps() {
        return minFps;
    }

    public void setMinFps(int minFps) {
        this.minFps = minFps;
    }

    public int getPerDownFps() {
        return perDownFps;
    }

    public void setPerDownFps(int perDownFps) {
        this.perDownFps = perDownFps;
    }

    public int getPerUpFps() {
        return perUpFps;
    }

    public void setPerUpFps(int perUpFps) {
        this.perUpFps = perUpFps;
    }

    public int getDevResolution() {
        return devResolution;
    }

    public void setDevResolution(int devResolution) {
        this.devResolution = devResolution;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public int getEncodeType() {
        return encodeType;
    }

    public void setEncodeType(int encodeType) {
        this.encodeType = encodeType;
    }

    public int getGop() {
        return gop;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }


}
