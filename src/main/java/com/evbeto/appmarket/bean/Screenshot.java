/*
 * Gson-mapped pair of image addresses for one app screenshot. Each stays null when the JSON omits
 * its key, so callers must handle a missing small or large image.
 */
package com.evbeto.appmarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 应用截图
 */
public class Screenshot implements Serializable {

    /* 小图地址 */
    @SerializedName("sImg")
    private String sImg;

    /* 大图地址 */
    @SerializedName("bImg")
    private String bImg;

    public String getsImg() {
        return sImg;
    }

    public String getbImg() {
        return bImg;
    }
}
