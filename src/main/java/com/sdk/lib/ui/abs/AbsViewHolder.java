/*
 * Base RecyclerView view holder that caches the screen width, picks up the owning adapter and then
 * has the subclass build its views in setupView. Subclasses bind data in bindItem and may use the
 * onBind and onRecycle hooks.
 */
package com.sdk.lib.ui.abs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;

public abstract class AbsViewHolder extends RecyclerView.ViewHolder {
    private int screenWidth;
    protected ListRecyclerAdapter adapter;

    public AbsViewHolder(View itemView, Object... params) {
        super(itemView);
        // The adapter is taken only from the last parameter, and only when it is a
        // ListRecyclerAdapter.
        if (params.length > 0) {
            Object last = params[params.length - 1];
            if (last instanceof ListRecyclerAdapter) {
                adapter = (ListRecyclerAdapter) last;
            }
        }
        // screenWidth is set before setupView runs, so setupView can use getScreenWidth; subclass
        // field initializers have not yet run at that point.
        screenWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels;
        setupView(itemView, params);
    }

    protected int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 绑定私有的初始化View的方法
     */
    protected abstract void setupView(View view, Object... params);

    public abstract void initViews();

    public abstract void bindItem(Context context, AbsBean bean, View.OnClickListener onClickListener);

    public void onBind(AbsBean bean) {

    }

    public void onRecycle() {

    }

    public void clearAdapter() {
        adapter = null;
    }
}
