/*
 * Runs a vertical NestedScrollView that acts as a nested-scroll parent and takes vertical scroll
 * from a nested child until its own content reaches an edge. It reports header-related scroll
 * positions to an OnHeaderScrollChangedListener. A HeaderScrollHelper built in the constructor
 * shares the touch stream: it refreshes its child after inflation, tracks velocity on intercept,
 * receives each touch event and restores its child when a nested scroll stops.
 * dispatchScrollChanged is driven both by nested pre-scroll deltas and by this view's own scroll
 * changes.
 */
package com.evbeto.appmarket.ui.widgets;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evbeto.appmarket.helper.HeaderScrollHelper;

public class MScrollView extends NestedScrollView {
    OnHeaderScrollChangedListener headerScrollChangedListener;
    HeaderScrollHelper scrollHelper;

    public MScrollView(Context context) {
        super(context);
        initScroll();
    }

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroll();
    }

    public MScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroll();
    }

    /**
     * Disabling nested scrolling turns off only this view's role as a nested child, so it does not
     * pass its scroll up to its own parents; it still accepts nested scroll from its descendants.
     */
    private void initScroll() {
        setSmoothScrollingEnabled(true);
        setNestedScrollingEnabled(false);
        scrollHelper = new HeaderScrollHelper(this);
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener onHeaderScrollListener) {
        scrollHelper.setOnHeaderScrollListener(onHeaderScrollListener);
    }

    public void setOnHeaderScrollChangedListener(OnHeaderScrollChangedListener headerScrollChangedListener) {
        this.headerScrollChangedListener = headerScrollChangedListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The helper is refreshed here because the inflated children exist only once inflation is
        // finished.
        scrollHelper.refreshChild();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scrollHelper.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return super.onStartNestedScroll(child, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        scrollHelper.restoreChild();
    }

    /**
     * The dispatch runs before anything is consumed, so the listener sees each raw delta. When
     * isScrollable holds, setting consumed[1] to dy tells the nested child that this view took the
     * whole vertical delta, and this view scrolls itself instead.
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        dispatchScrollChanged(dy);
        if (isScrollable(dx, dy)) {
            consumed[1] = dy;
            smoothScrollBy(dx,dy);
        }
        handleOverScroll(dx, dy);
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // When this view can still move in the fling direction, super receives consumed=false, so
        // NestedScrollView performs the fling itself instead of leaving it to the child.
        return super.onNestedFling(target, velocityX, velocityY, isScrollable((int) velocityX, (int) velocityY) ? false : consumed);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return super.startNestedScroll(axes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        scrollHelper.trackVelocity(ev);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Requires vertical movement to dominate and the content not to be at the matching edge. For
     * example, with dx=3, dy=10, scrollY=0, height 800 and child height 2000, the bottom is 800
     * and differs from 2000, so the result is true.
     */
    private boolean isScrollable(int dx, int dy) {
        return Math.abs(dy) > Math.abs(dx) && (
                (dy > 0 && getScrollY() + getHeight() != getChildAt(0).getMeasuredHeight()) ||
                        (dy < 0 && getScrollY() + getHeight() < getChildAt(0).getMeasuredHeight()));
    }

    private void handleOverScroll(int dx, int dy) {
        if (dy < 0 && getScrollY() == 0 && Math.abs(dy) > Math.abs(dx)) {
        }
    }
    /**
     * currentBottom is the lowest visible content pixel, compared against the first child's
     * measured height. For example, with height 800, scrollY 1150 and dy 60, the sum is 2010,
     * which is at least 2000. If the helper reports no child movement, the listener receives (0,
     * 2010). An upward delta while the bottom is still above the content end sends (4, 0).
     */
    public void dispatchScrollChanged(int dy) {
        if (headerScrollChangedListener != null) {
            int appBarHeight = getChildAt(0).getMeasuredHeight();
            int currentBottom = getHeight() + getScrollY();
            if (dy > 0 && !scrollHelper.isChildMoved() && currentBottom + dy >= appBarHeight) {
                headerScrollChangedListener.onHeaderScrollChanged(0, currentBottom + dy);
            } else if (dy < 0 && currentBottom < appBarHeight) {
                headerScrollChangedListener.onHeaderScrollChanged(4, 0);
            }
        }
    }

    public void setHeaderTop(int headerTop) {
        if (scrollHelper != null) {
            scrollHelper.moveChildTo(headerTop);
        }
    }

    public void scrollHeaderBy(int dy) {
        scrollBy(0, dy);
    }

    public interface OnHeaderScrollChangedListener {
        void onHeaderScrollChanged(int headerTop, int dragDistance);

        void onScrollToFinish();
    }

    public interface OnHeaderScrollListener {
        void onScrollEnough();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // diff is zero when the last child's bottom meets the visible bottom. At that point 2000
        // is passed as a large positive delta to reach the first branch of dispatchScrollChanged;
        // otherwise -1 is passed to reach the upward branch.
        View view = getChildAt(getChildCount() - 1);
        int diff = (view.getBottom() - (getHeight() + getScrollY()));
        if (diff == 0) {
            dispatchScrollChanged(2000);
        } else {
            dispatchScrollChanged(-1);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void notifyScrollToFinish() {
        if (headerScrollChangedListener != null) {
            headerScrollChangedListener.onScrollToFinish();
        }
    }
}
