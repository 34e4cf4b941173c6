package com.sdk.lib.net.delegate;

/**
 * 网络连接变化回调，由ConnectChangeMonitor分发。
 */
public interface IConnectionCallback {

    /**
     * @param connectionType NetworkUtil.getConnectionType()的值，-1表示无网络
     */
    void connectionStateChanged(int connectionType);
}
