/*
 * Binds up to three apps from a card into three fixed slots: one on the left, one at top right and
 * one at bottom right. initViews looks up the three slot views once. bind walks the card's app
 * list and hands each of the first three apps to bindSubItem together with its slot and index.
 * bindSubItem fills the slot's title, description and icon, colors the title by the index, and
 * makes the slot clickable with the app as its tag.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.lib.util.ImageLoadUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;

import java.util.ArrayList;

public class CardCategory1Holder extends BaseViewHolder {

    private View rootView;

    private View leftLayout;
    private View rightUpLayout;
    private View rightBottomLayout;

    /**
     * Title colors indexed by slot: 0 is left, 1 is top right, 2 is bottom right. The length must
     * stay at three to match the loop limit in bind.
     */
    private int[] textColors = {R.color.text_color_22A1E3, R.color.text_color_48C8CD, R.color.text_color_FFA248};

    public CardCategory1Holder(View contentView, Object... params) {
        super(contentView, params);
    }

    @Override
    protected void initViews(View contentView, Object... params) {
        // The slot views are looked up here once, so bind does not call findViewById for them
        // again on each rebind.
        rootView= contentView;
        leftLayout = contentView.findViewById(R.id.card_category_1_left_layout);
        rightUpLayout = contentView.findViewById(R.id.card_category_1_right_up_layout);
        rightBottomLayout = contentView.findViewById(R.id.card_category_1_right_bottom_layout);
    }

    @Override
    public void bind(int position, Context context, CardInfo cardInfo, View.OnClickListener listener) {
        ArrayList<AppInfo> infoList = cardInfo.getAppList();
        // A null or empty list binds nothing. With fewer than three apps, the remaining slots are
        // not reset, so they keep whatever an earlier bind put there.
        if (infoList != null && infoList.size() != 0) {
            // The loop stops at the shorter of three and the list size. For a list of five apps,
            // only indices 0 to 2 are bound.
            for (int i = 0; i < 3 && i < infoList.size(); i++) {
                switch (i){
                    case 0:
                        bindSubItem(context, cardInfo, infoList.get(i), leftLayout,listener, i);
                        break;
                    case 1:
                        bindSubItem(context, cardInfo, infoList.get(i), rightUpLayout,listener, i);
                        break;
                    case 2:
                        bindSubItem(context, cardInfo, infoList.get(i), rightBottomLayout,listener, i);
                        break;
                }
            }
        }
    }

    private void bindSubItem(Context context, CardInfo info, AppInfo appInfo, View view, View.OnClickListener listener, int index) {
        TextView tvTitle = (TextView) view.findViewById(R.id.sub_title);
        TextView tvContent = (TextView) view.findViewById(R.id.sub_description);
        ImageView imageView = (ImageView) view.findViewById(R.id.sub_icon);

        // The card-level banner becomes the background of every slot. It is loaded only when the
        // URL is non-empty, so an empty URL leaves the slot's current background in place.
        if (!TextUtils.isEmpty(info.getBannerUrl())) {
            ImageLoadUtil.getInstance(context).loadBackground(info.getBannerUrl(), view);
        }
        tvTitle.setText(appInfo.getTitle());
        tvTitle.setTextColor(context.getResources().getColor(textColors[index]));
        tvContent.setText(appInfo.getShortDesc());
        // The icon is loaded from the app's banner URL, not from an icon field.
        ImageLoadUtil.getInstance(context).loadImage(appInfo.getBannerUrl(), imageView);

        // The app is stored as the view tag so the shared click listener can tell which of the
        // three slots was tapped.
        view.setTag(appInfo);
        view.setOnClickListener(listener);
    }

    @Override
    public void release() {

    }
}
