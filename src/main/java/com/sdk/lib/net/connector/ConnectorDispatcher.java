/*
 * Sends each HTTP verb through a newly created ContentSourceConnector and inherits URL and
 * parameter building from BaseHttpParser. put, delete and post first turn the request into a body
 * string with parseParams, while get sends no body.
 */
package com.sdk.lib.net.connector;

import android.content.Context;

import com.sdk.lib.net.delegate.IConnector;
import com.sdk.lib.net.delegate.IHttpDispatcher;
import com.sdk.lib.net.delegate.IHttpRequest;
import com.sdk.lib.net.http.BaseHttpParser;
import com.sdk.lib.net.response.Response;
import com.sdk.lib.net.socket.SocketListener;

public class ConnectorDispatcher extends BaseHttpParser implements IHttpDispatcher{

	private IConnector createConnector(){
		return new ContentSourceConnector();
	}
	
	@Override
	public Response get(Context context, String url,
			IHttpRequest request) {
		return createConnector().get(context, url, request);
	}

	/**
	 * Socket requests are accepted, but nothing is done with them.
	 */
	@Override
	public void socket(Context context, String url,
			int instanceId, Class clazz,
			SocketListener socketListener) {
		
	}

	@Override
	public Response put(Context context, String url, IHttpRequest request) {
		return createConnector().put(context, url, parseParams(context, request), request);
	}

	@Override
	public Response delete(Context context, String url, IHttpRequest request) {
		return createConnector().delete(context, url, parseParams(context, request), request);
	}

	@Override
	public Response post(Context context, String url, IHttpRequest request) {
		return createConnector().post(context, url, parseParams(context, request), request);
	}

    @Override
    public void cancle(Context context, IHttpRequest request) {
        // The new connector has no open connection yet, so this call disconnects nothing.
        createConnector().cancle(context, request);
    }

}
