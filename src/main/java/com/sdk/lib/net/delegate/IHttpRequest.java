/*
 * Read side of a request, shared by the builder, the parser and the task. url, method and parse
 * decide how the request is sent and decoded, while header and params can still be replaced after
 * construction.
 */
package com.sdk.lib.net.delegate;

import com.sdk.lib.net.http.HttpMethod;

import java.io.InputStream;
import java.util.HashMap;

/**
 * 一次请求的全部信息：地址、方法、解析类、请求头、参数和请求体。
 */
public interface IHttpRequest {

    String getUrl();

    HttpMethod getMethod();

    /**
     * 解析返回数据使用的类（AbsBean的子类）
     */
    Class getParse();

    /**
     * 请求Id，也是解析结果的当前页面Id
     */
    int getPageId();

    HashMap<String, String> getHeader();

    void setHeader(HashMap<String, String> header);

    HashMap<String, Object> getParams();

    void setParams(HashMap<String, Object> params);

    /**
     * 请求体数据流，不为空时代替参数写入
     */
    InputStream getContent();

    /**
     * 上传的文件路径
     */
    String[] getFiles();
}
