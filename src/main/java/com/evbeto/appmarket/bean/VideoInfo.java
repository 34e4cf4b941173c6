/*
 * Gson-mapped video entry shown on an app detail page: an id, a playback address, a cover image
 * and a title. Every field is filled only by deserialization and is null when the JSON leaves it
 * out.
 */
package com.evbeto.appmarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 应用详情中的视频
 */
public class VideoInfo implements Serializable {

    /* 视频ID */
    @SerializedName("id")
    private String id;

    /* 视频播放地址 */
    @SerializedName("url")
    private String url;

    /* 视频封面 */
    @SerializedName("bannerUrl")
    private String bannerUrl;

    /* 视频标题 */
    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getTitle() {
        return title;
    }
}
