/*
 * Turns an IHttpRequest into the final address and body text. Because getDispatcher returns this,
 * the same object both formats and sends, and subclasses supply the verb methods. getUrl chooses
 * the host; formatUrl joins host and path and, for GET and DOWNLOAD, appends url-encoded params.
 * WebSocket addresses instead append params directly after the ws host.
 */
package com.sdk.lib.net.http;

import android.content.Context;

import com.sdk.lib.net.HttpHelper;
import com.sdk.lib.net.delegate.IHttpDispatcher;
import com.sdk.lib.net.delegate.IHttpParser;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.util.JsonParseUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 组装请求地址和请求体，子类（ConnectorDispatcher）负责发出请求，所以解析器本身就是分发器。
 * 以http://或https://开头的地址原样使用，其它地址拼在HttpHelper.getHost()之后。
 */
public abstract class BaseHttpParser implements IHttpParser, IHttpDispatcher {

    @Override
    public String getUrl(Context context, IHttpRequest request) {
        String url = request.getUrl();
        // Absolute addresses are given an empty host, so formatUrl adds neither a prefix nor a
        // slash. The request url must not be null here.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return formatUrl(context, "", request).toString();
        }
        return formatUrl(context, getHost(), request).toString();
    }

    /**
     * GET不写请求体，参数拼到地址后面
     */
    @Override
    public StringBuilder formatUrl(Context context, String host, IHttpRequest request) {
        StringBuilder sb = new StringBuilder(host);
        String url = request.getUrl();
        // A single slash is added only when neither side supplies one. For example, host "h" and
        // url "p" give "h/p", while "h/" and "p" give "h/p" as well.
        if (host.length() > 0 && !host.endsWith("/") && !url.startsWith("/")) {
            sb.append('/');
        }
        sb.append(url);
        if (request.getMethod().isGet()) {
            // & is chosen when the url already carries a query. For example, "list?a=1" with
            // params {b:2} gives "list?a=1&b=2".
            appendQuery(sb, request.getParams(), url.contains("?") ? "&" : "?");
        }
        return sb;
    }

    @Override
    public String getWsUrl(Context context, IHttpRequest request) {
        return formatWsUrl(context, getWsHost(), request).toString();
    }

    /**
     * 长连接地址以"?"结尾，参数直接拼在后面
     */
    @Override
    public StringBuilder formatWsUrl(Context context, String host, IHttpRequest request) {
        StringBuilder sb = new StringBuilder(host);
        // With an empty start string, the first parameter is appended directly after the host with
        // no separator.
        appendQuery(sb, request.getParams(), "");
        return sb;
    }

    /**
     * 参数为空时返回""，不写请求体
     */
    @Override
    public String parseParams(Context context, IHttpRequest request) {
        return JsonParseUtil.getTargetJsonString(request.getParams());
    }

    @Override
    public String getWsHost() {
        return HttpHelper.getWsHost();
    }

    @Override
    public String getHost() {
        return HttpHelper.getHost();
    }

    @Override
    public IHttpDispatcher getDispatcher() {
        return this;
    }

    private void appendQuery(StringBuilder sb, HashMap<String, Object> params, String start) {
        if (params == null || params.isEmpty()) {
            return;
        }
        // After the first written entry the separator becomes &. Entry order follows HashMap
        // iteration, not insertion order.
        String separator = start;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                separator = "&";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
