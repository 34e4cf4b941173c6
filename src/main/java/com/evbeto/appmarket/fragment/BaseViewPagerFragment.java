/*
 * Base fragment that hosts a tab-linked ViewPager of child fragments and passes lifecycle, network
 * and tab events on to them. onActivityCreated runs the subclass hooks initViews, initData and
 * initListeners in that order, then registers this fragment on tabLayout, so those hooks must set
 * tabLayout and pageAdapter. The inner PageAdapter forwards scroll and selection callbacks to the
 * abstract onPage...2 hooks, and a selection also loads the chosen child. Network changes go to
 * every resumed child, and tapping the selected tab again within one second of its last tap calls
 * onPageReselected.
 */
package com.evbeto.appmarket.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.evbeto.appmarket.account.NetworkState;
import com.evbeto.appmarket.adapter.BaseViewPagerAdapter;
import com.evbeto.appmarket.helper.PromptHelper;
import com.evbeto.appmarket.listener.OnViewPagerChildCreateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装ViewPager以及child的状态通信
 **/
public abstract class BaseViewPagerFragment extends BaseFragment implements TabLayout.OnTabSelectedListener {

    protected View rootView;
    protected ViewPager viewPager;
    protected PageAdapter pageAdapter;
    protected TabLayout tabLayout;
    protected List<String> pageTitles;
    protected boolean pendingLoad = false;
    protected OnViewPagerChildCreateListener childCreateListener;
    /**
     * Time in milliseconds of each tab's last selection or reselection, read by onTabReselected to
     * detect a quick second tap.
     */
    private Map<TabLayout.Tab, Long> tabSelectTimes = new HashMap<TabLayout.Tab, Long>();

    protected abstract void initViews();

    protected abstract void onPageSelected2(int position);

    protected abstract void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels);

    protected abstract void initData();

    protected abstract void initListeners();

    @Override
    protected void dispatchMessage(Message msg) {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the init hooks so they can fill it; PageAdapter.getTitle reads from it.
        pageTitles = new ArrayList<>();
        initViews();
        initData();
        initListeners();
        // Must come after the hooks that set tabLayout; while tabLayout is still null no listener
        // is added.
        setOnTabSelectedListener(this);
    }

    /**
     * Acts only when this fragment is resumed and the adapter has pages. A child that is offline,
     * or is a BaseRecyclerFragment with no items, gets the current connection state replayed, with
     * this fragment's own networkConnected as the changed flag. After that the child refreshes its
     * visible holders and is told its view is ready.
     */
    protected void loadChildPage(int position) {
        if (resumed && pageAdapter != null && pageAdapter.getCount() != 0) {
            BaseFragment fragment = pageAdapter.getFragment(position);
            if (fragment != null) {
                if (!fragment.networkConnected || fragment instanceof BaseRecyclerFragment &&
                        ((BaseRecyclerFragment) fragment).isEmpty()) {
                    fragment.onConnectionStateChanged(NetworkState.getInstance().getNetworkType(), NetworkState.getInstance().isNetworkConnected(), networkConnected);
                }
                fragment.refreshVisibleHolders();
                fragment.onViewReady();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (pageAdapter != null) {
            pageAdapter.unregisterPageListener();
        }
        clearChildCreatedListener();
        tabSelectTimes.clear();
        pageTitles.clear();
        super.onDestroy();
    }

    public void setOnTabSelectedListener(TabLayout.OnTabSelectedListener selectedListener) {
        if (tabLayout != null) {
            tabLayout.addOnTabSelectedListener(selectedListener);
        }
    }

    public void setOnChildCreatedListener(OnViewPagerChildCreateListener listener) {
        childCreateListener = listener;
    }

    public void clearChildCreatedListener() {
        childCreateListener = null;
    }

    @Override
    public void onConnectionStateChanged(int networkType, boolean connected, boolean changed) {
        // Nothing happens while this fragment is paused or has no pages; only children that are
        // themselves resumed are told, and onConnectionStateApplied runs once after all of them.
        if (resumed && pageAdapter != null && pageAdapter.getCount() != 0) {
            for (int i = 0; i < pageAdapter.getCount(); i++) {
                BaseFragment f = pageAdapter.getFragment(i);
                if (f != null && f.resumed) {
                    f.onConnectionStateChanged(networkType, connected, changed);
                }
            }
            onConnectionStateApplied(networkType, connected, changed);
        }

    }

    @Override
    public int getFirstVisiblePosition() {
        // -1 reports that this container has no list position of its own.
        return -1;
    }

    @Override
    public void onContainerReady(ViewGroup container) {

    }


    class PageAdapter extends BaseViewPagerAdapter {

        PageAdapter(Activity activity, ViewPager viewPager, FragmentManager fragmentManager) {
            super(activity, viewPager, fragmentManager);
        }

        @Override
        protected String getTitle(int position) {
            // The modulo wraps positions past the title count, e.g. position 5 with 3 titles gives
            // title index 2, so the list must not be empty when titles are requested.
            return pageTitles.get(position % pageTitles.size());
        }

        @Override
        protected void handleScrollStateChanged(int state) {
            // Any change of scroll state dismisses the prompt PromptHelper is currently showing.
            PromptHelper.dismissCurrent();
        }

        @Override
        protected void handlePageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            onPageScrolled2(position, positionOffset, positionOffsetPixels);
        }

        @Override
        protected void handlePageSelected(int position) {
            onPageSelected2(position);
            // The subclass hook runs before the child page is loaded.
            loadChildPage(position);
        }

        @Override
        protected void onFragmentInstantiated(BaseFragment fragment, int position) {
            // Creation is reported only while a listener is set; clearChildCreatedListener and
            // onDestroy remove it.
            if (childCreateListener != null) {
                childCreateListener.onChildCreated(fragment, position);
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Stamping the selection time lets a reselect shortly after it count as a quick second
        // tap.
        tabSelectTimes.put(tab, System.currentTimeMillis());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (tab != null) {
            // A tab that was never stamped uses 0, so the difference is far above one second and
            // no reselect fires.
            long lastTabSelectTime = tabSelectTimes.containsKey(tab) ? tabSelectTimes.get(tab) : 0;
            // 1秒内再次点击同一tab
            if (System.currentTimeMillis() - lastTabSelectTime < 1000) {
                // Example: selected at 10000 ms and tapped again at 10600 ms gives 600 < 1000, so
                // this runs; at 11200 ms it would not.
                onPageReselected(tab.getPosition());
            }
            // Restamping measures each quick tap from the tap before it, not from the first
            // selection.
            tabSelectTimes.put(tab, System.currentTimeMillis());
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to a quick second tap on a tab.
     */
    protected void onPageReselected(int position) {
    }
}
