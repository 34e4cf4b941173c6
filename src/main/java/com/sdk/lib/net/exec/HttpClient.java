/*
 * Creates tasks. Every task it makes shares the one parser and the one thread pool fixed by the
 * Builder, so all requests reuse a single dispatcher and a single pool.
 */
package com.sdk.lib.net.exec;

import android.content.Context;

import com.sdk.lib.net.connector.ConnectorDispatcher;
import com.sdk.lib.net.delegate.IHttpParser;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.delegate.ITask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 所有任务共用一个解析器（ConnectorDispatcher）和一个线程池；异步任务在线程池里执行。
 */
public class HttpClient implements RequestClient {

    private final IHttpParser parser;
    private final ExecutorService executor;

    private HttpClient(Builder builder) {
        this.parser = builder.parser;
        this.executor = builder.executor;
    }

    @Override
    public ITask newTask(Context context, IHttpRequest request) {
        return new HttpTask(context, parser, executor, request);
    }

    public static class Builder {
        private IHttpParser parser = new ConnectorDispatcher();
        /**
         * A cached pool starts a new thread whenever none is idle, so enqueued requests do not
         * wait behind each other.
         */
        private ExecutorService executor = Executors.newCachedThreadPool();

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
