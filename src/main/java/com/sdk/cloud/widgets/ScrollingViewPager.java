/*
 * A ViewPager that also feeds its touch stream to a GestureDetector. A single tap reports the
 * current page index to the listener, while drags are left to the pager.
 */
package com.sdk.cloud.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 可以报告单击的 ViewPager：轻点（不是滑动）当前页时回调 onChildViewClick，参数为当前页的位置。
 */
public class ScrollingViewPager extends ViewPager {

    private OnChildViewClickListener childViewClickListener;
    private GestureDetector gestureDetector;

    public ScrollingViewPager(Context context) {
        super(context);
        initView(context);
    }

    public ScrollingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors build the detector, so dispatchTouchEvent never finds it null.
     */
    private void initView(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With no listener set, the tap is ignored.
                if (childViewClickListener != null) {
                    childViewClickListener.onChildViewClick(getCurrentItem());
                }
                // This return value does not affect consumption; dispatchTouchEvent returns only
                // super's result.
                return false;
            }
        });
    }

    public void setOnChildViewClickListener(OnChildViewClickListener listener) {
        this.childViewClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 子页面自己处理点击时也能收到事件
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public interface OnChildViewClickListener {
        void onChildViewClick(int position);
    }
}
