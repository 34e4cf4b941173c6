/*
 * Adds message display and game data refresh to the base activity view, and binds it to a
 * presenter that handles responses, with each side typed by the other.
 */
package com.evbeto.appmarket.contract;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.bean.AbsBean;

public class FoundGameDetailContract {
    public static interface MainView  extends AbsTransitionActivityContract.MainView<MainPresenter>{
        void showMsg(String msg);
        void refreshGameData();
    }


    public static interface MainPresenter<T> extends IBasePresenter<MainView> {
        void handleResponse(int what, int requestCode,AbsBean data);
    }
}
