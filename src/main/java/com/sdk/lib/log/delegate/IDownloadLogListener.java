/*
 * Declares only getters through which a download record exposes its type, state, size,
 * identifiers, image and APK URLs, package name, checksums, version data, ad and update flags,
 * title, and extra class name and JSON.
 */
package com.sdk.lib.log.delegate;

public interface IDownloadLogListener {

    int getDownType();

    int getDownState();

    long getDownSize();

    long getDownPageId();

    long getDownFromId();

    String getDownSubjectId();

    String getDownGameId();

    String getDownImageUrl();

    String getDownApkUrl();

    String getDownPackageName();

    String getDownCrc32();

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

}
