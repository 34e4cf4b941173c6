/*
 * Same pager cleanup as the non-generic pager fragment, but generic over the presenter type and
 * with a private Handler. destory, run from onDestroy before super, removes the page listener,
 * clears titles, drops pending handler messages and nulls the handler, so a repeated call skips
 * the handler step.
 */
package com.sdk.lib.ui.imps;

import android.app.Activity;
import android.os.Handler;

import com.sdk.lib.ui.abs.IBasePresenter;
import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.adapter.ViewPagerAdapter;
import com.sdk.lib.ui.contract.ViewPagerContract;

public abstract class ViewPagerLineFragmentImp<T extends IBasePresenter> extends BaseFragment<T> implements ViewPagerAdapter.OnPageChangeListener, ViewPagerContract.ViewPagerView<T> {
    protected ViewPagerAdapterImp pagerAdapter;

    protected boolean pageLoaded = false;
    @Override
    public Activity getContext() {
        return activity2;
    }

    @Override
    public void destory() {
        if (pagerAdapter != null) {
            pagerAdapter.removePageChangeListener();
            pagerAdapter.clearTitles();
        }
        if (handler3 != null) {
            handler3.removeCallbacksAndMessages(null);
        }
        handler3 = null;
    }

    @Override
    public void onDestroy() {
        destory();
        super.onDestroy();
    }
    private Handler handler3;

    {
        // Instance initializer that runs for each new fragment, so the handler binds to the Looper
        // of the thread constructing it.
        handler3 = new Handler();
    }
}
