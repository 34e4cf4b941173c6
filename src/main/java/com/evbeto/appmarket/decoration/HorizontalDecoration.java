/*
 * Pads RecyclerView items horizontally so the row starts and ends with the spacing and neighbours
 * sit one spacing apart.
 */
package com.evbeto.appmarket.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public HorizontalDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);

        // Only the first item gets a left gap, so with spacing 8, items A and B lay out as 8 A 8 B
        // 8.
        if (position == 0) {
            outRect.left = spacing;
            outRect.right = spacing;
        } else {
            outRect.right = spacing;
        }
    }

}
