/*
 * Builds a full-width TextView footer row. The height argument is in dp and is converted to
 * pixels, the text is centered and styled from resources, and setTitle swaps the string resource.
 */
package com.sdk.lib.ui.widgets;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;

/**
 * 列表底部的提示项：占满一行，高度为 height dp，居中显示标题（加载中、已到底、无数据等）。
 */
public class FooterLoadingView extends TextView {

    public FooterLoadingView(Context context, int height, int titleRes) {
        super(context);
        // Uses RecyclerView.LayoutParams, so the view is meant to be a RecyclerView row.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtil.dip2px(context, height)));
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.color_fpsdk_footer_title));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_fpsdk_footer_title));
        setTitle(titleRes);
    }

    public void setTitle(int resId) {
        setText(resId);
    }
}
