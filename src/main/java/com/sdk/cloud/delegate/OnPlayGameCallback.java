package com.sdk.cloud.delegate;

/**
 * 试玩 callback
 */
public interface OnPlayGameCallback {
}
