/*
 * Receives the outcome of a confirm or cancel dialog; PlayClickHelper passes one to
 * CancelConfirmDialog and starts play from onSure.
 */
package com.sdk.cloud.delegate;

public interface OnDialogListener {

    // 确定回调
    void onSure();

    // 取消回调
    void onCancel();

}
