/*
 * Callback that fills outRect with a RecyclerView item's offsets, given the adapter position
 * supplied by the decoration.
 */
package com.evbeto.appmarket.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 由外部处理Item间距的回调接口
 */

public interface IDecorationHelper {
    void handleItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state, int position);

}
