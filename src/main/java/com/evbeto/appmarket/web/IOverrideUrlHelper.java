/*
 * MWebView's shouldOverrideUrlLoading returns this result; without a helper it returns false.
 */
package com.evbeto.appmarket.web;

import android.webkit.WebView;

/**
 * 决定 {@link MWebView} 里的跳转：返回 true 表示已处理，页面不再加载该地址
 */
public interface IOverrideUrlHelper {

    boolean handleOverrideUrl(WebView webView, String url);
}
