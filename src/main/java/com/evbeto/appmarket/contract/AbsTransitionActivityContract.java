/*
 * Pairs a view interface that supplies an AbsBean through getInfo with an empty presenter
 * interface, and several activity contracts extend both.
 */
package com.evbeto.appmarket.contract;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.IBaseView;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class AbsTransitionActivityContract {

    public interface MainView<T> extends IBaseView<T> {
        AbsBean getInfo();
    }

    public interface MainPresenter<T> extends IBasePresenter<T> {

    }

}
