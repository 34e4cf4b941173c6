/*
 * Takes no arguments, so the listener must know by itself what to reload.
 */
package com.sdk.lib.ui.delegate;

/**
 * 点击刷新的回调
 */
public interface OnRefreshListener {

    void onRefresh();
}
