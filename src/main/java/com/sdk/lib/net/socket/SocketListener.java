package com.sdk.lib.net.socket;

/**
 * 长连接回调，IHttpDispatcher.socket使用；ConnectorDispatcher未实现长连接，故没有方法。
 */
public interface SocketListener {
}
