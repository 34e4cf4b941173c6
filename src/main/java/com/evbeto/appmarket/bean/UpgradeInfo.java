/*
 * Gson-mapped description of a new release of the market app itself: identity, version name and
 * code, download address with size and checksums, descriptions and icon. All fields are private
 * and written only by Gson, so the rest of the code can only read an instance. It is Serializable,
 * which lets it be put into Intent or Bundle extras whole. A key missing from the JSON leaves its
 * string null and its number 0, so a versionCode or updateType of 0 means the server sent none.
 */
package com.evbeto.appmarket.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 应用市场自身的升级信息(接口 upgrade)
 */
public class UpgradeInfo implements Serializable {

    @SerializedName("appId")
    private String appId;

    @SerializedName("detailId")
    private String detailId;

    @SerializedName("title")
    private String title;

    /* 版本名 */
    @SerializedName("version")
    private String version;

    /* 版本号 */
    @SerializedName("versionCode")
    private int versionCode;

    @SerializedName("downloadUrl")
    private String downloadUrl;

    /* 升级类型(作为下载的 downType, 不为 1 时弹通知) */
    @SerializedName("updateType")
    private int updateType;

    /* 安装包大小(字节) */
    @SerializedName("apkSize")
    private long apkSize;

    @SerializedName("md5")
    private String md5;

    @SerializedName("crc32")
    private String crc32;

    /* 更新说明 */
    @SerializedName("longDesc")
    private String longDesc;

    @SerializedName("shortDesc")
    private String shortDesc;

    @SerializedName("icon")
    private String icon;

    public String getAppId() {
        return appId;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getTitle() {
        return title;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getUpdateType() {
        return updateType;
    }

    /**
     * Held as a long, so packages larger than 2 GB do not overflow.
     */
    public long getApkSize() {
        return apkSize;
    }

    public String getMd5() {
        return md5;
    }

    public String getCrc32() {
        return crc32;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public String getIcon() {
        return icon;
    }
}
