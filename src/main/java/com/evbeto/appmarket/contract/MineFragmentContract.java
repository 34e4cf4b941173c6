/*
 * Binds a view with no methods of its own to a presenter that adds nothing to ViewPagerContract's
 * pager presenter.
 */
package com.evbeto.appmarket.contract;

import com.sdk.lib.ui.abs.IBaseView;
import com.sdk.lib.ui.contract.ViewPagerContract;

public class MineFragmentContract {

    public interface MainView extends IBaseView<MainPresenter> {


    }

    public interface MainPresenter extends ViewPagerContract.ViewPagerPresenter {
    }
}
