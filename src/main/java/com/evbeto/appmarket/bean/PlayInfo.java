/*
 * Gson-mapped trial-play data for one app: how many users tried it, how long a trial may last and
 * when a download prompt appears. Fields are written only by Gson and read through the getters.
 */
package com.evbeto.appmarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 试玩信息(非空表示可试玩)
 */
public class PlayInfo implements Serializable {

    /* 试玩人数 */
    @SerializedName("playCount")
    private int playCount;

    /* 可试玩时长(秒) */
    @SerializedName("playTime")
    private int playTime;

    /* 试玩中显示下载提示的提前时间(秒), 0 表示默认 */
    @SerializedName("showDownloadDelay")
    private long showDownloadDelay;

    public int getPlayCount() {
        return playCount;
    }

    public int getPlayTime() {
        return playTime;
    }

    public long getShowDownloadDelay() {
        return showDownloadDelay;
    }
}
