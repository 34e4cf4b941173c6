/*
 * Decoration that delegates each item's offsets to an IDecorationHelper, passing along the
 * position that BaseItemDecoration resolved.
 */
package com.evbeto.appmarket.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;

/**
 * 将间距处理交给IDecorationHelper
 */

public class InnerDivideDecoration extends BaseItemDecoration {

    IDecorationHelper helper;

    public InnerDivideDecoration(int spacing, BaseRecyclerAdapter adapter, IDecorationHelper helper) {
        super(spacing, adapter);
        this.helper = helper;
    }

    @Override
    protected void applyItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state, int position) {
        // With a null helper, every item keeps the zero offsets set by the default getItemOffsets.
        if (helper != null) {
            helper.handleItemOffsets(outRect, view, parent, state, position);
        }
    }
}
