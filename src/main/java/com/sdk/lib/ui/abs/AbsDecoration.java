/*
 * Base RecyclerView item decoration that holds spacing values and the list adapter for subclasses
 * and hands offset calculation to an IDecorationHelper. getItemOffsets resolves the child's
 * adapter position and passes it to the helper returned by getDecorationHelper, which subclasses
 * can override.
 */
package com.sdk.lib.ui.abs;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evbeto.appmarket.recycler.IDecorationHelper;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;

public abstract class AbsDecoration extends RecyclerView.ItemDecoration {

    protected int spacing;
    protected int edgeSpacing;
    protected ListRecyclerAdapter listAdapter;
    protected IDecorationHelper decorationHelper;

    public AbsDecoration(int spacing, ListRecyclerAdapter listAdapter) {
        this.spacing = spacing;
        this.listAdapter = listAdapter;
    }

    public AbsDecoration(int spacing, int edgeSpacing, ListRecyclerAdapter listAdapter) {
        this.spacing = spacing;
        this.edgeSpacing = edgeSpacing;
        this.listAdapter = listAdapter;
    }

    protected IDecorationHelper getDecorationHelper() {
        return decorationHelper;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The default call leaves outRect at zero, so with no helper the item gets no offsets.
        // position can be RecyclerView.NO_POSITION for a view that is being removed.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (getDecorationHelper() != null) {
            getDecorationHelper().handleItemOffsets(outRect, view, parent, state, position);
        }
    }
}
