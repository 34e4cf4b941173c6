/*
 * One cancellable request: execute returns its Response directly, enqueue reports to a listener
 * instead, and handleResponse receives a finished Response.
 */
package com.sdk.lib.net.delegate;

import com.sdk.lib.net.response.OnDataResponseListener;
import com.sdk.lib.net.response.Response;

import java.io.IOException;

public interface ITask {
    
    public boolean isCancled();
    public ITask get();
    public Response execute() throws IOException;
    public void enqueue(OnDataResponseListener listener);
    public void handleResponse(Response response);
    public String action();
    public void cancle();
}
