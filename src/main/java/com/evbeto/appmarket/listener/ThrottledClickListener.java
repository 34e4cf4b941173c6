/*
 * Click listener that forwards a click to onThrottledClick only when more than
 * MIN_CLICK_DELAY_TIME milliseconds have passed since the last forwarded click.
 */
package com.evbeto.appmarket.listener;

import android.view.View;

/**
 * 防止快速重复点击的点击监听器
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500; // 毫秒
    private long lastClickTime = 0;

    /**
     * 由子类实现具体的点击处理逻辑
     *
     * @param v
     */
    public abstract void onThrottledClick(View v);

    @Override
    public void onClick(View v) {
        long nowTime = System.currentTimeMillis();
        // The comparison is strict and measured from the last accepted click, so clicks at 1000
        // and 1500 ms pass only the first.
        if (nowTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = nowTime;
            onThrottledClick(v);
        }
    }
}
