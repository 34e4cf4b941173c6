// Stand-in for RxEasyHttp's FilterUtil (com.zhouyou:rxeasyhttp, not served by any registry).
// RequestEncryptInterceptor sends flagged URLs as they are (no appkey, no encryption).
package com.zhouyou.http.utils;

import okhttp3.HttpUrl;

public class FilterUtil {

    /**
     * 是否广告链接：路径中有一段正好是 "ad"（按段比较，所以 upgrade、homeImageAd 这类路径不算）。
     */
    public static boolean isContainsAdStr(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return false;
        }
        for (String segment : httpUrl.pathSegments()) {
            if ("ad".equalsIgnoreCase(segment)) {
                return true;
            }
        }
        return false;
    }
}
