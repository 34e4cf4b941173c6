/*
 * Placeholder row holder that keeps its root view and adapter and binds and releases nothing, so
 * the row shows its layout as inflated.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.view.View;

import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.CardInfo;

public class EmptyViewHolder extends BaseViewHolder {
    View emptyView;

    public EmptyViewHolder(View itemView, BaseRecyclerAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    protected void initViews(View v, Object... args) {
        this.emptyView = v;
    }

    @Override
    public void bind(int position, Context context, CardInfo cardInfo, View.OnClickListener listener) {

    }

    @Override
    public void release() {

    }
}
