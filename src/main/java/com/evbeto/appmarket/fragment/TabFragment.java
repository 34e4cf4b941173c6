/*
 * Hosts a strip of sub-tabs in a nested ViewPager, one VarietyRecyclerFragment per TabInfo from
 * the arguments. initViews reads and clamps the arguments, initData creates the pager and adapter,
 * and initListeners adds the pages and binds the strip; the pages must exist before the strip is
 * bound and the default page is selected. When auto-load is on, only the default sub-tab's page is
 * told to load by itself; the others load when loadChildPage or refreshCurrentFragment calls
 * loadIfEmpty. Scrolling, container and connection callbacks from the parent are mostly no-ops
 * here.
 */
package com.evbeto.appmarket.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.TabInfo;
import com.evbeto.appmarket.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class TabFragment extends BaseViewPagerFragment {
    private int type;
    private int from;
    private int defaultTab;
    private ArrayList<TabInfo> tabs;
    private PagerSlidingTabStrip tabStrip;
    private boolean autoLoad;

    /**
     * Leaves out isAutoLoad, so initViews treats the tab as auto-loading.
     */
    public static Bundle newArgument(int from, int type, int position, ArrayList<TabInfo> tabs) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("from", from);
        args.putInt("defaultTab", position);
        args.putParcelableArrayList("tabList", tabs);
        return args;
    }

    public static Bundle newArgument(int from, int type, int position, ArrayList<TabInfo> tabs,
                                     boolean isAutoLoad) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("from", from);
        args.putInt("defaultTab", position);
        args.putParcelableArrayList("tabList", tabs);
        args.putBoolean("isAutoLoad", isAutoLoad);
        return args;
    }

    public static TabFragment newInstance(Bundle args) {
        TabFragment fragment = new TabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab, container, false);
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
            from = args.getInt("from");
            defaultTab = args.getInt("defaultTab", 0);
            tabs = args.getParcelableArrayList("tabList");
            // A missing isAutoLoad key counts as true.
            autoLoad = getArguments().getBoolean("isAutoLoad", true);
            // Clamps the default sub-tab, for example 5 becomes 2 with three tabs; a null tab list
            // skips only the upper bound.
            if (defaultTab < 0) {
                defaultTab = 0;
            } else if (tabs != null && defaultTab > tabs.size() - 1) {
                defaultTab = tabs.size() - 1;
            }
        }
    }

    @Override
    protected void initData() {
        tabStrip = (PagerSlidingTabStrip) getView().findViewById(R.id.tab_layout);
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        pageAdapter = new PageAdapter(activity, viewPager, getChildFragmentManager());
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pageAdapter);
    }

    @Override
    protected void initListeners() {
        // Without a tab list no pages or strip are set up.
        if (tabs == null) {
            return;
        }

        for (int i = 0; i < tabs.size(); i++) {
            TabInfo info = tabs.get(i);
            // Null entries are skipped, so page indexes then no longer match positions in tabs.
            if (info == null) {
                continue;
            }
            pageTitles.add(info.getTitle());
            Bundle args = VarietyRecyclerFragment.newArgument(info.getId(), from,
                    info.getPageId(), autoLoad && i == defaultTab);
            pageAdapter.addPage(VarietyRecyclerFragment.class, args);
        }

        tabStrip.setViewPager(viewPager);
        applyTabStyle();
        pageAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(defaultTab);
    }

    private void applyTabStyle() {
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        // Fewer than five tabs are stretched to fill the width; five or more keep their natural
        // width.
        if (tabs != null && tabs.size() < 5) {
            tabStrip.setShouldExpand(true);
        } else {
            tabStrip.setShouldExpand(false);
        }
        tabStrip.setEnableDivider(false);
        // A 0 dip underline always converts to 0 px, which hides the underline.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                0, mDisplayMetrics));
        tabStrip.setIndicatorHeight(UiUtil.dip2px(getContext(), 2));
        tabStrip.setIndicatorColor(getResources().getColor(R.color.colorPrimary));
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.colorPrimary));
        tabStrip.setTabBackground(0);
    }

    protected void refreshCurrentFragment() {
        if (pageAdapter != null && viewPager != null) {
            int tabIndex = viewPager.getCurrentItem();
            BaseFragment baseFragment = pageAdapter.getFragment(tabIndex);
            if (baseFragment instanceof BaseRecyclerFragment) {
                ((BaseRecyclerFragment) baseFragment).loadIfEmpty();
            }
        }
    }

    @Override
    public int getFirstVisiblePosition() {
        // Always 0, so MainFragment's updateToolbarState treats this page as scrolled to its top
        // whenever it is enabled.
        return 0;
    }

    @Override
    protected void onPageSelected2(int position) {

    }

    @Override
    protected void onPageScrolled2(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onContainerReady(ViewGroup container) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fails fast because initViews skips all setup when there are no arguments.
        if (getArguments() == null) {
            throw new NullPointerException("Arguments is null!!!");
        }
    }

    @Override
    protected void loadChildPage(int position) {
        super.loadChildPage(position);
        BaseFragment baseFragment = pageAdapter.getFragment(position);
        if (baseFragment instanceof BaseRecyclerFragment) {
            ((BaseRecyclerFragment) baseFragment).loadIfEmpty();
        }
    }

    @Override
    protected void dispatchMessage(Message msg) {

    }

    public void scrollCurrentToTop() {
        if (pageAdapter != null && viewPager != null) {
            int tabIndex = viewPager.getCurrentItem();
            BaseFragment baseFragment = pageAdapter.getFragment(tabIndex);
            if (baseFragment instanceof BaseRecyclerFragment) {
                BaseRecyclerFragment BF = (BaseRecyclerFragment) baseFragment;
                RecyclerView recyclerView = BF.getRecyclerView();
                if (!BF.isEmpty() && recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void onConnectionStateChanged(int connectionType, boolean connected, boolean willConnect) {

    }

    @Override
    protected void onConnectionStateApplied(int connectionType, boolean connected, boolean willConnect) {

    }

    @Override
    public void onViewReady() {
        // Passes readiness on to the visible sub-tab only; there is no null check, so the current
        // page's fragment must already exist.
        int currentItem = viewPager.getCurrentItem();
        BaseFragment baseFragment = pageAdapter.getFragment(currentItem);
        baseFragment.onViewReady();
    }
}
