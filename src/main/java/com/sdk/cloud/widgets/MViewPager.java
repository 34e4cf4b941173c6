/*
 * A ViewPager whose touch paging can be switched off through setScroll. Its one-argument
 * setCurrentItem always jumps to the page without animation.
 */
package com.sdk.cloud.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MViewPager extends ViewPager {
    // 为true时拦截触摸事件，禁止滑动
    private boolean scrollEnabled = false;

    public MViewPager(Context context) {
        super(context);
    }

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the flag is true, returning false here and in onInterceptTouchEvent means the pager
        // neither consumes drags nor takes them from its children, so swipes never change the
        // page.
        return scrollEnabled ? false : super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled ? false : super.onInterceptTouchEvent(ev);
    }

    public void setScroll(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public void setCurrentItem(int item) {
        // Passes false so that page changes made from code switch at once instead of scrolling
        // smoothly.
        setCurrentItem(item, false);
    }

        @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
