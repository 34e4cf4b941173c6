/*
 * Horizontally scrolling row of AppInfo items, held in one horizontal LinearLayout that is the
 * scroll view's only child. setData copies the list and rebinds. refreshItems reuses existing
 * children and inflates new ones from the helper's layout id only when there are more items than
 * children. Surplus children are hidden with GONE rather than removed. The IHSlideHelper supplies
 * layout, binding and margins, so setData must be given a non-null helper before any item appears.
 * The click listener is handed to every bind call, so it reaches items only if set before setData.
 */
package com.evbeto.appmarket.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evbeto.appmarket.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class HSlideView extends HorizontalScrollView {

    private LinearLayout container;
    /**
     * Private copy of the items; setData clears and refills it, so the caller's list is not kept.
     */
    private List<AppInfo> items = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Caller-supplied value passed unchanged to every bindItemView call.
     */
    private int index;
    private IHSlideHelper helper;
    private View.OnClickListener itemClickListener;

    public HSlideView(Context context) {
        super(context);
        init(context);
    }

    public HSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        setOverScrollMode(OVER_SCROLL_NEVER);
        addView(container);
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }


    public void setData(int index, List<AppInfo> items, IHSlideHelper helper) {
        // Returns to the start so a new data set is shown from its first item.
        scrollTo(0, 0);
        this.helper = helper;
        this.index = index;
        this.items.clear();
        this.items.addAll(items);
        refreshItems();
    }


    private void refreshItems() {
        // With an empty list nothing is rebound or hidden, so children from an earlier call keep
        // their current state.
        if (items == null || items.isEmpty()) {
            return;
        }
        final int size = items.size();
        int count = container.getChildCount();
        for (int i = 0; i < size; i++) {
            // With 3 children and 5 items, positions 0 to 2 rebind existing views and positions 3
            // and 4 inflate new ones.
            if (i < count) {
                View itemView = container.getChildAt(i);
                // A shorter earlier list may have set this child to GONE, so it is made visible
                // again before rebinding.
                itemView.setVisibility(VISIBLE);
                helper.bindItemView(getContext(), i, items.get(i), index, itemView, itemClickListener);
            } else {
                int layoutId = helper.getView();
                // A layout id of 0 skips this position, and no child is added for it.
                if (layoutId != 0) {
                    // Inflated without a parent; its layout params come from createItemParams when
                    // it is added.
                    View itemView = inflater.inflate(layoutId, null);
                    LinearLayout.LayoutParams params = createItemParams(i);

                    container.addView(itemView, params);
                    helper.bindItemView(getContext(), i, items.get(i), index, itemView, itemClickListener);
                }
            }
        }
        // With 5 children and 2 items, children 2 to 4 are hidden, so a later, longer list can
        // reuse them.
        if (size < count) {
            for (int i = size; i < count; i++) {
                container.getChildAt(i).setVisibility(GONE);
            }
        }
    }

    /**
     * The helper writes this position's offsets into the Rect, and its four sides become the
     * item's margins.
     */
    private LinearLayout.LayoutParams createItemParams(int position) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        Rect offset = new Rect();
        helper.handleItemDecoration(params, offset, position);
        params.leftMargin = offset.left;
        params.rightMargin = offset.right;
        params.topMargin = offset.top;
        params.bottomMargin = offset.bottom;
        return params;
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Counts the stored items, not the visible children.
     */
    public int getCount() {
        return items == null ? 0 : items.size();
    }
}
