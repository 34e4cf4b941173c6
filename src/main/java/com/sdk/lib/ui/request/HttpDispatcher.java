/*
 * A process-wide dispatcher that turns HTTP calls into tasks on a lazily built HttpClient. The
 * listener-based methods (get, two post overloads, put, delete and upload) run preCheck first.
 * They then build a request through RequestBuilder, copy headers and extras from the listener's
 * RequestParams, and enqueue the task with the listener. Finally they record the task in a
 * SparseArray under its request id, so that cancle and cancleAll can reach it. The other two post
 * overloads and download execute a task and return its Response without recording it. getInstance
 * keeps one instance that holds the application context.
 */
package com.sdk.lib.ui.request;

import android.content.Context;
import android.util.SparseArray;

import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.builder.RequestBuilder;
import com.sdk.lib.net.delegate.IDispatcher;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.delegate.ITask;
import com.sdk.lib.net.exec.HttpClient;
import com.sdk.lib.net.http.HttpMethod;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class HttpDispatcher implements IDispatcher {

    /**
     * Maps each request id to the latest task started with that id. A new request with the same id
     * replaces the earlier entry, and nothing in this class ever removes entries.
     */
    private SparseArray<ITask> tasks = new SparseArray<>();

    /**
     * Taken as the application context, so the long-lived singleton does not keep a shorter-lived
     * Activity or Service alive.
     */
    private Context context;
    private HttpClient client;

    private static HttpDispatcher instance;

    private HttpDispatcher(){
        getTasks();
        getClient();
    }

    private HttpDispatcher(Context context) {
        this.context = context.getApplicationContext();
        getTasks();
        getClient();
    }

    /**
     * Double-checked lazy creation: the unlocked read is a fast path, and the second check inside
     * the lock stops two threads from both constructing an instance. The first caller's context is
     * the one kept, and later calls ignore their argument.
     */
    public static HttpDispatcher getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (HttpDispatcher.class) {
            if (instance != null) {
                return instance;
            }
            return instance = new HttpDispatcher(context);
        }
    }

    @Override
    public boolean cancle(int requestId) {
        try {
            ITask iTask = getTasks().get(requestId);
            if (iTask != null) {
                iTask.cancle();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean cancleAll() {
        try {
            // cancle catches its own exceptions, so this loop returns true even when individual
            // cancellations fail.
            for (int i = 0; i < getTasks().size(); i++) {
                cancle(getTasks().keyAt(i));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void get(Class cls, int requestId, String url, OnDataResponseListener listener) {
        // Nothing is sent when preCheck fails: a null listener is rejected silently, and a missing
        // network is reported through the listener.
        if (preCheck(requestId, listener)) {
            IHttpRequest request = RequestBuilder.get(this)
                    .method(HttpMethod.GET).build(cls, requestId, url);
            RequestParams param = listener.getParam();
            if (param != null) {
                // The headers are cast to a raw HashMap for setHeader, so getHeaders must return a
                // HashMap or this line throws ClassCastException.
                request.setHeader((HashMap) param.getHeaders());
                request.setParams(param.getExtras());
            }
            ITask iTask = getClient().newTask(context, request);
            // The task is enqueued before it is recorded, so a cancel for this id that arrives
            // between these two calls finds no task.
            iTask.enqueue(listener);
            getTasks().put(requestId, iTask);
        }
    }

    @Override
    public void post(Class cls, String content, int requestId, String url, OnDataResponseListener listener) {
        if (preCheck(requestId, listener)) {
            IHttpRequest request = RequestBuilder.get(this)
                    .method(HttpMethod.POST).build(cls, content, requestId, url);
            RequestParams param = listener.getParam();
            if (param != null) {
                request.setHeader((HashMap) param.getHeaders());
                request.setParams(param.getExtras());
            }
            ITask iTask = getClient().newTask(context, request);
            iTask.enqueue(listener);
            getTasks().put(requestId, iTask);
        }
    }

    @Override
    public void post(Class cls, int requestId, String url, OnDataResponseListener listener) {
        if (preCheck(requestId, listener)) {
            IHttpRequest request = RequestBuilder.get(this)
                    .method(HttpMethod.POST).build(cls, requestId, url);
            RequestParams param = listener.getParam();
            if (param != null) {
                request.setHeader((HashMap) param.getHeaders());
                request.setParams(param.getExtras());
            }
            ITask iTask = getClient().newTask(context, request);
            iTask.enqueue(listener);
            getTasks().put(requestId, iTask);
        }
    }

    @Override
    public void put(Class cls, int requestId, String url, OnDataResponseListener listener) {
        if (preCheck(requestId, listener)) {
            IHttpRequest request = RequestBuilder.get(this)
                    .method(HttpMethod.PUT).build(cls, requestId, url);
            RequestParams param = listener.getParam();
            if (param != null) {
                request.setHeader((HashMap) param.getHeaders());
                request.setParams(param.getExtras());
            }
            ITask iTask = getClient().newTask(context, request);
            iTask.enqueue(listener);
            getTasks().put(requestId, iTask);
        }
    }

    @Override
    public void delete(Class cls, int requestId, String url, OnDataResponseListener listener) {
        if (preCheck(requestId, listener)) {
            IHttpRequest request = RequestBuilder.get(this)
                    .method(HttpMethod.DELETE).build(cls, requestId, url);
            RequestParams param = listener.getParam();
            if (param != null) {
                request.setHeader((HashMap) param.getHeaders());
                request.setParams(param.getExtras());
            }
            ITask iTask = getClient().newTask(context, request);
            iTask.enqueue(listener);
            getTasks().put(requestId, iTask);
        }
    }

    @Override
    public boolean preCheck(int requestId, OnDataResponseListener listener) {
        if (listener != null) {
            if (!NetworkUtil.isNetWorking(context)) {
                // 4: 无网络
                listener.onResponse(4, requestId, null);
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public Response post(Class cls, int requestId, String url, RequestParams param) throws IOException {
        IHttpRequest request = RequestBuilder.get(this)
                .method(HttpMethod.POST).build(cls, requestId, url);
        if (param != null) {
            request.setHeader((HashMap) param.getHeaders());
            request.setParams(param.getExtras());
        }
        ITask iTask = getClient().newTask(context, request);
        return iTask.execute();
    }

    /**
     *
     * @param cls  解析数据使用的Result类
     * @param requestId 请求Id
     * @param url   请求地址
     * @param path  文件路径
     * @param listener OnDataResponseListener
     */
    @Override
    public void upload(Class cls, int requestId, String url, String[] path, OnDataResponseListener listener) throws IOException {
        // The three multipart headers, with the boundary *****, are added to the listener's own
        // RequestParams, so they remain on that object after this call. When getParam returns
        // null, neither these headers nor any params are set.
        if (preCheck(requestId, listener)) {
            IHttpRequest request = RequestBuilder.get(this)
                    .method(HttpMethod.POST).build(cls, requestId, url).files(path);
            RequestParams param = listener.getParam();
            if (param != null) {
                param.addHeader("Connection", "Keep-Alive");
                param.addHeader("Charset", "UTF-8");
                param.addHeader("Content-Type", "multipart/form-data;boundary=*****");
                request.setHeader((HashMap) param.getHeaders());
                request.setParams(param.getExtras());
            }
            ITask iTask = getClient().newTask(context, request);
            iTask.enqueue(listener);
            getTasks().put(requestId, iTask);
        }
    }

    @Override
    public Response post(Class cls, String url, InputStream is, RequestParams param) throws IOException {
        IHttpRequest request = RequestBuilder.get(this)
                .method(HttpMethod.POST).parser(cls).url(url).content(is);
        request.setHeader((HashMap) param.getHeaders());
        ITask iTask = getClient().newTask(context, request);
        return iTask.execute();
    }

    @Override
    public Response download(IHttpRequest request) throws IOException {
        ITask iTask = getClient().newTask(context, request);
        return iTask.execute();
    }

    @Override
    public SparseArray<ITask> getTasks() {
        if (tasks == null)
            tasks = new SparseArray<>();
        return tasks;
    }

    @Override
    public HttpClient getClient() {
        if (client == null)
            client = new HttpClient.Builder().build();
        return client;
    }
}
