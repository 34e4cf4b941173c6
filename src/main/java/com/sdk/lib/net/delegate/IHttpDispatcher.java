/*
 * Defines how a built request is sent. There is one method per HTTP verb, each taking the already
 * formatted url and returning a Response, plus cancellation by request and a socket entry point.
 */
package com.sdk.lib.net.delegate;

import android.content.Context;

import com.sdk.lib.net.response.Response;
import com.sdk.lib.net.socket.SocketListener;

/**
 * 按请求方法把请求交给连接器执行。
 */
public interface IHttpDispatcher {

    Response get(Context context, String url, IHttpRequest request);

    Response post(Context context, String url, IHttpRequest request);

    Response put(Context context, String url, IHttpRequest request);

    Response delete(Context context, String url, IHttpRequest request);

    void cancle(Context context, IHttpRequest request);

    void socket(Context context, String url, int instanceId, Class clazz, SocketListener socketListener);
}
