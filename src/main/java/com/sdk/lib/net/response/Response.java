/*
 * Filled in by the connector. setResponseCode decides status, parse stores the raw text and
 * decodes it into result, and the stream, length and redirect setters carry download and redirect
 * details.
 */
package com.sdk.lib.net.response;

import com.sdk.lib.ui.abs.bean.AbsBean;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 一次请求的结果。status为1表示收到了服务器的回复（200或206），为2表示没有收到回复：
 * 连接失败、异常或其它返回码时BaseConnector构造的错误结果也经过parse，但不会是1。
 * result是解析类解析出的对象，data是服务器返回的原始字符串；下载时保存数据流。
 */
public class Response<T> {

    /**
     * Starts at 2, so a Response that never receives setResponseCode reports failure.
     */
    private int status = 2;
    private int responseCode;
    private T result;
    private String data;
    private InputStream inputStream;
    private int contentLength = -1;
    private String redirectUrl;

    /**
     * 用解析类（AbsBean的子类，需有无参构造）解析返回字符串，解析结果的当前页面Id为pageId。
     */
    @SuppressWarnings("unchecked")
    public Response<T> parse(Class parse, String data, int pageId) {
        this.data = data;
        // Any failure is caught and leaves result unchanged (null unless set earlier), while data
        // and status keep their values. Failures include a null class, a missing no-arg
        // constructor, a class that is not an AbsBean, or a parse error.
        try {
            AbsBean bean = (AbsBean) parse.newInstance();
            bean.setDownCurrentPageId(pageId);
            result = (T) bean.parse(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public int getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }

    public String getData() {
        return data;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * 只有真正从服务器拿到的返回码才会设置到这里，200和206（断点续传）算作收到回复。
     */
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
        // For example, 200 or 206 gives status 1, while 304 or 500 gives status 2.
        status = (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) ? 1 : 2;
    }
}
