/*
 * Extends the base activity contract so that the view can take a single AbsBean and the presenter
 * can handle responses by what and request code.
 */
package com.evbeto.appmarket.contract;

import com.sdk.lib.ui.abs.bean.AbsBean;

public class SettingsContract {

    public interface MainView<T> extends AbsTransitionActivityContract.MainView<T> {
        void setData(AbsBean bean);

    }

    public interface MainPresenter<T> extends AbsTransitionActivityContract.MainPresenter<T> {
        void handleResponse(int what, int requestCode, AbsBean data);

    }

}
