/*
 * Getters for the play-related fields of a parsed record: video quality, the select-user flag,
 * package name, score, count and times.
 */
package com.sdk.cloud.helper;

import com.sdk.lib.ui.abs.delegate.IAbsParserHelper;

/**
 * Description：试玩解析帮助类
 */
public interface IPlayGameHelper extends IAbsParserHelper {

    int getPlayVideoQuality();

    int getPlaySelectUser();

    String getPlayPackageName();

    int getPlayScore();

    long getPlayShowDownloadTime();

    int getPlayCount();

    long getPlayTime();

}
