/*
 * Request contract for a model layer in which each call carries a reqCode that cancle later uses
 * to stop it. Most overloads report results through an OnDataResponseListener, and overloads that
 * take clazz restrict it to AbsBean subtypes. The post that takes RequestParams returns a
 * Response<T> directly and can throw IOException.
 */
package com.sdk.lib.ui.abs;

import android.content.Context;

import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.io.IOException;

public interface IBaseModel<T> {

        void get(Context context, int reqCode, String url, OnDataResponseListener responseListener);

        void get(Context context, Class<? extends AbsBean> clazz, int reqCode, String url, OnDataResponseListener responseListener);

        void post(Context context, int reqCode, String url, OnDataResponseListener responseListener);

        void post(Context context, Class<? extends AbsBean> clazz, int reqCode, String url, OnDataResponseListener responseListener);

        void put(Context context, Class<? extends AbsBean> clazz, int reqCode, String url, OnDataResponseListener responseListener);

        void delete(Context context, Class<? extends AbsBean> clazz, int reqCode, String url, OnDataResponseListener responseListener);

        void post(Context context, Class<? extends AbsBean> clazz, String mime, int reqCode, String url, OnDataResponseListener responseListener);

        /**
         * Returns its result instead of calling a listener, so I/O failures reach the caller as
         * IOException.
         */
        Response<T> post(Context context, int reqCode, String url, RequestParams params) throws IOException;

        void cancle(Context context, int reqCode);

        void cancleAll(Context context);
}
