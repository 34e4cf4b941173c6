package com.evbeto.appmarket.listener;

import com.evbeto.appmarket.fragment.BaseFragment;

/**
 * Description: 子Fragment初始化完成接口
 */

public interface OnViewPagerChildCreateListener {

    /**
     * 子页面创建完成接口
     * @param fragment BaseFragment
     * @param position 位置
     */
    void onChildCreated(BaseFragment fragment, int position);
}
