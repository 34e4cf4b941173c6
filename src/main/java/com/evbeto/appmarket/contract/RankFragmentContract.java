/*
 * Binds a pager view, which reports emptiness, takes a list of AbsBean items and starts or stops
 * loading with an int code, to a pager presenter that handles responses.
 */
package com.evbeto.appmarket.contract;

import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.contract.ViewPagerContract;

import java.util.ArrayList;

public class RankFragmentContract {

    public interface MainView extends ViewPagerContract.ViewPagerView<MainPresenter> {
        boolean isEmpty();

        void setData(ArrayList<AbsBean> beans);

        void startLoading();

        void stopLoading(int loadCode);
    }

    public interface MainPresenter<T> extends ViewPagerContract.ViewPagerPresenter<MainView> {
        void handleResponse(int what, int requestCode, AbsBean data);
    }
}
