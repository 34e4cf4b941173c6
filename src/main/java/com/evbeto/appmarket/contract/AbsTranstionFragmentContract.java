/*
 * Pairs a fragment view that takes a list of AbsBean items through setData with a presenter that
 * handles each response by what, request code and an AbsBean.
 */
package com.evbeto.appmarket.contract;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.IBaseView;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;

public class AbsTranstionFragmentContract {

    public interface MainView<T> extends IBaseView<T> {
        void setData(ArrayList<AbsBean> beans);
    }

    public interface MainPresenter<T> extends IBasePresenter<T> {
        void handleResponse(int what, int requestCode,AbsBean data);
    }
}
