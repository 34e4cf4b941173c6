/*
 * Base class for list spacing decorations. getItemOffsets resolves the child's adapter position
 * and passes it to the subclass hook applyItemOffsets. Subclasses can use the spacing and the
 * adapter that were stored at construction.
 */
package com.evbeto.appmarket.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;

/**
 * 列表间距处理基类
 */

public abstract class BaseItemDecoration extends RecyclerView.ItemDecoration {
    protected int spacing;

    protected BaseRecyclerAdapter adapter;


    public BaseItemDecoration(int spacing, BaseRecyclerAdapter adapter) {
        this.spacing = spacing;
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This can be RecyclerView.NO_POSITION (-1) for a view that is not bound or is being
        // removed, so subclasses must handle negative positions.
        int itemPosition = parent.getChildAdapterPosition(view);
        applyItemOffsets(outRect, view, parent, state, itemPosition);
    }

    /**
     * 按Item在Adapter中的位置设置间距
     */
    protected abstract void applyItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state, int position);
}
