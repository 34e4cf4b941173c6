/*
 * Maps each verb to the method string sent on the wire. DOWNLOAD reuses "GET", so value() alone
 * cannot tell the two apart; isDownload has to be used.
 */
package com.sdk.lib.net.http;

/**
 * 请求方法。DOWNLOAD以GET发出，返回的数据流不读取，直接交给下载方。
 */
public enum HttpMethod {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE"),
    DOWNLOAD("GET");

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * 不写请求体的方法：GET和DOWNLOAD
     */
    public boolean isGet() {
        return this == GET || this == DOWNLOAD;
    }

    public boolean isDownload() {
        return this == DOWNLOAD;
    }
}
