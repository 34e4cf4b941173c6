/*
 * Shows a card as a horizontal row of app cells, each with an icon, name, size, labels and a
 * download button. BaseInnerViewHolder drives the hooks: createItemView inflates a cell,
 * bindHeader styles the title bar and close button, and bindItem fills a cell and attaches
 * impression data. onBindItemView refreshes only the download button of a cell, and onItemAttached
 * plays the icon animation chosen by the app. Page type 601 gets tighter padding, both on the
 * inner list and on each cell.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.animation.AnimationUtil;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.widget.AdImpression;
import com.evbeto.appmarket.widget.AdImpressionData;
import com.evbeto.appmarket.widget.LabelsPositionView;

public class CardGridHorizontalItemHolder extends BaseInnerViewHolder {

    /**
     * These view fields are overwritten by each bindItem call, so they refer to the views of the
     * most recently bound cell only.
     */
    private View itemView;
    private ImageView iconView;
    private TextView nameView;
    private LabelsPositionView labelsView;
    private TextView sizeView;
    private TextView downloadView;

    public CardGridHorizontalItemHolder(View itemView, int spanCount, int startSpanIndex, BaseRecyclerAdapter adapter) {
        super(itemView, spanCount, startSpanIndex, adapter);
    }


    @Override
    protected void bindHeader(CardInfo cardInfo, TextView tvTitle, TextView tvContent, ImageView mIcon, View headerView) {
        // The description and header icon are always hidden in this card style. Only the title and
        // the optional close button can appear.
        tvContent.setVisibility(View.GONE);

        mIcon.setVisibility(View.GONE);

        // card type 222 shows a close button
        if(cardInfo.getType() == 222){
            subjectClose.setVisibility(View.VISIBLE);
            // The close button is shown for type 222 even when no listener is set. In that case it
            // gets no tag and does not respond to taps.
            if (clickListener != null) {
                subjectClose.setTag(cardInfo);
                subjectClose.setOnClickListener(clickListener);
            }
        }else{
            subjectClose.setVisibility(View.GONE);
        }

        // The card's show-title flag, not whether the title is empty, decides if the header
        // appears.
        if (!cardInfo.isShowTitle()) {
            headerView.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(cardInfo.getTitle());

            tvTitle.setTextColor(tvTitle.getContext().getResources().getColor(R.color.text_title));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            layoutParams.topMargin = UiUtil.dip2px(tvTitle.getContext(), 17);
            layoutParams.leftMargin = UiUtil.dip2px(tvTitle.getContext(), 8);
            layoutParams.height = UiUtil.dip2px(tvTitle.getContext(), 21);

            // The vertical-centering rule is cleared so the top margin takes effect. removeRule
            // exists only from API 17, so on older versions the rule is set to 0 instead, which
            // has the same effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            }
        }

        recyclerView.setBackgroundResource(R.color.white);

        // On page type 601 the inner list gets no top padding; on other pages it gets 10dp. The
        // left, right and bottom padding are kept as they are.
        if (adapter.getPageType() == 601){
            recyclerView.setPadding(recyclerView.getPaddingLeft(), 0, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        } else {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), UiUtil.dip2px(recyclerView.getContext(), 10), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        }
    }

    @Override
    protected View createItemView(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.layout_card_horizontal_item,parent,false);
    }

    @Override
    protected void initContent(View itemView) {

    }

    @Override
    protected void bindItem(View itemView,Context context, AppInfo info, View.OnClickListener listener) {

        this.itemView = itemView;
        // Impression data is attached only when the inflated cell implements AdImpression. The
        // fifth field is the app id when the app has play info and an empty string otherwise.
        if (itemView instanceof AdImpression) {
            ((AdImpression)itemView).setAdImpressionData(new AdImpressionData(adapter.getPageType(), adapter.getSourceId(), info.getAppId(), info.getDetailId(), info.getPlayInfo() != null ? info.getAppId() :"", info.getCardId(), info.getPosition()+"",info.getPackageName(), info.getSourceType()));
        }

        // Each cell is forced to WRAP_CONTENT width, so cells in the horizontal row take their
        // natural width instead of filling the parent.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
        params.width = RecyclerView.LayoutParams.WRAP_CONTENT;
        this.itemView.setLayoutParams(params);

        // Default padding is 10dp on each side and 16dp at the bottom. On page type 601 the check
        // below replaces it with 7dp top and 13dp bottom and no side padding.
        this.itemView.setPadding(UiUtil.dip2px(recyclerView.getContext(), 10), 0, UiUtil.dip2px(recyclerView.getContext(), 10), UiUtil.dip2px(recyclerView.getContext(), 16));
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        labelsView = (LabelsPositionView) itemView.findViewById(R.id.labels_view);
        nameView = (TextView) itemView.findViewById(R.id.iv_name);
        sizeView = (TextView) itemView.findViewById(R.id.iv_size);
        downloadView = (TextView) itemView.findViewById(R.id.download);

        if (adapter.getPageType() == 601){
            this.itemView.setPadding(0, UiUtil.dip2px(subjectTitle.getContext(),7), 0, UiUtil.dip2px(subjectTitle.getContext(),13));
        }
        // The icon is loaded with corners rounded to 10dp.
        ImageLoadUtil.getInstance(context).loadImageRound(info.getIcon(), iconView, UiUtil.dip2px(context, 10));
        nameView.setText(info.getTitle());
        sizeView.setText(DownloadHelper.getDataSize(info.getApkSize()));
        if (info.getLabels() != null && info.getLabels().size() > 0) {
            labelsView.setLabels(info.getLabels(), 0, null);
        } else {
            labelsView.clearLayouts();
        }

        // The button's text and state come from the app's download state. onBindItemView repeats
        // only this step to refresh a cell without rebinding it fully.
        AppDownloadHelper.formatDownloadBtnStateV2(context, info, downloadView);

        // The button and the whole cell both carry the app as their tag, so the single listener
        // can tell which app was tapped. Comparing the clicked view with the button distinguishes
        // a download tap from an open tap.
        downloadView.setTag(info);
        downloadView.setOnClickListener(listener);

        this.itemView.setTag(info);
        this.itemView.setOnClickListener(listener);

    }

    @Override
    public void onBindItemView(View view, AppInfo item) {
        // Null views or items are ignored, so a refresh for a cell that has gone away does
        // nothing.
        if (item == null || view == null) return;
        TextView btnView = (TextView) view.findViewById(R.id.download);
        AppDownloadHelper.formatDownloadBtnStateV2(view.getContext(), item, btnView);
    }

    @Override
    public void onItemAttached(View itemView, AppInfo item) {

        ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        // If the view has no icon, nothing is animated.
        if (iconView == null) {
            return;
        }
        // 1: shutter, 2: breath, 3: tada
        switch (item.getAnimationType()) {
            case 1:
                AnimationUtil.showShutterAnimation(iconView, 600, null);
                break;
            case 2:
                AnimationUtil.showBreathAnimation(iconView, 800, false, 1, 0.8f, 1, 0.8f);
                break;
            case 3:
                AnimationUtil.showTada(iconView, 1f, null);
                break;
        }
    }
}
