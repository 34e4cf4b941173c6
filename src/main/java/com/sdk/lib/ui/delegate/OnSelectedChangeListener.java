/*
 * One-method listener; implementations must handle a null bean.
 */
package com.sdk.lib.ui.delegate;

import com.sdk.lib.ui.abs.bean.AbsBean;

/**
 * 列表选中项变化的回调，bean 为 null 表示清空选择
 */
public interface OnSelectedChangeListener {

    void onSelectedChange(AbsBean bean);
}
