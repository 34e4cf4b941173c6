/*
 * Delivers request lifecycle events to overridable callbacks, either on a Looper thread through a
 * Handler or directly on the calling thread. Each send method wraps its arguments in an Object
 * array inside a Message whose what code selects the callback. postMessage then either queues that
 * message to MessageHandler or calls dispatchMessage at once. Which path is taken depends on the
 * looper captured at construction and on setUseSynchronousMode and setUsePoolThread, which decide
 * how later messages are delivered.
 */
package com.sdk.lib.net.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sdk.lib.net.delegate.IResponseHandler;
import com.sdk.lib.net.response.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.HashMap;

public abstract class AsyncResponseHandler<T> implements IResponseHandler {

    public static final String DEFAULT_CHARSET = "UTF-8";
    public static final String UTF8_BOM = "\uFEFF";

    private boolean useSynchronousMode;
    private boolean usePoolThread;
    private String charset = DEFAULT_CHARSET;
    private URI requestURI = null;
    private HashMap<String, String> requestHeaders = null;
    /**
     * The tag is held weakly, so getTag returns null once the tagged object is otherwise
     * unreachable.
     */
    private WeakReference<Object> tag;
    private Handler handler;
    private Looper looper = null;

    public AsyncResponseHandler() {
        this(null);
    }

    public AsyncResponseHandler(Looper looper) {
        super();
        this.tag = new WeakReference<Object>(null);
        // With no looper given, the creating thread's looper is used. On a thread without one this
        // is null, which makes the setUseSynchronousMode call below fall back to synchronous mode.
        this.looper = looper == null ? Looper.myLooper() : looper;
        setUseSynchronousMode(false);
        setUsePoolThread(false);
    }

    public Object getTag() {
        return this.tag.get();
    }

    public void setTag(Object TAG) {
        this.tag = new WeakReference<Object>(TAG);
    }

    public URI getRequestURI() {
        return this.requestURI;
    }

    public void setRequestURI(URI requestURI) {
        this.requestURI = requestURI;
    }

    public HashMap<String, String> getRequestHeaders() {
        return this.requestHeaders;
    }

    public void setRequestHeaders(HashMap<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public boolean getUseSynchronousMode() {
        return this.useSynchronousMode;
    }

    /**
     * Asynchronous mode needs a looper, so with none the handler silently becomes synchronous. A
     * handler is created only when switching to async without one, and it is dropped when
     * switching to sync.
     */
    public void setUseSynchronousMode(boolean sync) {
        if (!sync && this.looper == null) {
            sync = true;
        }
        if (!sync && this.handler == null) {
            this.handler = new MessageHandler(this, this.looper);
        }
        else if (sync && this.handler != null) {
            this.handler = null;
        }
        this.useSynchronousMode = sync;
    }

    public boolean getUsePoolThread() {
        return this.usePoolThread;
    }

    /**
     * Enabling pool mode clears both looper and handler, so a later setUseSynchronousMode(false)
     * finds no looper and stays synchronous. Disabling pool mode does not restore them.
     */
    public void setUsePoolThread(boolean pool) {
        if (pool) {
            this.looper = null;
            this.handler = null;
        }
        this.usePoolThread = pool;
    }

    public abstract void onSuccess(Response response);

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public void onProgress(long progress, long expected) {}

    public void onStart() {}

    public void onFinish() {}

    public void onPreProcessResponse(IResponseHandler instance, Response response) {}

    public void onPostProcessResponse(IResponseHandler instance, Response response) {}

    public void onRetry(int retryNo) {}

    public void onCancel() {}

    final public void sendProgressMessage(long progress, long expected) {
        // The longs are autoboxed into Long objects, which case 4 in dispatchMessage casts back.
        postMessage(obtainMessage(4, new Object[] { progress, expected }));
    }

    final public void sendStartMessage() {
        postMessage(obtainMessage(2, null));
    }

    final public void sendFinishMessage() {
        postMessage(obtainMessage(3, null));
    }

    final public void sendRetryMessage(int retryNo) {
        postMessage(obtainMessage(5, new Object[] { retryNo }));
    }

    final public void sendCancelMessage() {
        postMessage(obtainMessage(6, null));
    }

    /**
     * The what codes mean: 0 success, 1 success read from an array of at least four items, 2
     * start, 3 finish, 4 progress, 5 retry, 6 cancel. Any exception thrown by a callback is
     * printed and turned into onCancel, so a failing onSuccess is reported as a cancellation.
     */
    protected void dispatchMessage(Message msg) {

        try {
            switch (msg.what) {
                case 0: {
                    Object[] response = (Object[]) msg.obj;
                    if (response != null && response.length > 0) {
                        onSuccess((Response) response[0]);
                    }
                    break;
                }
                case 1: {
                    Object[] response = (Object[]) msg.obj;
                    if (response != null && response.length >= 4) {
                        onSuccess((Response) response[0]);
                    }
                    break;
                }
                case 2: {
                    onStart();
                    break;
                }
                case 3: {
                    onFinish();
                    break;
                }
                case 4: {
                    Object[] respTotalLen = (Object[]) msg.obj;
                    if (respTotalLen != null && respTotalLen.length >= 2) {
                        // Bad casts in progress data are swallowed here, so a malformed progress
                        // message does not reach the outer catch and trigger onCancel.
                        try {
                            long respLen = ((Long) respTotalLen[0]).longValue();
                            long totoalLen = ((Long) respTotalLen[1]).longValue();
                            onProgress(respLen, totoalLen);
                        }
                        catch (Throwable t) {}
                    }
                    break;
                }
                case 5: {
                    Object[] countData = (Object[]) msg.obj;
                    // Retry data must be exactly one Integer; any other shape is dropped without a
                    // callback.
                    if (countData != null && countData.length == 1) {
                        int count = ((Integer) countData[0]).intValue();
                        onRetry(count);
                    }
                    break;
                }
                case 6: {
                    onCancel();
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onCancel();
        }
    }

    protected void postMessage(Message msg) {
        // In async mode, a message sent from an interrupted thread is dropped without delivery. In
        // sync mode the callback runs on the current thread regardless of interruption.
        if (!getUseSynchronousMode() && this.handler != null) {
            if (!Thread.currentThread().isInterrupted()) {
                this.handler.sendMessage(msg);
            }
        } else {
            dispatchMessage(msg);
        }
    }

    protected Message obtainMessage(int responseMessage, Object response) {
        // With a null handler, as in synchronous mode, the message has no target and is only
        // passed straight to dispatchMessage.
        return Message.obtain(this.handler, responseMessage, response);
    }

    public void sendResponseMessage(Response response) throws IOException {

        // Interruption is checked before posting the response; in async mode postMessage checks it
        // again.
        if (!Thread.currentThread().isInterrupted()) {
            postMessage(obtainMessage(0, new Object[] { response }));
        }
    }

    private static class MessageHandler extends Handler {
        /**
         * Holds a strong reference to its owner, so every queued message keeps the response
         * handler alive until it is processed.
         */
        private final AsyncResponseHandler responseHandler;

        MessageHandler(AsyncResponseHandler responseHandler, Looper looper) {
            super(looper);
            this.responseHandler = responseHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            responseHandler.dispatchMessage(msg);
        }
    }
}
