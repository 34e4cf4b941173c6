/*
 * FragmentPagerAdapter over a list of PageInfo entries, each of which caches the BaseFragment made
 * for its page. instantiateItem returns the cached fragment when there is one. Otherwise the
 * superclass finds or creates one (creation goes through getItem and createFragment), and the
 * result is cached and reported through onChildCreated. destroyItem only clears the cached entry.
 * onPageSelected reports the previous and new positions, then stores the new one.
 */
package com.sdk.lib.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.sdk.lib.ui.abs.ui.BaseFragment;
import com.sdk.lib.ui.bean.PageInfo;

import java.util.ArrayList;

public abstract class ViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
    private Context context;
    private ArrayList<PageInfo> pageInfos;
    private ViewPager viewPager;
    /**
     * Starts at 0, so the first page change reports 0 as the previous position.
     */
    private int currentPosition;
    private OnPageChangeListener pageChangeListener;

    protected ViewPagerAdapter(Context context, FragmentManager fm, ArrayList<PageInfo> pageInfos, ViewPager viewPager) {
        super(fm);
        this.context = context;
        this.pageInfos = pageInfos;
        this.viewPager = viewPager;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    protected abstract String getPageTitleText(int requestPosition);

    public void setOnPageChangeListener(OnPageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public void removePageChangeListener() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        this.pageChangeListener = null;
    }

    public interface OnPageChangeListener {
        void onChildCreated(BaseFragment childFragment, int position);

        void onPageChange(int previousPosition, int currentPosition);
    }

    public BaseFragment createFragment(int requestPosition) {
        // Returns null for an empty or missing list or a position past the end. Otherwise it uses
        // the cached fragment, or creates a new one by class name with the page's args.
        if (pageInfos != null && getCount() > 0) {
            if (requestPosition < pageInfos.size()) {
                PageInfo pageInfo = pageInfos.get(requestPosition);
                BaseFragment fragment;
                if (pageInfo.fragment == null) {
                    fragment = (BaseFragment) BaseFragment.instantiate(context, pageInfo.fragmentClass.getName(), pageInfo.args);
                } else {
                    fragment = pageInfo.fragment;
                }
                return fragment;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return pageInfos == null ? 0 : pageInfos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An out-of-range position throws here, because the list is read directly.
        PageInfo pageInfo = pageInfos.get(position);

        // 已经创建的fragment直接返回即可，不用重新创建
        if (pageInfo == null || pageInfo.fragment != null) {
            return pageInfo.fragment;
        }

        // The superclass reuses a fragment the manager already holds for this position and calls
        // getItem only when there is none.
        pageInfo.fragment = (BaseFragment) super.instantiateItem(container, position);
        if (pageChangeListener != null) {
            pageChangeListener.onChildCreated(pageInfo.fragment, position);
        }
        return pageInfo.fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clears the cache so the next instantiateItem for this page goes through the superclass
        // again; a null object leaves the cache as it is.
        if (object != null) {
            pageInfos.get(position).fragment = null;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle = getPageTitleText(position);
        return pageTitle;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Do nothing
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            // The listener is told before currentPosition changes, so it receives the old and new
            // positions as a pair.
            pageChangeListener.onPageChange(currentPosition, position);
        }
        currentPosition = position;
    }
}
