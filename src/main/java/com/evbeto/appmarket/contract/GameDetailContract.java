/*
 * Binds a detail view to its presenter. The view takes a single AbsBean, reports whether it is
 * empty and shows messages. It drives its loading indicator through start, stop and state-change
 * calls that take int codes, while the presenter handles responses.
 */
package com.evbeto.appmarket.contract;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class GameDetailContract {

    public static interface GameDetailView extends AbsTransitionActivityContract.MainView<GameDetailPresenter> {

        void setData(AbsBean bean);

        void stopLoading(int loadCode);

        void changeLoadingViewState(int loadState);

        void startLoading();

        boolean isEmpty();

        void showMsg(String msg);
    }

    public static interface GameDetailPresenter<T> extends IBasePresenter<GameDetailView> {
        void handleResponse(int what, int requestCode,AbsBean data);
    }
}
