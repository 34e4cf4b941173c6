// Stand-in for RxEasyHttp's SimpleCallBack (com.zhouyou:rxeasyhttp, not served by any registry).
// The type argument of the anonymous subclass tells PostRequest what to parse "data" into.
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

/**
 * This stub extends nothing, whereas RxEasyHttp's SimpleCallBack extends CallBack, which also
 * declares onStart and onCompleted.
 */
public abstract class SimpleCallBack<T> {

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
