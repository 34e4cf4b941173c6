/*
 * Lays out a row's child beans as a grid inside one vertical LinearLayout added to the item view.
 * bindItem clears the previous content, binds the row, measures the available width, then builds
 * one horizontal row for every columnCount children, each child with the same fixed width.
 * innerBeans and innerViews stay index-aligned, so onBindInner can rebind one child without
 * rebuilding the grid. For each child, subclasses supply createView, initViews(View) and bindData,
 * which are called in that order.
 */
package com.sdk.lib.ui.abs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行中包含多个子项的 ViewHolder：行的 bean 的 infos 为子项，按 columnCount 列排成网格，
 * 行与行之间相隔 space dp。每个子项由子类 createView 创建，initViews 找到子项的 View，
 * 再由 bindData 绑定子项的 bean。
 */
public abstract class AbsInnerViewHolder extends AbsViewHolder {

    /**
     * 以下字段在 setupView 中赋值，它在父类构造函数中运行，所以不能带初始值。
     */
    private int layoutId;
    protected int columnCount;
    private int space;
    private int totalWidth;
    private LinearLayout container;
    private List<AbsBean> innerBeans;
    private List<View> innerViews;
    private View.OnClickListener clickListener;

    public AbsInnerViewHolder(View itemView, int layoutId, int position, int columnCount, int space,
                              ListRecyclerAdapter adapter) {
        super(itemView, layoutId, position, columnCount, space, adapter);
    }

    @Override
    protected void setupView(View view, Object... params) {
        // params follow the constructor order (layoutId, position, columnCount, space, adapter),
        // so index 1, the position, is skipped.
        layoutId = (int) params[0];
        columnCount = (int) params[2];
        space = (int) params[3];
        innerBeans = new ArrayList<>();
        innerViews = new ArrayList<>();
        // The container is added to the item view once here and reused; bindItem only empties it.
        container = new LinearLayout(view.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        ((ViewGroup) view).addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void initViews() {
        // Views and both lists are cleared together so their indexes stay matched.
        container.removeAllViews();
        innerBeans.clear();
        innerViews.clear();
    }

    @Override
    public void bindItem(Context context, AbsBean bean, View.OnClickListener onClickListener) {
        initViews();
        clickListener = onClickListener;
        onBindData(context, bean, onClickListener);
        // Width is recomputed on every bind, using the item view's current padding.
        updateWidth(itemView);
        List<AbsBean> infos = bean.getInfos();
        // A row whose infos list is null stays empty after onBindData.
        if (infos == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Integer division drops the remainder: 1080 over 4 columns gives 270 each, while 1000
        // over 3 gives 333 and leaves 1 pixel unused. columnCount must be positive.
        int itemWidth = getTotalWidth() / columnCount;
        LinearLayout row = null;
        for (int i = 0; i < infos.size(); i++) {
            // A new row starts at index 0, columnCount, 2*columnCount and so on. For example, 5
            // children in 2 columns make rows of 2, 2 and 1, and the last row is not filled out.
            if (i % columnCount == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only rows after the first get the top margin, so space separates rows without
                // adding a gap above the first.
                if (i > 0) {
                    rowParams.topMargin = UiUtil.dip2px(context, space);
                }
                container.addView(row, rowParams);
            }
            AbsBean inner = infos.get(i);
            View innerView = createView(context, inflater, row, layoutId);
            // The child gets its own width params here, replacing whatever its inflated layout
            // asked for.
            row.addView(innerView, new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            innerBeans.add(inner);
            innerViews.add(innerView);
            // Each child is recorded in both lists before it is bound, keeping the indexes used by
            // onBindInner aligned.
            initViews(innerView);
            bindData(context, inner, onClickListener);
        }
    }

    /**
     * 重新绑定显示 bean 的那个子项；bean 不在本行时不做处理。
     */
    public void onBindInner(AbsBean bean, int position) {
        // indexOf compares with equals, so when beans repeat only the first matching child is
        // rebound.
        int index = innerBeans.indexOf(bean);
        if (index >= 0) {
            View innerView = innerViews.get(index);
            initViews(innerView);
            // Reuses the click listener saved by the last bindItem.
            bindData(innerView.getContext(), bean, clickListener);
        }
    }

    /**
     * 根据行的 View 计算可用宽度：屏幕宽度减去左右内边距。
     */
    protected void updateWidth(View view, Object... params) {
        // The row view's own padding is subtracted from the full screen width; e.g. 1080 minus 24
        // on each side gives 1032.
        totalWidth = getScreenWidth() - view.getPaddingLeft() - view.getPaddingRight();
    }

    protected int getTotalWidth() {
        return totalWidth;
    }

    /**
     * 绑定整行的 bean，在创建子项之前调用
     */
    public abstract void onBindData(Context context, AbsBean bean, View.OnClickListener listener);

    protected abstract View createView(Context context, LayoutInflater inflater, ViewGroup container, int layoutId);

    protected abstract void initViews(View view);

    protected abstract void bindData(Context context, AbsBean bean, View.OnClickListener listener);
}
