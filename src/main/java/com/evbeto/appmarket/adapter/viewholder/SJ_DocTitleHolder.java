/*
 * Shows a plain section title: setupView caches the title view, and bindItem copies the bean's
 * title into it, with no click handling.
 */
package com.evbeto.appmarket.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.evbeto.appmarket.R;

public class SJ_DocTitleHolder extends AbsViewHolder {

    private View rootView;
    private TextView titleView;

    public SJ_DocTitleHolder(View itemView, int layoutId, ListRecyclerAdapter adapter) {
        super(itemView, layoutId, adapter);
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void setupView(View itemView, Object... params) {
        rootView = itemView;

        titleView = (TextView) rootView.findViewById(R.id.title);
    }

    @Override
    public void bindItem(Context context, AbsBean bean, View.OnClickListener listener) {
        // The title is replaced on every bind, so a recycled holder does not keep an old heading.
        titleView.setText(bean.getTitle());
    }
}
