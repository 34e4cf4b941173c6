/*
 * The single hand-off point between the worker thread that produced a Response and whoever
 * consumes it.
 */
package com.sdk.lib.net.delegate;

import com.sdk.lib.net.response.Response;

import java.io.IOException;

/**
 * 把请求线程上得到的Response转交给处理者（AsyncResponseHandler转到它的Looper上）。
 */
public interface IResponseHandler {

    void sendResponseMessage(Response response) throws IOException;
}
