/*
 * Extends the shared MScrollView and keeps one PullDownHeaderHelper. The helper receives every
 * touch event this view handles itself, plus the down event seen while intercepting. Touch can be
 * switched off as a whole, scrollContentBy does nothing while content is loading, and the activity
 * set through setParent has its app bar shown or hidden on every scroll change.
 */
package com.evbeto.appmarket.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evbeto.appmarket.activity.AppDetailActivity;

/**
 * The detail page's scroll view: ui.widgets.MScrollView (nested scrolling of the content, the
 * OnHeaderScrollListener) whose own drags go to a {@link PullDownHeaderHelper}. Dragging scrolls
 * the content; pulling down at the top drags the whole content down, and far enough reports
 * onScrollEnough. Once the header has scrolled away the page's app bar is shown.
 */
public class MScrollView extends com.evbeto.appmarket.ui.widgets.MScrollView {

    private PullDownHeaderHelper pullHelper;
    private AppDetailActivity parent;
    private boolean enableTouch = true;
    private boolean contentLoading;

    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper is built around this view before inflation; captureHeader has to wait for the
        // inflated children, in onFinishInflate.
        pullHelper = new PullDownHeaderHelper(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pullHelper.captureHeader();
    }

    /**
     * 详情页，用来在头部滚走后显示它的标题栏
     */
    public void setParent(AppDetailActivity parent) {
        this.parent = parent;
    }

    /**
     * false 时本控件和其中的内容都不接收触摸（入场动画期间）
     */
    public void setEnableTouch(boolean enableTouch) {
        this.enableTouch = enableTouch;
    }

    /**
     * 内容（详情 Fragment）加载中时没有可滚的内容，拖动只拉动头部
     */
    public void setContentLoading(boolean contentLoading) {
        this.contentLoading = contentLoading;
    }

    public void scrollContentBy(int dy) {
        if (!contentLoading) {
            scrollHeaderBy(dy);
        }
    }

    @Override
    public void setOnHeaderScrollListener(OnHeaderScrollListener onHeaderScrollListener) {
        // Not passed to super: header scroll events come from the helper.
        pullHelper.setOnHeaderScrollListener(onHeaderScrollListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false here drops the whole gesture for this view and its children, so nothing
        // inside gets a touch while touch is disabled.
        return enableTouch && super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 拖动被本控件截获时收不到按下事件，这里先记下按下的位置
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pullHelper.onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pullHelper.onTouchEvent(ev);
        // Always consumes the event, so this view keeps receiving the rest of any gesture it
        // starts handling.
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (parent != null && getChildCount() > 0) {
            AppBarLayout appBar = parent.getAppBar();
            View content = getChildAt(0);
            // True once the view is scrolled to the bottom of the content. Example: 2000px of
            // content in a 1200px view shows the bar at t >= 800. The t > 0 test keeps the bar
            // hidden at rest when the content is shorter than the view and the difference is
            // negative.
            boolean headerGone = t > 0 && t >= content.getHeight() - getHeight();
            // INVISIBLE keeps the app bar's layout space.
            appBar.setVisibility(headerGone ? VISIBLE : INVISIBLE);
        }
    }
}
