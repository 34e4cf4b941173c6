package com.evbeto.appmarket.listener;

import com.evbeto.appmarket.fragment.BaseFragment;

/**
 * Description: Fragment可见性改变监听
 */

public interface OnFragmentResumeListener {

    /**
     * Fragment状态改变
     * @param fragment BaseFragment
     * @param visible Fragment是否可见
     */
    void onFragmentResume(BaseFragment fragment, boolean visible);

}
