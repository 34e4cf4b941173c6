package com.sdk.lib.net.response;

import com.sdk.lib.net.RequestParams;

/**
 * 请求结果回调。status：1 收到回复，2 请求失败，4 无网络（HttpDispatcher.preCheck）。
 */
public interface OnDataResponseListener<T> {

    /**
     * 在主线程回调；data为解析结果，失败或无网络时为null
     */
    void onResponse(int status, int requestCode, T data);

    /**
     * 请求附带的请求头和参数，可以为null
     */
    RequestParams getParam();
}
