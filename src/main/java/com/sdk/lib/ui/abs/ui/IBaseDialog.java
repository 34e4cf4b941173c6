/*
 * Describes a dialog's content view. Setters fill the icon, title, message or a custom panel. Each
 * of the three buttons reports clicks through its own nested listener, which receives the dialog
 * so the listener can act on it.
 */
package com.sdk.lib.ui.abs.ui;

import android.view.View;

/**
 * 对话框内容 View 的接口：标题、消息、自定义面板及三个按钮的点击回调。
 */
public interface IBaseDialog {

    void setIcon(int resId);

    void setTitle(int resId);

    void setTitle(CharSequence title);

    void setMessage(int resId);

    void setMessage(CharSequence message);

    void setCustomView(View view);

    void setOnPositiveButtonClickListener(String text, OnPositiveButtonClickListener listener);

    void setOnNegativeButtonClickListener(String text, OnNegativeButtonClickListener listener);

    void setOnCloseButtonClickListener(OnCloseButtonClickListener listener);

    /**
     * 确定按钮，id 为按钮编号
     */
    interface OnPositiveButtonClickListener {
        void onClick(IBaseDialog dialog, int id);
    }

    /**
     * 取消按钮
     */
    interface OnNegativeButtonClickListener {
        /**
         * Unlike the positive and close listeners, this one gets no button id.
         */
        void onClick(IBaseDialog dialog);
    }

    /**
     * 关闭按钮，id 为按钮编号
     */
    interface OnCloseButtonClickListener {
        void onClick(IBaseDialog dialog, int id);
    }
}
