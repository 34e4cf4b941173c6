/*
 * TextView that styles itself from resources in both constructors, so instances inflated from XML
 * and built in code look the same. Its text and position are left to ToastViewHelper.
 */
package com.sdk.lib.ui.widgets.toastview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.evbeto.appmarket.R;

/**
 * 顶部提示条，由 ToastViewHelper 滑入滑出并设置文字。
 */
public class LoadToastView extends TextView {

    public LoadToastView(Context context) {
        super(context);
        initView();
    }

    public LoadToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_toast_background));
        setTextColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_toast_text));
        // COMPLEX_UNIT_PX is used because getDimension already returns pixels; passing sp would
        // scale the size twice.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.dimen_fpsdk_toast_text));
    }
}
