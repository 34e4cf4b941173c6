/*
 * Provides a horizontally scrolling strip whose content is a single horizontal LinearLayout
 * created in code. All four constructors run the same initialisation, and a click listener for
 * items can be stored for later use.
 */
package com.evbeto.appmarket.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sdk.lib.ui.abs.bean.AbsBean;

import java.util.ArrayList;
import java.util.List;

public class HSlideView extends HorizontalScrollView {
    private LayoutInflater inflater;
    /**
     * HorizontalScrollView accepts only one direct child, so any item views must be added to this
     * container rather than to the scroll view itself.
     */
    private LinearLayout container;
    private List<AbsBean> items = new ArrayList<>();
    private OnClickListener itemClickListener;

    public HSlideView(Context context) {
        super(context);
        initView(context);
    }

    public HSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HSlideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * Creates and attaches the container before anything else can touch it. Edge over-scroll
     * effects are disabled. The items field is reassigned here, replacing the list built at
     * declaration.
     */
    private void initView(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);

        setOverScrollMode(OVER_SCROLL_NEVER);
        addView(container);

        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the listener; nothing in this class attaches it to a child view.
     */
    public void setOnItemClickListener(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
