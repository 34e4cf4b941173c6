/*
 * Shows a card as a titled header above an inner list of tappable app-title tags, with grid
 * dividers between the cells. It builds on BaseInnerViewHolder, which calls the overridden hooks:
 * createItemView inflates each cell, bindHeader styles the header and bindItem fills each cell.
 * bind records the current card in mCardInfo, and bindItem later attaches it to every tag so
 * clicks can be traced back to the card. Header colors come from ColorUtil, chosen by the card's
 * index in the adapter and by whether the page is a game page.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.recycler.GridDivideDecoration;
import com.evbeto.appmarket.util.ColorUtil;
import com.evbeto.appmarket.widget.LabelsPositionView;

public class CardCategory2Holder extends BaseInnerViewHolder implements View.OnClickListener {

    private CardInfo mCardInfo;

    public CardCategory2Holder(View itemView, int spanCount, int startSpanIndex, BaseRecyclerAdapter adapter) {
        super(itemView, spanCount, startSpanIndex, adapter);
        // The divider is half of 1dp after conversion to pixels. Because this is integer division,
        // a 1px result becomes 0, and 3px becomes 1.
        int dividerWidth = UiUtil.dip2px(itemView.getContext(), 1.0f);
        addItemDecoration(new GridDivideDecoration(itemView.getContext(), dividerWidth / 2,
                itemView.getContext().getResources().getColor(R.color.divide)));
    }

    @Override
    protected void initViews(View contentView, Object... params) {
        super.initViews(contentView, params);
    }

    @Override
    public void bind(int position, Context context, CardInfo cardInfo, View.OnClickListener listener) {
        super.bind(position,context,cardInfo,listener);
        // The card is kept so bindItem can tag each cell with it. Header clicks go through the
        // same listener, with the card as the tag.
        mCardInfo = cardInfo;
        subjectHeader.setTag(cardInfo);
        subjectHeader.setOnClickListener(listener);
        ImageLoadUtil.getInstance(context).loadImage(cardInfo.getIcon(), subjectIcon);

    }

    @Override
    protected void bindHeader(CardInfo cardInfo,TextView tvTitle, TextView tvContent,ImageView mIcon, View headerView) {
        // The description is always hidden for this card style. When the title is empty, the whole
        // header is hidden and none of the styling below is applied.
        tvContent.setVisibility(View.GONE);
        if (TextUtils.isEmpty(cardInfo.getTitle())) {
            headerView.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(cardInfo.getTitle());
            // The title's layout params are overwritten on every bind: 30dp tall, 10dp left
            // margin, no padding and 14dp text. This means a recycled header does not keep another
            // card style's sizing.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            layoutParams.height = UiUtil.dip2px(tvTitle.getContext(), 30);
            layoutParams.leftMargin = UiUtil.dip2px(tvTitle.getContext(), 10);
            tvTitle.setPadding(0, 0, 0, 0);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tvTitle.setLayoutParams(layoutParams);

            // page type 303 uses the game category colors
            Pair<Integer, Integer> pair;
            if (adapter.getPageType() == 303) {
                // The color pair depends on the card's position in the adapter, so the same card
                // can get different colors if cards are inserted or removed before it.
                pair = ColorUtil.getGameCategoryColor(adapter.indexOfCard(cardInfo));
            } else {
                pair = ColorUtil.getAppCategoryColor(adapter.indexOfCard(cardInfo));
            }

            // The pair's second value is used as a color int for the title text, and its first
            // value is used as a drawable resource for the icon background.
            tvTitle.setTextColor(pair.second);
            tvTitle.setBackgroundResource(R.drawable.bg_fpsdk_transparent);

            // The icon view is hidden when the card has no icon URL. Otherwise it is shown over
            // the color-pair background and the image is loaded into it.
            if (TextUtils.isEmpty(cardInfo.getIcon())) {
                mIcon.setVisibility(View.GONE);
            } else {
                mIcon.setVisibility(View.VISIBLE);
                mIcon.setBackgroundResource(pair.first);
                ImageLoadUtil.getInstance(mIcon.getContext()).loadImage(cardInfo.getIcon(), mIcon);
            }

            recyclerView.setBackgroundResource(R.color.white);
        }
    }

    @Override
    protected View createItemView(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.layout_card_category_2,parent,false);
    }

    @Override
    protected void initContent(View itemView) {

    }

    @Override
    protected void bindItem(View itemView,Context context, AppInfo info, View.OnClickListener listener) {
        TextView mTag = (TextView) itemView.findViewById(R.id.card_category_item_tv);
        LabelsPositionView labelsView = (LabelsPositionView) itemView.findViewById(R.id.labels_view);
        mTag.setText(info.getTitle());
        // The tag holds the whole card. The cell's index within the inner list is stored under a
        // separate key, so the listener can recover both the card and the tapped position.
        mTag.setTag(mCardInfo);
        mTag.setTag(R.id.id_tab_position, adapter2.indexOfApp(info));
        mTag.setOnClickListener(listener);
        // Labels are cleared when there are none, so a recycled cell does not show labels left
        // over from a previous app.
        if (info.getLabels() != null && info.getLabels().size() > 0) {
            labelsView.setLabels(info.getLabels(), 0, null);
        } else {
            labelsView.clearLayouts();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
