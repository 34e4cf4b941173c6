/*
 * Holds the list footer's loading view and switches its message between normal, data-error and
 * network-error text. Binding does nothing; callers use the three show methods directly to change
 * the footer.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.view.View;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.view.ListLoadingView;

public class FooterViewHolder extends BaseViewHolder{
    View loadingView;

    public FooterViewHolder(View v) {
        super(v);
    }

    @Override
    protected void initViews(View v, Object... args) {
        this.loadingView = v;
    }

    @Override
    public void bind(int position, Context context, CardInfo cardInfo, View.OnClickListener listener) {

    }

    @Override
    public void release() {

    }

    public void showDataError(){
        // Views of any type other than ListLoadingView are left as they are.
        if(loadingView != null && loadingView instanceof ListLoadingView){
            ((ListLoadingView)loadingView).setTitle(R.string.list_loading_data_error);
        }
    }

    public void showNetError(){
        if(loadingView != null && loadingView instanceof ListLoadingView){
            ((ListLoadingView)loadingView).setTitle(R.string.list_loading_net_error);
        }
    }

    public void showNormal(){
        if(loadingView != null && loadingView instanceof ListLoadingView){
            ((ListLoadingView)loadingView).setTitle(R.string.list_loading_normal);
        }
    }
}
