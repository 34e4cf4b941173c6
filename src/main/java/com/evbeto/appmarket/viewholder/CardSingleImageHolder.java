/*
 * Shows a card as a full-width banner image with an optional title. Clicking the item hands the
 * card's first app, retitled with the card title, to the shared click listener.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.lib.util.ImageLoadUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;

public class CardSingleImageHolder extends BaseViewHolder {

    private ImageView iconImage;
    private TextView titleText;
    private View rootView;

    public CardSingleImageHolder(View view, Object... objects) {
        super(view, objects);
    }

    @Override
    protected void initViews(View view, Object... objects) {
        rootView = view;

        titleText = view.findViewById(R.id.subject_title);
        iconImage = view.findViewById(R.id.subject_icon);
        // The parent must be a LinearLayout because of this cast. Height is width / 2.33, so a
        // 1080 px screen gives 1080 / 2.33 = 463.5, which truncates to 463 px.
        LinearLayout.LayoutParams iconParam = (LinearLayout.LayoutParams) iconImage.getLayoutParams();
        float sample = 2.33f;
        iconParam.width = screenWidth;
        iconParam.height = (int) (screenWidth / sample);
        iconImage.setLayoutParams(iconParam);
    }

    @Override
    public void bind(int pos, Context context, CardInfo cardInfo, View.OnClickListener clickListener) {
        // A null card hides the whole item; the next non-null bind makes it visible again.
        if (cardInfo == null) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        if (!cardInfo.isShowTitle()) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(cardInfo.getTitle());
        }
        ImageLoadUtil.getInstance(context).loadImage(cardInfo.getBannerUrl(), iconImage);
        if (cardInfo.getAppList() != null && cardInfo.getAppList().size() > 0) {
            AppInfo appInfo = cardInfo.getAppList().get(0);
            // This overwrites the title on the app object itself, so the card title replaces the
            // app's own title for anything else holding that AppInfo.
            appInfo.setTitle(cardInfo.getTitle());
            rootView.setTag(appInfo);
            rootView.setOnClickListener(clickListener);
        } else {
            // Without apps the item stops reacting to clicks.
            rootView.setOnClickListener(null);
        }
    }

    @Override
    public void release() {

    }
}
