/*
 * The same requestCode passed to loadLocalData must also be passed to cancle to stop that load.
 */
package com.sdk.lib.ui.model;

import android.content.Context;
import android.os.Handler;

import com.sdk.lib.net.response.OnDataResponseListener;

/**
 * 列表数据的 Model：按请求码加载数据，结果通过 handler 交给 listener；cancle 取消同一请求码的加载。
 */
public interface IModel {

    void loadLocalData(Context context, int requestCode, Handler handler, OnDataResponseListener listener);

    void cancle(Context context, int requestCode);
}
