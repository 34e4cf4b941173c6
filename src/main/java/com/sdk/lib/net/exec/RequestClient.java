/*
 * Lets callers obtain ITask objects without knowing which executor or parser is behind them.
 */
package com.sdk.lib.net.exec;

import android.content.Context;

import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.delegate.ITask;

/**
 * 为请求创建可执行的任务。
 */
public interface RequestClient {

    ITask newTask(Context context, IHttpRequest request);
}
