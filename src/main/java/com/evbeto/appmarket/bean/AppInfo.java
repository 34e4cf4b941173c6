/*
 * Carries one app's data through the client. Gson fills the annotated fields from server JSON,
 * including nested labels, operation, play info, screenshots, videos and related apps, while
 * client code sets the rest for card position, page tracking, download progress and the click-time
 * icon position. Being Serializable, an instance and all it references are written by Java
 * serialization, so every nested type must itself be Serializable or writing fails with
 * NotSerializableException. All members are plain accessors except isDownload, which turns the int
 * flag into a boolean.
 */
package com.evbeto.appmarket.bean;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 应用信息
 * 上半部分字段由服务器下发, 下半部分是客户端使用的状态(卡片、页面、下载、动画位置等)
 */
public class AppInfo implements Serializable {

    /*
     * 服务器数据
     */
    @SerializedName("appId")
    private String appId; // 应用ID

    @SerializedName("detailId")
    private String detailId; // 详情ID

    @SerializedName("title")
    private String title; // 应用名称

    @SerializedName("icon")
    private String icon; // 图标地址

    @SerializedName("bannerUrl")
    private String bannerUrl; // 大图地址

    @SerializedName("shortDesc")
    private String shortDesc; // 简要描述

    @SerializedName("longDesc")
    private String longDesc; // 详细描述

    @SerializedName("packageName")
    private String packageName; // 包名

    @SerializedName("version")
    private String version; // 版本名

    /**
     * Primitive fields such as this one keep their Java default, 0 or false, when the JSON has no
     * matching key.
     */
    @SerializedName("versionCode")
    private int versionCode; // 版本号

    /**
     * A long, so sizes above 2147483647 bytes still fit.
     */
    @SerializedName("apkSize")
    private long apkSize; // 安装包大小(字节)

    @SerializedName("downloadUrl")
    private String downloadUrl; // 下载地址

    /**
     * Kept as the text the server sends; this type performs no check against it.
     */
    @SerializedName("md5")
    private String md5;

    /**
     * A string rather than a number, taken from the JSON as is.
     */
    @SerializedName("crc32")
    private String crc32;

    /**
     * An int in the JSON, not a boolean; read it through isDownload().
     */
    @SerializedName("isDownload")
    private int isDownload; // 是否可以下载(1: 可以)

    @SerializedName("downType")
    private int downType; // 下载类型

    @SerializedName("installType")
    private int installType; // 安装类型(1: 零流量更新)

    @SerializedName("downloadCount")
    private int downloadCount; // 下载次数

    @SerializedName("resType")
    private int resType; // 资源类型(2: 游戏试玩  4: 视频)

    @SerializedName("sourceType")
    private int sourceType; // 来源类型(4: 广告)

    @SerializedName("animationType")
    private int animationType; // 图标动画类型

    /**
     * A missing key leaves this false.
     */
    @SerializedName("alwaysShow")
    private boolean alwaysShow; // 已安装时是否依然显示

    @SerializedName("type")
    private int type; // 类型

    /**
     * Nothing here splits the string; callers receive the raw comma-separated text.
     */
    @SerializedName("tags")
    private String tags; // 标签(逗号分隔)

    @SerializedName("author")
    private String author; // 开发者

    @SerializedName("language")
    private String language; // 语言

    @SerializedName("giftNum")
    private int giftNum; // 礼包数量

    @SerializedName("treasure")
    private int treasure; // 宝典数量

    @SerializedName("screenType")
    private String screenType; // 试玩屏幕方向

    /**
     * The list fields stay null when the key is absent; Gson does not create an empty list.
     */
    @SerializedName("labels")
    private ArrayList<Label> labels; // 标签列表

    @SerializedName("operation")
    private ClickOperation operation; // 点击操作

    @SerializedName("playInfo")
    private PlayInfo playInfo; // 试玩信息

    @SerializedName("screens")
    private ArrayList<Screenshot> screens; // 截图

    @SerializedName("videoList")
    private ArrayList<VideoInfo> videoList; // 视频列表

    /**
     * Each nested AppInfo is deserialized the same way and can carry its own relativeInfos, so
     * serialization follows that nesting.
     */
    @SerializedName("relativeInfos")
    private ArrayList<AppInfo> relativeInfos; // 相关推荐

    /*
     * 客户端数据
     */
    private String cardId; // 所在卡片ID

    private int cardType; // 所在卡片类型

    private int position; // 在卡片中的位置

    /**
     * Kept apart from position, so a download-state refresh can record a position without
     * overwriting the one in the card.
     */
    private int tempCardPosition; // 刷新下载状态时所在卡片的位置

