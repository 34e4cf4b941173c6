/*
 * Builds a small centred text tag for classification labels. The constructor applies compact
 * default styling, and applyLabel then restyles the same view with label-specific size, height,
 * padding, background and colour.
 */
package com.evbeto.appmarket.ui.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;

public class ClassifyTextView extends TextView {
    private int horizontalPadding;
    private int verticalPadding;

    public ClassifyTextView(Context context) {
        super(context);
        initView();
    }

    /**
     * Sets 8dp side padding, 1dp top and bottom padding and 10dp centred text; the padding values
     * are kept in fields so applyLabel can reuse them.
     */
    private void initView() {
        horizontalPadding = UiUtil.dip2px(getContext(), 8);
        verticalPadding = UiUtil.dip2px(getContext(), 1);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        setGravity(Gravity.CENTER);
        setPadding(horizontalPadding, verticalPadding,
                horizontalPadding, verticalPadding);
    }

    /**
     * Overrides the constructor styling: 11dp text, a fixed 20dp height, no top padding and 2dp
     * bottom padding. It returns this so the call can be chained into an addView.
     */
    public TextView applyLabel(String title) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        int vp = UiUtil.dip2px(getContext(), 2);
        setHeight(UiUtil.dip2px(getContext(), 20));
        setPadding(horizontalPadding, 0, horizontalPadding, vp);
        setBackgroundResource(R.drawable.bg_app_detail_classify);
        setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_summary_app_list));
        setText(title);
        return this;
    }
}
