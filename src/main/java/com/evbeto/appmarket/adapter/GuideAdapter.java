/*
 * Pager adapter that shows one full-size GuideItemView for each GuideInfo. Each page is built
 * fresh when the pager asks for it and removed when the pager destroys it. The page view is its
 * own key object, so isViewFromObject compares by identity. The enter listener is given to each
 * page as it is built, so set it before pages are created.
 */
package com.evbeto.appmarket.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evbeto.appmarket.bean.GuideInfo;
import com.evbeto.appmarket.view.GuideItemView;

import java.util.List;

public class GuideAdapter extends PagerAdapter {
    private Context context;
    private List<GuideInfo> guideInfos;
    private OnGuideEnterListener enterListener;

    public GuideAdapter(Context context, List<GuideInfo> guideInfos) {
        this.context = context;
        this.guideInfos = guideInfos;
    }

    public void setEnterListener(OnGuideEnterListener listener) {
        this.enterListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives 0 pages.
        return guideInfos == null ? 0 : guideInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity check, because instantiateItem returns the view itself.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        GuideItemView itemView = new GuideItemView(context);
        itemView.setData(guideInfos.get(position));
        // Pages already built keep whatever listener was set when they were created.
        itemView.setEnterListener(enterListener);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(itemView);
        return itemView;
    }

    public interface OnGuideEnterListener {
        void onGuideEnter();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the GuideItemView returned by instantiateItem for this page.
        container.removeView((GuideItemView) object);
    }
}
