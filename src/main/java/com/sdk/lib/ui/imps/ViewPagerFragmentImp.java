/*
 * Base for tabbed pager screens. destory unregisters the pager adapter's page listener, empties
 * its titles and clears the per-tab time map, and onDestroy runs it before the base class tears
 * down. getContext returns activity2 as it stands and does not fill it.
 */
package com.sdk.lib.ui.imps;

import android.app.Activity;
import android.support.design.widget.TabLayout;

import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.adapter.ViewPagerAdapter;
import com.sdk.lib.ui.contract.ViewPagerContract;

import java.util.HashMap;
import java.util.Map;

public abstract class ViewPagerFragmentImp<T> extends BaseFragment<ViewPagerContract.ViewPagerPresenter> implements ViewPagerAdapter.OnPageChangeListener, ViewPagerContract.ViewPagerView<ViewPagerContract.ViewPagerPresenter> {
    protected ViewPagerAdapterImp pagerAdapter;

    /**
     * Keyed by tab; this class only ever clears it.
     */
    private Map<TabLayout.Tab, Long> tabTimes = new HashMap<>();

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
        tabTimes.clear();
    }

    @Override
    public void onDestroy() {
        destory();
        super.onDestroy();
    }
}
