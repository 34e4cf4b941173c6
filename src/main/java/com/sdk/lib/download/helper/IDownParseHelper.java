/*
 * Read-only accessors describing one downloadable item, from which a download task is built.
 * Implementers supply identifiers, URLs, checksums, version data and where the download started.
 */
package com.sdk.lib.download.helper;

/**
 * 可转换为下载任务的数据（DownloadTask.convert）。取值与IDownloadLogListener相同，
 * 但页面Id为int，另有列表位置、文件夹和搜索来源等取值。
 */
public interface IDownParseHelper {

    int getDownType();

    int getDownState();

    long getDownSize();

    int getDownPageId();

    int getDownFromId();

    String getDownSubjectId();

    String getDownGameId();

    String getDownImageUrl();

    String getDownApkUrl();

    String getDownPackageName();

    String getDownCrc32();

    /**
     * Unlike its neighbours this getter has no Down prefix; it gives the MD5 that sits alongside
     * the CRC32 from getDownCrc32.
     */
    String getMd5();

    int getDownMimeType();

    int getDownVersionCode();

    String getDownVersionName();

    int getAdType();

    int getIsUpdate();

    String getDownsId();

    String getDownTitle();

    String getExtraClassName();

    String getExtraJsonValue();

    int getDownPosition();

    int getDownFolderId();

    int getDownSearchSrcType();

    String getDownSearchWord();
}
