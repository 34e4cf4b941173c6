/*
 * A footer TextView styled in code: full width, heightDp converted to pixels, and centered grey 13
 * dp text. setTitle swaps the message by resource id.
 */
package com.evbeto.appmarket.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表底部的加载行：一行居中的文字，说明正在加载、加载出错或已到底
 */
public class ListLoadingView extends TextView {

    /**
     * @param heightDp 行高，单位 dp
     * @param titleResId 初始文字
     */
    public ListLoadingView(Context context, int heightDp, int titleResId) {
        super(context);
        // Example: heightDp 48 at density 2.0 gives 96 px; the cast truncates any fraction.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                context.getResources().getDisplayMetrics());
        // RecyclerView.LayoutParams, so the params match what a RecyclerView expects for an item
        // view.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        setTextColor(0xFF999999);
        setTitle(titleResId);
    }

    public void setTitle(int resId) {
        setText(resId);
    }
}
