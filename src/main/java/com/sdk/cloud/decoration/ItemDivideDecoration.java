/*
 * Gives list items spacing that stands in for divider lines, choosing the offset by the adapter's
 * layout id and the item's position. getDecorationHelper returns a helper that calls applyOffsets
 * and then applyExtraOffsets, so a subclass can adjust the rect after the layout-based values are
 * set. The constructor converts the dp sizes to pixels once from the list view's context. Without
 * that context every field keeps the inherited spacing, and dividerHeight stays 1.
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
 * Description：list item间的分隔线，分隔线通过Margin实现
 */
public class ItemDivideDecoration extends AbsDecoration {
    //文案上部的分割线间距
    int bottomOffsetSmall = spacing;

    //文案上部的分割线间距
    int bottomOffsetLarge = spacing;

    //文案下部的分割线间距
    int topOffset = spacing;

    //header/footer偏移
    int edgeOffset = spacing;

    int dividerHeight = 1;

    public ItemDivideDecoration(int orientation, ListRecyclerAdapter adapter) {
        super(orientation, adapter);

        // dp转px
        if (adapter != null && adapter.getListView() != null && adapter.getListView().getContext() != null) {
            edgeOffset = UiUtil.dip2px(adapter.getListView().getContext(), 10.0F);
            dividerHeight = UiUtil.dip2px(adapter.getListView().getContext(), 1.0F);
            bottomOffsetSmall = UiUtil.dip2px(adapter.getListView().getContext(), 11.0F);
            bottomOffsetLarge = UiUtil.dip2px(adapter.getListView().getContext(), 16.0F);
            // Half of the large bottom gap: 16dp at a density of 2 gives 32px and a top offset of
            // 16px. Integer division drops an odd remainder, so 33px gives 16.
            topOffset = bottomOffsetLarge / 2;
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
                // Order matters: the extra pass runs second, so anything it writes overrides the
                // layout-based values.
                applyOffsets(outRect, view, parent, state, position);
                applyExtraOffsets(outRect, view, parent, state, position);
            }
        };
    }

    public void applyOffsets(Rect outRect, View view, RecyclerView parent,
                             RecyclerView.State state, int position) {
        // A negative position gets no offset from this method.
        if (position >= 0) {
            // Layout 204 gives only positions 0 and 1 the small bottom gap. Layout 701 gives every
            // item except the first the large bottom gap. Layout 504 gives only the first item a
            // top gap, and other layouts leave the rect unchanged.
            if (listAdapter.getLayout() == 204) {
                // 前两个
                if (position < 2) {
                    outRect.bottom = bottomOffsetSmall;
                }
            } else if (listAdapter.getLayout() == 701) {
                //第一个跳过
                if (position > 0) {
                    outRect.bottom = bottomOffsetLarge;
                }

            } else if (listAdapter.getLayout() == 504) {
                //第一个
                if (position == 0) {
                    outRect.top = topOffset;
                }
            }
        }
    }


    /**
     * 除了一般情况以外的计算偏移
     */
    public void applyExtraOffsets(Rect outRect, View view, RecyclerView parent,
                                  RecyclerView.State state, int position) {
    }


}
