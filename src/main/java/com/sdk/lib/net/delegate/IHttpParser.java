/*
 * Builds request URLs and Ws URLs from a host and an IHttpRequest, turns request parameters into a
 * body string as ConnectorDispatcher does for put, post and delete, and supplies the dispatcher.
 */
package com.sdk.lib.net.delegate;

import android.content.Context;

public interface IHttpParser<T> {

    String getUrl(Context context, IHttpRequest request);

    StringBuilder formatUrl(Context context, String host, IHttpRequest request);

    String getWsUrl(Context context, IHttpRequest request);

    StringBuilder formatWsUrl(Context context, String host, IHttpRequest request);

    String parseParams(Context context, IHttpRequest request);

    String getWsHost();

    String getHost();
    
    IHttpDispatcher getDispatcher();
}
