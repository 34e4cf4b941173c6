/*
 * Wraps one request. execute resolves the url and verb through the shared parser and blocks on the
 * dispatcher. enqueue runs execute on the pool and passes the Response to an AsyncResponseHandler
 * bound to the main looper; its onSuccess calls handleResponse. cancled is volatile because cancle
 * may be called on one thread while the pool thread and the main thread read the flag. The flag is
 * checked before the request starts and again before the listener is called.
 */
package com.sdk.lib.net.exec;

import android.content.Context;
import android.os.Looper;

import com.sdk.lib.net.delegate.IHttpDispatcher;
import com.sdk.lib.net.delegate.IHttpParser;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.delegate.IResponseHandler;
import com.sdk.lib.net.delegate.ITask;
import com.sdk.lib.net.handler.AsyncResponseHandler;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * 一个请求的任务：execute在调用线程上同步执行；enqueue在线程池里执行，结果回到主线程交给listener。
 * 取消后不再回调。
 */
class HttpTask implements ITask {

    private final Context context;
    private final IHttpParser parser;
    private final ExecutorService executor;
    private final IHttpRequest request;
    private volatile boolean cancled;
    private OnDataResponseListener listener;

    HttpTask(Context context, IHttpParser parser, ExecutorService executor, IHttpRequest request) {
        this.context = context;
        this.parser = parser;
        this.executor = executor;
        this.request = request;
    }

    @Override
    public boolean isCancled() {
        return cancled;
    }

    @Override
    public ITask get() {
        return this;
    }

    /**
     * GET和DOWNLOAD走get，其它方法各走各的
     */
    @Override
    public Response execute() throws IOException {
        IHttpDispatcher dispatcher = parser.getDispatcher();
        String url = parser.getUrl(context, request);
        switch (request.getMethod()) {
            case POST:
                return dispatcher.post(context, url, request);
            case PUT:
                return dispatcher.put(context, url, request);
            case DELETE:
                return dispatcher.delete(context, url, request);
            default:
                return dispatcher.get(context, url, request);
        }
    }

    @Override
    public void enqueue(OnDataResponseListener listener) {
        // The listener is kept on the task, so a second enqueue replaces the listener that will
        // receive results still in flight.
        this.listener = listener;
        final IResponseHandler responseHandler = new AsyncResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(Response response) {
                handleResponse(response);
            }
        };
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // This check only skips requests that have not started. A cancel that arrives
                // later is filtered out in handleResponse instead.
                if (cancled) {
                    return;
                }
                try {
                    responseHandler.sendResponseMessage(execute());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 在主线程回调；没有结果时状态为2（请求失败）
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleResponse(Response response) {
        if (cancled || listener == null) {
            return;
        }
        if (response == null) {
            listener.onResponse(2, request.getPageId(), null);
        } else {
            // The result goes unchecked to the raw-typed listener. For example, a 200 reply gives
            // status 1 and the parsed bean.
            listener.onResponse(response.getStatus(), request.getPageId(), response.getResult());
        }
    }

    @Override
    public String action() {
        // Returns the raw request url, not the formatted one with host and query.
        return request.getUrl();
    }

    @Override
    public void cancle() {
        // The flag is set before the dispatcher cancel, so a response already on its way to the
        // main thread is dropped.
        cancled = true;
        parser.getDispatcher().cancle(context, request);
    }
}
