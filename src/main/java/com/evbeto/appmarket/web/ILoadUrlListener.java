/*
 * MWebView calls each method from the matching WebViewClient callback, only when a listener is
 * set.
 */
package com.evbeto.appmarket.web;

/**
 * {@link MWebView} 页面加载进度回调
 */
public interface ILoadUrlListener {

    void onLoadStart();

    void onLoadFinish();

    void onLoadError();
}
