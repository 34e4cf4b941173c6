/*
 * One callback; loaded list data arrives as a single AbsBean.
 */
package com.sdk.cloud.delegate;

import com.sdk.lib.ui.abs.bean.AbsBean;

/**
 * 列表数据加载完成的回调
 */
public interface OnGetDataListener {

    void onGetData(AbsBean bean);
}
