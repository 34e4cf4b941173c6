/*
 * Reuses the base fragment view and presenter interfaces unchanged, adding no methods.
 */
package com.evbeto.appmarket.contract;

public class SplashFragmentContract {
    public interface MainView<T> extends AbsTranstionFragmentContract.MainView<T> {


    }

    public interface MainPresenter<T> extends AbsTranstionFragmentContract.MainPresenter<T> {

    }
}
