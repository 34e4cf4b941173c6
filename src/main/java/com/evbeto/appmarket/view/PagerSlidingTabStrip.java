/*
 * Keeps a row of TextView tabs, one per page of a bound ViewPager, and paints the indicator,
 * underline and dividers itself in onDraw. setViewPager registers a PageListener and rebuilds the
 * tabs. From then on the pager's scroll callbacks update currentPosition and
 * currentPositionOffset, scroll the strip and redraw, while page selection changes only the text
 * colors. A tab's child index always equals its page index, which onDraw and scrollToChild depend
 * on. Each style setter stores its value and then either redraws or restyles every existing tab,
 * so setters work before or after binding.
 */
package com.evbeto.appmarket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方的标签条：每页一个文字标签，当前页下方画一条随滑动移动的指示线，整条底部画一条细线，
 * 标签之间可画分隔线。标签少时可以平分整行宽度，多时可横向滚动。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;

    /**
     * Number of tabs built by the last notifyDataSetChanged; zero makes onDraw, scrollToChild and
     * onPageScrolled return early.
     */
    private int tabCount;
    /**
     * Page on the left of the current drag, as given by onPageScrolled; onDraw places the
     * indicator from it.
     */
    private int currentPosition;
    /**
     * Fraction of the way from currentPosition toward the next page, from 0 up to but not
     * including 1; 0 means the indicator sits exactly under currentPosition.
     */
    private float currentPositionOffset;
    /**
     * Page whose tab gets selectedTextColor; it changes only in onPageSelected or on rebuild, not
     * while dragging.
     */
    private int selectedPosition;
    /**
     * Last value passed to scrollTo, so repeated callbacks with the same target skip scrolling; it
     * starts at 0.
     */
    private int lastScrollX;

    private final Paint rectPaint;
    private final Paint dividerPaint;

    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int tabTextColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;

    private boolean shouldExpand = false;
    private boolean enableDivider = true;

    /**
     * How far left of the target tab's edge scrollToChild stops, so that tab is not flush with the
     * strip's left edge.
     */
    private int scrollOffset;
    private int indicatorHeight;
    private int underlineHeight;
    private int dividerPadding;
    private int tabPadding;
    private int dividerWidth;
    /**
     * Already in pixels and applied with COMPLEX_UNIT_PX, so the sp conversion happens once here,
     * using the display metrics at construction.
     */
    private int tabTextSize;
    /**
     * Stays 0 until setTabBackground is called; setBackgroundResource(0) then leaves the tabs
     * without a background.
     */
    private int tabBackgroundResId;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab container grow to at least the strip's width, which the weight-1 layout
        // params used with shouldExpand need in order to share the row.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator, underline and dividers
        // would never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Every size is converted once from dp (text from sp) to pixels; later setters take pixel
        // values directly.
        scrollOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, dm);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
        underlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        dividerPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        dividerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm);

        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        // The divider color is set at each draw instead of here because dividerColor is read at
        // draw time.
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    /**
     * 绑定 ViewPager，并按它的适配器当前的页数和标题建标签
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Removing first keeps a second setViewPager call on the same pager from registering the
        // listener twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from the adapter's current count and titles. It needs pager to be set
     * already, which setViewPager does first.
     */
    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A pager with no adapter gives zero tabs.
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        updateTabStyles();

        // Tab positions are known only after layout, so scrolling to the current tab waits for the
        // next global layout. The listener removes itself so it runs only once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                currentPosition = pager.getCurrentItem();
                scrollToChild(currentPosition, 0);
            }
        });
    }

    /**
     * Clicking a tab only selects its page on the pager; the restyle follows through
     * onPageSelected.
     */
    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        // Inserted at position so the child index matches the page index.
        tabsContainer.addView(tab, position);
    }

    /**
     * Also called by setters before any tab exists; with tabCount 0 it only invalidates. Layout
     * params are replaced on every call, so toggling shouldExpand affects tabs that already exist.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View v = tabsContainer.getChildAt(i);
            v.setBackgroundResource(tabBackgroundResId);
            v.setLayoutParams(shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
                tab.setTextColor(i == selectedPosition ? selectedTextColor : tabTextColor);
            }
        }
        invalidate();
    }

    /**
     * The target is the tab's left edge plus offset pixels, minus scrollOffset except when resting
     * exactly on the first tab. Example: tab 3 at left 600 with offset 0 and scrollOffset 156
     * gives scrollTo(444), while tab 0 with offset 0 gives scrollTo(0).
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // 指示线：当前标签下方，滑动时向下一个标签过渡
        rectPaint.setColor(indicatorColor);
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Blends only while dragging toward a next tab that exists. Example: current tab spans 0
        // to 100, next spans 100 to 220, offset 0.25, giving left 25 and right 130.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // 底线
        rectPaint.setColor(underlineColor);
        // The underline spans the whole tab container, which can be wider than the visible strip
        // when the tabs scroll.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

        // 分隔线
        if (enableDivider) {
            dividerPaint.setColor(dividerColor);
            // Draws a divider at the right edge of every tab except the last, inset by
            // dividerPadding at top and bottom.
            for (int i = 0; i < tabCount - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (tabCount == 0) {
                return;
            }
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The pixel offset is the drag fraction times the current tab's width, so the strip
            // moves in step with the pager. For example, 0.5 on a 200px tab scrolls 100px past
            // that tab's left edge.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the drag settles, snaps to the current item's tab with zero offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // Only the text colors depend on selectedPosition; the indicator follows
            // currentPosition from scrolling.
            updateTabStyles();
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setEnableDivider(boolean enableDivider) {
        this.enableDivider = enableDivider;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        updateTabStyles();
    }

    public void setTextSize(int textSizePx) {
        this.tabTextSize = textSizePx;
        updateTabStyles();
    }

    public void setSelectedTextColor(int textColor) {
        this.selectedTextColor = textColor;
        updateTabStyles();
    }

    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }
}
