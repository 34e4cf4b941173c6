/*
 * A tab strip that stacks a page indicator above a row of tab labels and ties both to a ViewPager.
 * setViewPager gives the pager to the indicator and registers this view as the indicator's
 * page-change listener. Page selections then recolour the labels through highlightTab and record
 * the index. A click on a view tagged with an Integer moves the pager to that index. Every child
 * of the tab row must be a TextView, because highlightTab casts each one.
 */
package com.sdk.lib.ui.widgets;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.lib.ui.bean.TabBean;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <自定义tab控件>
 * <Libray for custom tab >
 *
 */

public class LineTabView extends LinearLayout implements ViewPager.OnPageChangeListener,View.OnClickListener{

    private LinearLayout tabContainer;

    private List<TabBean> tabs = new ArrayList<TabBean>();
    private DefaultPageIndicator indicator;

    private int tabPadding;
    private int tabHeight;

    private ViewPager viewPager;

    /**
     * Holds the index from the most recent onPageSelected call, and stays -1 until the first one.
     */
    private int selectedPosition = -1;
    private int normalColor;
    private int selectedColor;

    public LineTabView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LineTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LineTabView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LineTabView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflates the tab layout into this view itself, so the indicator and tab-row lookups
        // below must come after it.
        inflate(getContext(), R.layout.layout_fpsdk_view_tab, this);
        indicator = (DefaultPageIndicator) findViewById(R.id.tab_indicator);
        tabContainer = (LinearLayout) findViewById(R.id.tab_name);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        tabContainer.setGravity(Gravity.CENTER);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_fpsdk_background));

        tabPadding = UiUtil.dip2px(getContext(), 10f);
        tabHeight = UiUtil.dip2px(getContext(),24f);

        // Both colours are resolved once here and reused by highlightTab: labels that are not
        // selected use the title colour, and the selected label uses the system background colour.
        normalColor = ContextCompat.getColor(getContext(), R.color.color_fpsdk_title);
        selectedColor = ContextCompat.getColor(getContext(), R.color.color_fpsdk_background_system);
    }


    /**
     * Apply Color
     *
     * @param position
     *            Index
     */
    private void highlightTab(int position) {
        // A position at or beyond the child count is ignored and the current colours stay. With
        // three labels, position 1 colours the second label as selected and the others as normal,
        // while position 3 changes nothing. A negative position passes the check and colours every
        // label as normal.
        if (position < tabContainer.getChildCount()) {
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                TextView child = (TextView) tabContainer.getChildAt(i);
                child.setTextColor(i == position ? selectedColor : normalColor);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The tag is read as the page index, so views without an Integer tag do nothing when
        // clicked.
        if (tag != null) {
            if (tag instanceof Integer) {
                int position = (int) tag;
                viewPager.setCurrentItem(position);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        highlightTab(i);
        selectedPosition = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void setViewPager(ViewPager viewPager) {

        // Passing the same pager again skips the rebinding, so the indicator is not attached twice
        // and the listener is not registered twice.
        if (this.viewPager != viewPager) {
            this.viewPager = viewPager;
            indicator.setViewPager(this.viewPager);
            // This view becomes the indicator's page-change listener rather than the pager's.
            indicator.setOnPageChangeListener(this);
        }

    }

}