    private int currentPageId; // 当前页面ID

    private int fromPageId; // 来源页面ID

    /**
     * -11 is the only value named here; the state is 0 until a setter runs.
     */
    private int downloadState; // 下载状态(-11: 等待广告数据)

    /**
     * Text, not a number, so it can hold the percent sign.
     */
    private String downloadProgress; // 下载进度(如 "35%")

    private int isUpdate; // 是否为更新下载(1: 已安装其它版本)

    private int ignoreUpdate; // 是否忽略更新

    private String extraClassName; // 附加数据的类名

    private String extraJsonValue; // 附加数据(JSON)

    private int x; // 点击时图标在屏幕上的位置, 小于 0 时不做详情页动画

    private int y;

    private int iconSize; // 点击时图标的大小

    /**
     * Pairs with downloadState -11, which marks the same wait; it stays 0 until set.
     */
    private long startWaitTime; // 开始等待广告数据的时间

    /**
     * -1 is a marker rather than a time, so code that reads this as a time must test for it first.
     */
    private long lastUseTime; // 最后使用时间(-1: 黑名单)

    private String lastUseTimeDesc; // 最后使用时间描述

    /**
     * Transient, so both Java serialization and Gson skip it; it is null in any deserialized copy
     * and must be set again.
     */
    private transient Drawable nativeIcon; // 本地已安装应用的图标


    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getApkSize() {
        return apkSize;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getCrc32() {
        return crc32;
    }

    public void setCrc32(String crc32) {
        this.crc32 = crc32;
    }

    /**
     * 只有 1 表示可以下载, 未下发时(0)不可下载
     */
    public boolean isDownload() {
        return isDownload == 1;
    }

    /**
     * Takes the raw int; only 1 makes isDownload() return true.
     */
    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getDownType() {
        return downType;
    }

    public void setDownType(int downType) {
        this.downType = downType;
    }

    public int getInstallType() {
        return installType;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getResType() {
        return resType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getAnimationType() {
        return animationType;
    }

    public boolean isAlwaysShow() {
        return alwaysShow;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTags() {
        return tags;
    }

    public String getAuthor() {
        return author;
    }

    public String getLanguage() {
        return language;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getTreasure() {
        return treasure;
    }

    public String getScreenType() {
        return screenType;
    }

    /**
     * Returns the stored list itself rather than a copy, as getScreens, getVideoList and
     * getRelativeInfos also do, so changes through it change this object.
     */
    public ArrayList<Label> getLabels() {
        return labels;
    }

    public ClickOperation getOperation() {
        return operation;
    }

    public void setOperation(ClickOperation operation) {
        this.operation = operation;
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public ArrayList<Screenshot> getScreens() {
        return screens;
    }

    public ArrayList<VideoInfo> getVideoList() {
        return videoList;
    }

    /**
     * Null when the server omits the key.
     */
    public ArrayList<AppInfo> getRelativeInfos() {
        return relativeInfos;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getTempCardPosition() {
        return tempCardPosition;
    }

    public void setTempCardPosition(int tempCardPosition) {
        this.tempCardPosition = tempCardPosition;
    }

    public int getCurrentPageId() {
        return currentPageId;
    }

    public void setCurrentPageId(int currentPageId) {
        this.currentPageId = currentPageId;
    }

    public int getFromPageId() {
        return fromPageId;
    }

    public void setFromPageId(int fromPageId) {
        this.fromPageId = fromPageId;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public String getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(String downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getIgnoreUpdate() {
        return ignoreUpdate;
    }

    public void setIgnoreUpdate(int ignoreUpdate) {
        this.ignoreUpdate = ignoreUpdate;
    }

    public String getExtraClassName() {
        return extraClassName;
    }

    public void setExtraClassName(String extraClassName) {
        this.extraClassName = extraClassName;
    }

    public String getExtraJsonValue() {
        return extraJsonValue;
    }

    public void setExtraJsonValue(String extraJsonValue) {
        this.extraJsonValue = extraJsonValue;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }

    public long getStartWaitTime() {
        return startWaitTime;
    }

    public void setStartWaitTime(long startWaitTime) {
        this.startWaitTime = startWaitTime;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public String getLastUseTimeDesc() {
        return lastUseTimeDesc;
    }

    public void setLastUseTimeDesc(String lastUseTimeDesc) {
        this.lastUseTimeDesc = lastUseTimeDesc;
    }

    /**
     * Null after deserialization, because the field is transient.
     */
    public Drawable getNativeIcon() {
        return nativeIcon;
    }

    public void setNativeIcon(Drawable nativeIcon) {
        this.nativeIcon = nativeIcon;
    }
}
