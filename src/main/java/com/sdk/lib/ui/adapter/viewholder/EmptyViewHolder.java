/*
 * A view holder for empty-data rows: setupView keeps the row view it is given, and binding and
 * init do nothing, so the row shows only what its layout already contains.
 */
package com.sdk.lib.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;

import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;

/**
 * 为空页面提供的空数据holder
 */
public class EmptyViewHolder extends AbsViewHolder {

    View view;

    public EmptyViewHolder(View view, ListRecyclerAdapter adapter) {
        super(view, adapter);
    }

    @Override
    protected void setupView(View view, Object... args) {
        this.view = view;
    }

    @Override
    public void bindItem(Context context, AbsBean bean, View.OnClickListener listener) {

    }

    @Override
    public void initViews() {

    }
}
