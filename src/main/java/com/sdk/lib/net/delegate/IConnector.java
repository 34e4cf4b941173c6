/*
 * Contract for a low-level HTTP connector: the verb methods front sendRequest, and the other
 * methods are the steps sendRequest runs against one open connection. In BaseConnector these steps
 * run as getHttpConnection, setConnectionProperty with setRequestHeader, the body-writing methods,
 * getHttpResponseHeader, then getHttpInputStream and readContentFromResponse.
 */
package com.sdk.lib.net.delegate;

import android.content.Context;

import com.sdk.lib.net.http.HttpMethod;
import com.sdk.lib.net.response.Response;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public interface IConnector<T> {
    public Response<T> get(Context context, String url, IHttpRequest request);

    public Response<T> post(Context context, String url, String data, IHttpRequest request);

    public Response<T> put(Context context, String url, String data, IHttpRequest request);

    public Response<T> delete(Context context, String url, String data, IHttpRequest request);

    public void cancle(Context context, IHttpRequest request);

    public Response<T> sendRequest(Context context, String url, String data, IHttpRequest request);

    /**
     * Returns nothing; the implementation keeps the opened connection for the later steps.
     */
    public void getHttpConnection(Context context, String urlString) throws Exception;

    /**
     * Header names in the map are expected in lower case, as getHttpResponseHeader produces them.
     */
    public InputStream getHttpInputStream(Map<String, String> headers) throws Exception;

    public void setConnectionProperty(HashMap<String, String> header, HttpMethod method) throws Exception;

    public String readContentFromResponse(InputStream inputStream) throws IOException;

    public void writeFileBody(DataOutputStream dos, String[] files) throws IOException;

    public void writeStringBody(DataOutputStream dos, String data) throws IOException;

    public void writeStreamBody(DataOutputStream dos, InputStream is) throws IOException;

    public void setRequestHeader(HashMap<String, String> header, HttpMethod method);

    public Map<String, String> getHttpResponseHeader();

    public void setTimeOut(int timeOut);

    public void setRequestTimes(int times);

}
