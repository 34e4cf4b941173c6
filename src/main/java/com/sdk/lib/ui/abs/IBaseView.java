/*
 * View contract with a presenter of type T, covering identity getters, progress display and
 * teardown through destory and isDestory.
 */
package com.sdk.lib.ui.abs;

import android.app.Activity;

public interface IBaseView<T> {

        String getMId();

        int getFrom();

        int getAction();

        int getType();

        boolean isDestory();

        String getViewName();

        void setPresenter(T presenter);

        Activity getContext();

        void startProgressView();

        void stopProgressView();

        void destory();
    }
