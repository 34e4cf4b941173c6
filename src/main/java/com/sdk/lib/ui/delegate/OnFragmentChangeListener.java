/*
 * Callback carrying the AbsBean that describes the fragment's new content.
 */
package com.sdk.lib.ui.delegate;

import com.sdk.lib.ui.abs.bean.AbsBean;

/**
 * Fragment 内容变化的回调
 */
public interface OnFragmentChangeListener {

    void onChanged(AbsBean info);
}
