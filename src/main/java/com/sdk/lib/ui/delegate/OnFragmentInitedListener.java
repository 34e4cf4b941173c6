/*
 * Single callback fired once a page's fragment has finished initializing.
 */
package com.sdk.lib.ui.delegate;

/**
 * Fragment 初始化完成的回调，position 为页面位置
 */
public interface OnFragmentInitedListener {

    void onInited(int position);
}
