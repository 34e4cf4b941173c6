package com.evbeto.appmarket.ad;

/**
 * Stand-in for the ad module's data (the module is not rebuilt here).
 * 广告应用的下载信息。随下载任务以 JSON 保存（Gson，字段名即属性名），安装与下载日志时再还原。
 */
public class AdAppData {

    private String versionName;
    private String versionCode;
    private long fileSize;
    private String fileS3path;
    private String md5;

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileS3path() {
        return fileS3path;
    }

    public String getMd5() {
        return md5;
    }
}
