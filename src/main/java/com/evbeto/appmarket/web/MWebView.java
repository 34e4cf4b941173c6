/*
 * Configures itself in init: JavaScript and DOM storage are on, and one WebViewClient forwards
 * page start, finish and error to the optional ILoadUrlListener and asks the optional
 * IOverrideUrlHelper about each navigation. The listener and helper are read when each callback
 * fires, so setting them after construction still applies to later events. loadUrl adds an
 * open-view log only after setFromInfo has supplied a non-null id.
 */
package com.evbeto.appmarket.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sdk.cloud.log.AppLogUtil;

/**
 * 应用内网页。加载过程报给 {@link ILoadUrlListener}，页面内跳转先交给 {@link IOverrideUrlHelper}，
 * 没有设置时在本页内打开。
 */
public class MWebView extends WebView {

    private ILoadUrlListener loadUrlListener;
    private IOverrideUrlHelper overrideUrlHelper;
    /**
     * Set by setFromInfo. Until then from and type stay 0 and id stays null, which turns logging
     * off.
     */
    private int from;
    private String id;
    private int type;

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadUrlListener != null) {
                    loadUrlListener.onLoadStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadUrlListener != null) {
                    loadUrlListener.onLoadFinish();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 只报主页面的错误，页面里某张图片加载失败不算
                if (loadUrlListener != null) {
                    loadUrlListener.onLoadError();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the url itself. So without a helper, or
                // when the helper returns false, navigation stays inside this view.
                return overrideUrlHelper != null && overrideUrlHelper.handleOverrideUrl(view, url);
            }
        });
    }

    public void setLoadUrlListener(ILoadUrlListener listener) {
        this.loadUrlListener = listener;
    }

    public void setOverrideUrlHelper(IOverrideUrlHelper helper) {
        this.overrideUrlHelper = helper;
    }

    /**
     * 来源页、内容 id 与页面类型，打开网址时记入页面打开日志
     */
    public void setFromInfo(int from, String id, int type) {
        this.from = from;
        this.id = id;
        this.type = type;
    }

    @Override
    public void loadUrl(String url) {
        // The log is written after loading is requested and on every call, including repeated
        // loads of the same url.
        super.loadUrl(url);
        // 没有设置来源信息的页面（如视频页）不记
        if (id != null) {
            AppLogUtil.addOpenViewLog(getContext(), type, from, id);
        }
    }
}
