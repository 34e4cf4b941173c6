package com.evbeto.appmarket.listener;

import com.evbeto.appmarket.fragment.BaseFragment;

/**
 * Banner状态改变监听回调接口
 */

public interface OnBannerChangeListener {

    /**
     * 列表顶部显示banner
     */
    void onListTopShowBanner();

    /**
     * banner是否正在加载
     * @param isLoading：当前加载的状态
     * @param fragment：当前Fragment
     */
    void onLoadStateChange(boolean isLoading, BaseFragment fragment);
}
