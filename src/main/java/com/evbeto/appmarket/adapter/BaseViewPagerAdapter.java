/*
 * Pager adapter whose pages are declared up front as a fragment class plus arguments in a list of
 * PageEntry. Each entry also caches the fragment the pager currently holds. The constructor
 * registers the adapter as the pager's page-change listener and forwards those events to abstract
 * handlers, so unregisterPageListener is needed to detach it. instantiateItem fills the cache and
 * calls onFragmentInstantiated only when it creates a fragment, and destroyItem empties that slot
 * again.
 */
package com.evbeto.appmarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.evbeto.appmarket.fragment.BaseFragment;

import java.util.ArrayList;

public abstract class BaseViewPagerAdapter extends FragmentPagerAdapter
        implements ViewPager.OnPageChangeListener {

    private ArrayList<PageEntry> entries = new ArrayList<PageEntry>();
    private ViewPager viewPager;
    private Context context;

    /**
     * fragment is only set by instantiateItem and cleared by destroyItem, so it is non-null only
     * while the pager holds that page.
     */
    class PageEntry {
        public Class<?> fragmentClass;

        public Bundle args;

        public BaseFragment fragment;
    }

    public BaseViewPagerAdapter(Activity activity, ViewPager pager, FragmentManager fm) {
        super(fm);
        context = activity;
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
    }

    public void unregisterPageListener() {
        if(viewPager!=null){
            viewPager.removeOnPageChangeListener(this);
        }
    }

    /**
     * Pages are appended in order, and the index is their pager position. No notifyDataSetChanged
     * is issued, so pages should be added before the pager displays this adapter.
     */
    public void addPage(Class<?> fragmentClass, Bundle args) {
        PageEntry pageEntry = new PageEntry();
        pageEntry.fragmentClass = fragmentClass;
        pageEntry.args = args;
        entries.add(pageEntry);
    }

    /**
     * Returns the cached fragment when present. Otherwise it creates a new one without caching it,
     * so repeated calls for an uncached position each build a fresh fragment. Returns null when
     * there are no pages or the position is past the end.
     */
    public BaseFragment getFragment(int position) {
        BaseFragment fragment = null;
        if (entries != null && getCount() > 0 && position < entries.size()) {
            PageEntry pageEntry = entries.get(position);
            if (pageEntry.fragment == null) {
                fragment = (BaseFragment) BaseFragment.instantiate(context,
                        pageEntry.fragmentClass.getName(), pageEntry.args);
            } else {
                fragment = pageEntry.fragment;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    /**
     * A cached fragment is returned directly. Otherwise the superclass finds or creates it through
     * getItem, and the result is cached and reported once to onFragmentInstantiated.
     */
    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        PageEntry pageEntry = entries.get(position);
        BaseFragment fragment = null;
        if (pageEntry != null && pageEntry.fragment != null) {
            fragment = pageEntry.fragment;
        } else {
            fragment = (BaseFragment) super.instantiateItem(view, position);
            pageEntry.fragment = fragment;
            onFragmentInstantiated(fragment, position);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            entries.get(position).fragment = null;
        }
    }

    protected abstract void onFragmentInstantiated(BaseFragment fragment, int position);

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position);
    }

    protected abstract String getTitle(int position);

    @Override
    public void onPageScrollStateChanged(int arg0) {
        handleScrollStateChanged(arg0);
    }

    protected abstract void handleScrollStateChanged(int arg0);

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        handlePageScrolled(arg0, arg1, arg2);
    }

    protected abstract void handlePageScrolled(int arg0, float arg1, int arg2) ;

    @Override
    public void onPageSelected(int arg0) {
        handlePageSelected(arg0);
    }

    protected abstract void handlePageSelected(int arg0);
}
