/*
 * Shows the card's app titles as a one-line ticker that slides to the next title every three
 * seconds. Flipping starts as soon as the views are built, and bind replaces the children with one
 * text view for each app. unbindAdapter stops the flipping and clears the views.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;

import java.util.ArrayList;

public class CardBroadcastTextHolder extends BaseViewHolder implements View.OnClickListener {

    private ViewFlipper flipper;
    private ImageView closeIcon;

    public CardBroadcastTextHolder(View itemView, Object... args) {
        super(itemView, args);
    }

    @Override
    protected void initViews(View rootView, Object... args) {
        closeIcon =(ImageView) rootView.findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(this);
        closeIcon.setVisibility(View.INVISIBLE);
        Context context = rootView.getContext();
        flipper = (ViewFlipper) rootView.findViewById(R.id.iv_title);
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.notice_bottom_in);
        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.notice_top_out);
        flipper.setInAnimation(animIn);
        flipper.setOutAnimation(animOut);
        //开始循环显示。
        flipper.setFlipInterval(3000);
        flipper.startFlipping();
    }

    @Override
    public void bind(int position, Context context, CardInfo cardInfo, View.OnClickListener clickListener) {
        if (flipper != null) {
            // Old children are removed first, so rebinding a reused row does not add titles on top
            // of the previous card's.
            flipper.removeAllViews();

        }

        // cardInfo must not be null here.
        ArrayList<AppInfo> list = cardInfo.getAppList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                TextView view = new TextView(context);
                AppInfo appInfo = list.get(i);
                // Null entries are skipped, so the flipper can hold fewer views than the list has
                // entries.
                if (appInfo != null) {
                    view.setText(appInfo.getTitle());
                    // The app is stored as the view's tag, so the shared listener can tell which
                    // title was tapped.
                    view.setTag(appInfo);
                    view.setOnClickListener(clickListener);
                    view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    view.setTextColor(context.getResources().getColor(R.color.text_title));
                    view.setBackgroundResource(R.drawable.bg_recycler_item);
                    view.setMaxLines(1);
                    view.setGravity(Gravity.CENTER_VERTICAL);
                    flipper.addView(view);
                }
            }

        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void unbindAdapter(){
        super.unbindAdapter();
        if (flipper != null) {
            flipper.stopFlipping();
            flipper.removeAllViews();
        }
    }
}
