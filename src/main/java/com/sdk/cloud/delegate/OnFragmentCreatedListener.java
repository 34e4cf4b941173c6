/*
 * One callback; the caller supplies the Activity when creation completes.
 */
package com.sdk.cloud.delegate;

import android.app.Activity;

/**
 * Fragment 创建完成（Presenter 已注入、首次加载之前）的回调
 */
public interface OnFragmentCreatedListener {

    void onCreated(Activity activity);
}
