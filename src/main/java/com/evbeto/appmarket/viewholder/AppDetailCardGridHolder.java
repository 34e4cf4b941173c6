/*
 * Binds the header of a grid card on the app detail page. The title comes from the card, the
 * description is hidden, and the icon is shown with a fixed drawable as its background. Everything
 * else is inherited from the parent grid holder.
 */
package com.evbeto.appmarket.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.CardInfo;

public class AppDetailCardGridHolder extends CardGridItemHolder {

    public AppDetailCardGridHolder(View itemView, int viewType, int pageType, BaseRecyclerAdapter adapter) {
        super(itemView, viewType, pageType, adapter);
    }

    @Override
    protected void bindHeader(CardInfo cardInfo, TextView textTitle, TextView textDescription,
          ImageView iconImage, View headerView) {
        textDescription.setVisibility(View.GONE);
        iconImage.setVisibility(View.VISIBLE);
        iconImage.setBackgroundResource(R.drawable.ic_like2);
        textTitle.setText(cardInfo.getTitle());
    }
}
