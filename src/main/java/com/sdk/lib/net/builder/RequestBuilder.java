/*
 * Collects the parts of one HTTP request through chained setters, each of which returns the same
 * instance, and hands them back through the IHttpRequest getters that the task and parser read.
 * Nothing is validated: url, header and params may be left null, and the content stream and files
 * array are stored exactly as passed. The build overloads set parse, pageId and url together. The
 * String overload also turns non-empty text into a byte-stream body.
 */
package com.sdk.lib.net.builder;

import android.text.TextUtils;

import com.sdk.lib.net.delegate.IDispatcher;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.http.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 以链式调用组装请求，组装出的对象本身就是IHttpRequest。方法默认为GET。
 */
public class RequestBuilder implements IHttpRequest {

    private String url;
    /**
     * With the default GET, params are appended to the query string by BaseHttpParser.formatUrl
     * and no body is written.
     */
    private HttpMethod method = HttpMethod.GET;
    private Class parse;
    private int pageId;
    private HashMap<String, String> header;
    private HashMap<String, Object> params;
    private InputStream content;
    private String[] files;

    private RequestBuilder() {
    }

    /**
     * 每次调用都新建一个请求
     */
    public static RequestBuilder get(IDispatcher dispatcher) {
        return new RequestBuilder();
    }

    public RequestBuilder method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public RequestBuilder parser(Class parse) {
        this.parse = parse;
        return this;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder content(InputStream content) {
        this.content = content;
        return this;
    }

    public RequestBuilder files(String[] files) {
        this.files = files;
        return this;
    }

    /**
     * This overwrites any parse or url set earlier with parser() or url(). pageId can only be set
     * through these build methods.
     */
    public RequestBuilder build(Class parse, int pageId, String url) {
        this.parse = parse;
        this.pageId = pageId;
        this.url = url;
        return this;
    }

    /**
     * content作为请求体原样发出；为空时发送参数
     */
    public RequestBuilder build(Class parse, String content, int pageId, String url) {
        // Empty or null text leaves alone any stream already set with content(). For example,
        // content(stream).build(cls, "", 1, u) still sends stream.
        if (!TextUtils.isEmpty(content)) {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            this.content = new ByteArrayInputStream(content.getBytes());
        }
        return build(parse, pageId, url);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public HttpMethod getMethod() {
        return method;
    }

    @Override
    public Class getParse() {
        return parse;
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public HashMap<String, String> getHeader() {
        return header;
    }

    /**
     * Header and params have no chained setter. They are set on the finished request, and each
     * call replaces the whole map.
     */
    @Override
    public void setHeader(HashMap<String, String> header) {
        this.header = header;
    }

    @Override
    public HashMap<String, Object> getParams() {
        return params;
    }

    @Override
    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }

    @Override
    public InputStream getContent() {
        return content;
    }

    @Override
    public String[] getFiles() {
        return files;
    }
}
