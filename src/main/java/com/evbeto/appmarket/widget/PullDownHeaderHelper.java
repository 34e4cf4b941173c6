/*
 * Lets a scroll view's first child be dragged down past its resting place while the content is
 * scrolled to the top, then animates it back on release. The owning MScrollView must call
 * captureHeader once it has a child, then forward touches to onTouchEvent. Each move scrolls the
 * content by the finger's delta and offsets the header. headerRect holds the header's bounds from
 * when the drag began and, while non-empty, marks the header as moved; restoreHeader empties it. A
 * listener receives onScrollEnough on every move where the header top plus a margin reaches two
 * fifths of the screen height.
 */
package com.evbeto.appmarket.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.evbeto.appmarket.R;

public class PullDownHeaderHelper {
    private MScrollView scrollView;
    private View headerView;
    private int screenHeight;
    private int topMargin;
    private Rect headerRect = new Rect();
    /**
     * False at the start of each drag, so the first move counts as zero; set true after any move.
     */
    private boolean moved = false;
    private float lastY;
    private MScrollView.OnHeaderScrollListener scrollListener;

    public PullDownHeaderHelper(MScrollView scrollView) {
        this.scrollView = scrollView;
        screenHeight = this.scrollView.getResources().getDisplayMetrics().heightPixels;
        topMargin = this.scrollView.getResources().getDimensionPixelSize(R.dimen.detail_top_margin);
    }

    public void captureHeader() {
        if (scrollView.getChildCount() > 0) {
            headerView = scrollView.getChildAt(0);
        }
    }

    public void onTouchEvent(MotionEvent ev) {
        if (headerView != null)
            handleTouch(ev);
    }


    public void setOnHeaderScrollListener(MScrollView.OnHeaderScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void handleTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = ev.getY();
                // Positive when the finger moves down; for example, Y going from 100 to 130 gives
                // 30, which scrolls the content by -30 and lowers the header by 30 at the top.
                int deltaY = (int) (nowY - lastY);
                scrollView.scrollContentBy(-deltaY);
                scrollHeader(deltaY);
                lastY = nowY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releaseHeader();
                break;
        }
    }

    /***
     * 以动画将头部恢复到记录的原始位置，并清空记录
     */
    public void restoreHeader() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, headerView.getTop(), headerRect.top);
        translateAnimation.setDuration(200);
        headerView.startAnimation(translateAnimation);
        // The view is laid out at its recorded bounds straight away, and the 200 ms animation
        // plays over that final position.
        headerView.layout(headerRect.left, headerRect.top, headerRect.right, headerRect.bottom);
        headerRect.setEmpty();
        moved = false;
    }

    public void moveHeader(int distance) {
        // Only the top changes, so the recorded bounds must already be set.
        headerView.layout(headerRect.left, distance, headerRect.right, headerRect.bottom);
    }

    public boolean isHeaderMoved() {
        return !headerRect.isEmpty();
    }

    public boolean isAtTop() {
        return scrollView.getScrollY() == 0;
    }


    public void scrollHeader(int deltaY) {
        // The first move of a drag is zeroed, and upward moves never shift the header; they only
        // scroll the content.
        if (!moved) deltaY = 0;
        if (deltaY < 0) return;
        if (isAtTop()) {
            if (headerRect.isEmpty()) {
                // Bounds are recorded once per drag, before the first offset, so they give the
                // resting position to restore.
                headerRect.set(headerView.getLeft(), headerView.getTop(), headerView.getRight(),
                        headerView.getBottom());
            }
            // The factor of 1 moves the header one to one with the finger.
            int topNow = headerView.getTop() + (int) (1f * deltaY);
            int bottomNow = headerView.getBottom() + (int) (1f * deltaY);
            headerView.layout(headerView.getLeft(), topNow, headerView.getRight(),
                    bottomNow);
            if (isPastThreshold(topNow) && scrollListener != null) {
                scrollListener.onScrollEnough();
            }
        }
        moved = true;
    }

    public void releaseHeader() {
        if (isHeaderMoved()) {
            restoreHeader();
            lastY = 0;
        }
    }

    public boolean isHeaderOffset() {
        // Differs from isHeaderMoved because it also requires the current top to differ from the
        // recorded one.
        return !headerRect.isEmpty() && headerView.getTop() != headerRect.top;
    }

    // 头部顶端位置加上边距达到屏幕高度的 2/5 时视为下拉足够
    private boolean isPastThreshold(int topNow) {
        // With a screen height of 1920 the limit is 768, so a margin of 100 fires once the top
        // reaches 668.
        return topMargin + topNow >= screenHeight * 2 / 5;
    }
}
