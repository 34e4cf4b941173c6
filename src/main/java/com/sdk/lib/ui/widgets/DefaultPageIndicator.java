/*
 * Draws one filled bar whose width is the view's inner width divided by the pager's page count,
 * and moves the bar as the pager scrolls. setViewPager attaches the view as a listener and sets
 * the starting position. After that, onPageScrolled updates the position and offset and redraws.
 * All three page events are passed on to the optional outside listener.
 */
package com.sdk.lib.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.evbeto.appmarket.R;

/**
 * Tab 下方的指示线：宽度为 View 宽度除以页数，随 ViewPager 的滑动移动。
 * 它监听 ViewPager，并把页面事件转给 setOnPageChangeListener 设置的监听器。
 */
public class DefaultPageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Paint paint;
    /**
     * The page the bar starts at. Only setViewPager and onPageScrolled change it; onPageSelected
     * does not.
     */
    private int position;
    private float positionOffset;

    public DefaultPageIndicator(Context context) {
        super(context);
        initView();
    }

    public DefaultPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_page_indicator));
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops that pager from still moving this bar.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        // viewPager must not be null, because this call dereferences it.
        this.viewPager.addOnPageChangeListener(this);
        position = this.viewPager.getCurrentItem();
        positionOffset = 0;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or no pages nothing is drawn, which also avoids dividing by zero below.
        if (count == 0) {
            return;
        }
        float lineWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) * 1.0F / count;
        // Example: an inner width of 1080px and 3 pages give a 360px bar; position 1 at offset 0.5
        // puts its left edge at 540px plus the left padding.
        float left = getPaddingLeft() + (position + positionOffset) * lineWidth;
        canvas.drawRect(left, getPaddingTop(), left + lineWidth, getHeight() - getPaddingBottom(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
