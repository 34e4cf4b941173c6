/*
 * Pager adapter whose tab titles come from a list of string and integer pairs, indexed cyclically
 * by page position; the pager fragments call clearTitles to empty that list when they are
 * destroyed.
 */
package com.sdk.lib.ui.imps;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Pair;

import com.sdk.lib.ui.adapter.ViewPagerAdapter;
import com.sdk.lib.ui.bean.PageInfo;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapterImp extends ViewPagerAdapter {

    private List<Pair<String, Integer>> titles;

    public ViewPagerAdapterImp(Context context, FragmentManager fm, ArrayList<PageInfo> pageInfos, ViewPager viewPager, List<Pair<String, Integer>> titles) {
        super(context, fm, pageInfos, viewPager);
        this.titles = titles;
    }

    @Override
    protected String getPageTitleText(int position) {
        // Position wraps modulo the list size, so with 3 titles page 4 uses title 1. Only the
        // string half of each pair is read, and the list needs at least one entry when this runs.
        return titles.get(position % titles.size()).first;
    }

    public void clearTitles() {
        if (titles != null) {
            titles.clear();
        }
    }
}
