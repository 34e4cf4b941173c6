/*
 * Lays out tabs in a horizontal row. A clicked view whose tag is a TabBean reports that bean's
 * position to the ITabbarListener, and views with any other tag are ignored.
 */
package com.evbeto.appmarket.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sdk.lib.ui.bean.TabBean;
import com.evbeto.appmarket.delegate.ITabbarListener;

import java.util.ArrayList;
import java.util.List;

public class TabbarView extends LinearLayout implements View.OnClickListener {
    private List<TabBean> tabs = new ArrayList<>();
    private int currentTab;
    private ITabbarListener tabListener;

    public TabbarView(Context context) {
        super(context);
        initView(context);
    }

    public TabbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
    }

    /**
     * Rebuilds the list if it has become null, so callers always get a non-null list to add to.
     */
    public List<TabBean> getTabs() {
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        return tabs;
    }

    public int getCurrentTab() {
        return currentTab;
    }


    public void setTabbarListener(ITabbarListener listener) {
        tabListener = listener;
    }

    /**
     * The position comes from the tag, not from the child's index in this layout.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof TabBean) {
            if (tabListener != null) {
                tabListener.onTabSelected(((TabBean) tag).getPosition());
            }
        }
    }
}
