/*
 * Implements IBaseModel by forwarding every call to the HttpDispatcher returned by
 * HttpDispatcher.getInstance(context), keeping no state of its own. The overloads without a class
 * argument pass EntityParser.class as the parser type, and the others pass the caller's class
 * through unchanged. The asynchronous variants hand their results to the given listener. The post
 * overload taking RequestParams instead returns a Response and lets IOException propagate to the
 * caller. Cancelling by request id or cancelling everything goes to the same dispatcher.
 */
package com.sdk.lib.ui.abs;

import android.content.Context;

import com.sdk.cloud.parser.EntityParser;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;
import com.sdk.lib.ui.request.HttpDispatcher;

import java.io.IOException;

public class DefaultBaseModel<T> implements IBaseModel<T> {

	@SuppressWarnings("unchecked")
	@Override
	public void get(Context context, int action, String path, OnDataResponseListener listener) {
		HttpDispatcher.getInstance(context).get(EntityParser.class, action, path, listener);
    }

	@SuppressWarnings("unchecked")
	@Override
    public void post(Context context, int action, String path, OnDataResponseListener listener) {
		HttpDispatcher.getInstance(context).post(EntityParser.class, action, path, listener);
    }


	@Override
	public Response<T> post(Context context, int action, String path, RequestParams params) throws IOException {
		return HttpDispatcher.getInstance(context).post(EntityParser.class, action, path, params);
	}

	@SuppressWarnings("unchecked")
	@Override
    public void delete(Context context, Class clazz, int action, String path, OnDataResponseListener listener) {
		HttpDispatcher.getInstance(context).delete(clazz, action, path, listener);
    }

	@SuppressWarnings("unchecked")
	@Override
    public void put(Context context, Class clazz, int action, String path, OnDataResponseListener listener) {
		HttpDispatcher.getInstance(context).put(clazz, action, path, listener);
    }

	@SuppressWarnings("rawtypes")
	@Override
    public void post(Context context, Class clazz, String path, int action, String flag, OnDataResponseListener listener) {
		HttpDispatcher.getInstance(context).post(clazz, path, action, flag, listener);
    }

	@SuppressWarnings("rawtypes")
	@Override
	public void post(Context context, Class clazz, int action, String path, OnDataResponseListener listener) {
		HttpDispatcher.getInstance(context).post(clazz, action, path, listener);
	}


	@SuppressWarnings("rawtypes")
	@Override
	public void get(Context context, Class clazz, int action, String path, OnDataResponseListener listener) {
		HttpDispatcher.getInstance(context).get(clazz, action, path, listener);
	}

	@Override
	public void cancle(Context context, int id) {
		HttpDispatcher.getInstance(context).cancle(id);
	}

	@Override
	public void cancleAll(Context context) {
		HttpDispatcher.getInstance(context).cancleAll();
	}

}
