/*
 * Defines a view that switches between a splash fragment and a main fragment, reports the default
 * tab, finishes itself, starts downloads, and shows install dialogs for one task or for several.
 * Its presenter checks for finished download tasks and installs the app of a given task.
 */
package com.evbeto.appmarket.contract;

import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;

public class MainActivityContract {


    public interface MainView<T> extends AbsTransitionActivityContract.MainView<T> {

        void showSplashFragment();
        void hideSplashFragment();
        boolean isShowSplash();
        void hideMainFragment();
        void showMainFragment(int fragmentck);
        int getDefaultTab();
        void doFinish();


        void doDownload(AbsBean bean);

        void showClientIntallDialog(String tips,DownloadTask task);
        void showInstallHintDialog(String tips,ArrayList<DownloadTask> tasks);


    }

    public interface MainPresenter<T> extends AbsTransitionActivityContract.MainPresenter<T>  {
       boolean checkDownloadFinishedTask();
       void installAPP(DownloadTask task);

    }
}
