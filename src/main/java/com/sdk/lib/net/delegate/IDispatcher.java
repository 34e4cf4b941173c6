/*
 * Request API keyed by int request codes, with an AbsBean class passed on each call. Methods
 * taking an OnDataResponseListener report through it, while those declaring a Response return
 * value hand it back directly and may throw IOException. cancle acts on one request code and
 * cancleAll on everything.
 */
package com.sdk.lib.net.delegate;

import android.util.SparseArray;

import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.exec.RequestClient;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.io.IOException;
import java.io.InputStream;

public interface IDispatcher<T> {

    public void get(Class<? extends AbsBean> clazz, int requestCode, String url, OnDataResponseListener listener);

    public void delete(Class<? extends AbsBean> clazz, int requestCode, String url, OnDataResponseListener listener);

    public void put(Class<? extends AbsBean> clazz, int requestCode, String url, OnDataResponseListener listener);

    public void post(Class<? extends AbsBean> clazz, int requestCode, String url, OnDataResponseListener listener);
    
    /**
     * Unlike the other post methods, url comes before requestCode here.
     */
    public void post(Class<? extends AbsBean> clazz, String url, int requestCode, String fileName, OnDataResponseListener listener);

    public Response post(Class<? extends AbsBean> clazz, int requestCode, String url, RequestParams params) throws IOException;

    public Response post(Class<? extends AbsBean> clazz, String url, InputStream is, RequestParams params) throws IOException;
    
    public Response download(IHttpRequest request) throws IOException;

    public void upload(Class<? extends AbsBean> clazz, int requestCode, String url, String[] files, OnDataResponseListener listener) throws IOException;

    public boolean preCheck(int requestCode, OnDataResponseListener responseListener);

    public boolean cancle(int requestCode);

    public boolean cancleAll();

    public RequestClient getClient();

    public SparseArray getTasks();
}
