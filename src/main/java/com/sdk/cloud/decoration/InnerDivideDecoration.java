/*
 * Supplies item offsets for a RecyclerView through the AbsDecoration strategy hook.
 * getDecorationHelper returns a helper that forwards each offset request to applyOffsets, which is
 * empty here, so subclasses decide the actual spacing. The constructor converts three dp spacings
 * to pixels once, using the adapter's list view context. When that context can't be reached, the
 * fields keep the inherited spacing value.
 */
package com.sdk.cloud.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sdk.lib.ui.abs.AbsDecoration;
import com.evbeto.appmarket.recycler.IDecorationHelper;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.UiUtil;

/**
 * Description：内部假Margin + HR
 */
public class InnerDivideDecoration extends AbsDecoration {
    //距离上下左右的间距
    int innerSpacing = spacing;

    //线条
    int lineWidth = 1;

    //距离左右边缘的间距
    int outerSpacing = spacing;

    //距离上下区域的间距
    int middleSpacing = spacing;

    public InnerDivideDecoration(int orientation, int spanCount, ListRecyclerAdapter adapter) {
        super(orientation, spanCount, adapter);

        // dp转px
        if (adapter != null && adapter.getListView() != null && adapter.getListView().getContext() != null) {
            // Converting here means every offset request reuses the pixel values instead of
            // converting per item; 10dp at a density of 3 becomes 30px.
            innerSpacing = UiUtil.dip2px(adapter.getListView().getContext(), 10.0F);
            outerSpacing = UiUtil.dip2px(adapter.getListView().getContext(), 16.0F);
            middleSpacing = UiUtil.dip2px(adapter.getListView().getContext(), 13.0F);
        }
    }


    /**
     * 返回策略对象
     */
    @Override
    protected IDecorationHelper getDecorationHelper() {
        return new IDecorationHelper() {
            /**
             * 计算偏移
             */
            @Override
            public void handleItemOffsets(Rect outRect, View view, RecyclerView parent,
                                          RecyclerView.State state, int position) {
                // Calls through the enclosing decoration, so a subclass override of applyOffsets
                // takes effect for each item.
                applyOffsets(outRect, view, parent, state, position);
            }
        };
    }

    /**
     * Hook for subclasses; leaving outRect as passed in adds no offset of its own.
     */
    public void applyOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state, int position) {
    }


}
