/*
 * Marker pair for ViewPager pages. Both interfaces add nothing beyond IBaseView and IBasePresenter
 * and only fix the shared type parameter T.
 */
package com.sdk.lib.ui.contract;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.IBaseView;

/**
 * ViewPager 页面的 View 与 Presenter 接口。
 */
public class ViewPagerContract {

    public interface ViewPagerView<T> extends IBaseView<T> {
    }

    public interface ViewPagerPresenter<T> extends IBasePresenter<T> {
    }
}
