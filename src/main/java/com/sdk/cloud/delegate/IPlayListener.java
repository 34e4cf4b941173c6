/*
 * Read-only accessors a caller implements to hand over what a play session needs: page ids and
 * position, display data, download and package details, counts and times, and video quality and
 * screen orientation.
 */
package com.sdk.cloud.delegate;

public interface IPlayListener {
    int getPlayCurrentPageId();
    int getPlayFromPageId();
    int getPlayPosition();
    String getPlayIcon();
    String getPlayName();
    String getPlaySdesc();
    String getPlayLanguage();
    String getPlayApkUrl();
    long getPlaySize();
    String getPlayMd5();
    int getPlayDownType();
    String getPlayGameId();
    String getPlaySubjectId();
    String getPlaySId();
    int getPlayDownloadState();
    String getPlayPackageName();
    int getPlayVersionCode();
    String getPlayVersionName();
    String getPlayCrc32();
    int getPlayCount();
    int getPlayIsSelectUser();
    long getPlayShowDownloadTime();
    long getPlayTime();
    String getPlayTagWord();
    String getPlayClassifyName();
    int getVideoQuality();
    int getPlayScreenOriention();
}
