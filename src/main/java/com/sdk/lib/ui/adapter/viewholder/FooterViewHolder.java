/*
 * A list footer holder that keeps the footer view handed to setupView and lets callers switch its
 * title between a loading hint, a no-data hint and a no-network hint. Binding and init do nothing.
 * Each hint method changes the title only when the stored view is a FooterLoadingView, so calls on
 * a footer of any other view type are ignored.
 */
package com.sdk.lib.ui.adapter.viewholder;

import android.content.Context;
import android.view.View;

import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.ui.widgets.FooterLoadingView;
import com.evbeto.appmarket.R;

public class FooterViewHolder extends AbsViewHolder {

    View footerView;

    public FooterViewHolder(View view, ListRecyclerAdapter adapter) {
        super(view, adapter);
    }

    @Override
    protected void setupView(View view, Object... args) {
        this.footerView = view;
    }

    @Override
    public void bindItem(Context context, AbsBean bean, View.OnClickListener listener) {

    }

    @Override
    public void initViews() {

    }

    /**
     * The instanceof test alone would also reject null. In either case a missing footer, or one
     * that is not a FooterLoadingView, leaves the title unchanged.
     */
    public void showNoDataHint() {
        if (footerView != null && footerView instanceof FooterLoadingView) {
            ((FooterLoadingView) footerView).setTitle(R.string.string_fpsdk_hint_error_loading_nodata);
        }
    }

    public void showNoNetHint() {
        if (footerView != null && footerView instanceof FooterLoadingView) {
            ((FooterLoadingView) footerView).setTitle(R.string.string_fpsdk_hint_error_loading_nonet);
        }
    }

    public void showLoadingHint() {
        if (footerView != null && footerView instanceof FooterLoadingView) {
            ((FooterLoadingView) footerView).setTitle(R.string.string_fpsdk_title_loading_loading);
        }
    }
}
