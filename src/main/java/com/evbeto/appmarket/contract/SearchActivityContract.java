/*
 * Lets a presenter that handles responses work with a view that switches among hotword, result and
 * think fragments through paired show and hide calls. The view also receives a list of AbsBean
 * items through setData.
 */
package com.evbeto.appmarket.contract;

import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.List;

public class SearchActivityContract {

    public interface MainView<T> extends AbsTransitionActivityContract.MainView<T> {

        void hideHotwordFragment();

        void hideResultFragment();

        void hideThinkFragment();

        void showHotwordFragment();

        void showResultFragment();

        void showThinkFragment();

        void setData(List<AbsBean> beans);

    }

    public interface MainPresenter<T> extends AbsTransitionActivityContract.MainPresenter<T> {
        void handleResponse(int what, int requestCode, AbsBean data);
    }

}
