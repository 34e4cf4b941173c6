/*
 * Re-exposes the base activity view and presenter interfaces unchanged, adding no methods.
 */
package com.evbeto.appmarket.contract;

public class CommActivityContract {

    public interface MainView<T> extends AbsTransitionActivityContract.MainView<T> {

    }

    public interface MainPresenter<T> extends AbsTransitionActivityContract.MainPresenter<T> {

    }

}
