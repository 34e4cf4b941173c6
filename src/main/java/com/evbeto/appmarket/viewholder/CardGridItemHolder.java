/*
 * Shows a card as a grid of app cells, each with a rounded icon, name, size, labels and a download
 * button. BaseInnerViewHolder drives the hooks: createItemView inflates a cell, bindHeader styles
 * the title and inner-list padding, and bindItem fills a cell and wires the shared click listener.
 * onBindItemView refreshes only the download button, and onItemAttached plays the icon animation
 * chosen by each app. Page type 601 uses tighter padding on the inner list and on the cells.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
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
import com.evbeto.appmarket.widget.LabelsPositionView;

public class CardGridItemHolder extends BaseInnerViewHolder {

    /**
     * These view fields are reassigned on every bindItem call and refer only to the most recently
     * bound cell.
     */
    private View itemView;
    private ImageView iconView;
    private TextView nameView;
    private LabelsPositionView labelsView;
    private TextView sizeView;
    private TextView downloadView;

    public CardGridItemHolder(View itemView, int spanCount, int startSpanIndex, BaseRecyclerAdapter adapter) {
        super(itemView, spanCount, startSpanIndex, adapter);
    }


    @Override
    protected void bindHeader(CardInfo cardInfo, TextView tvTitle, TextView tvContent, ImageView mIcon, View headerView) {
        // The description and header icon are always hidden for this card style.
        tvContent.setVisibility(View.GONE);

        mIcon.setVisibility(View.GONE);

        // The card's show-title flag decides whether the header is visible. When it is shown, the
        // title is drawn as white 11dp text on the bg_card_title background.
        if (!cardInfo.isShowTitle()) {
            headerView.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(cardInfo.getTitle());

            tvTitle.setTextColor(Color.WHITE);
            tvTitle.setBackgroundResource(R.drawable.bg_card_title);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

            // Only the top margin and height are set here; the left margin comes from the layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            layoutParams.topMargin = UiUtil.dip2px(tvTitle.getContext(), 14);
            layoutParams.height = UiUtil.dip2px(tvTitle.getContext(), 21);

            // Clearing the centering rule lets the 14dp top margin take effect. Below API 17 there
            // is no removeRule, so the rule is set to 0 instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            }
        }

        recyclerView.setBackgroundResource(R.color.white);

        // Page type 601 drops the inner list's top padding; other pages get 10dp. The remaining
        // sides keep their current padding.
        if (adapter.getPageType() == 601){
            recyclerView.setPadding(recyclerView.getPaddingLeft(), 0, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        } else {
            recyclerView.setPadding(recyclerView.getPaddingLeft(), UiUtil.dip2px(recyclerView.getContext(), 10), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        }
    }

    @Override
    protected View createItemView(Context context, LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.layout_card_grid_item,parent,false);
    }

    @Override
    protected void initContent(View itemView) {

    }

    @Override
    protected void bindItem(View itemView,Context context, AppInfo info, View.OnClickListener listener) {
        this.itemView = itemView;
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
        labelsView = (LabelsPositionView) itemView.findViewById(R.id.labels_view);
        nameView = (TextView) itemView.findViewById(R.id.iv_name);
        sizeView = (TextView) itemView.findViewById(R.id.iv_size);
        downloadView = (TextView) itemView.findViewById(R.id.download);

        // Only page type 601 sets cell padding here: 7dp top, 13dp bottom and nothing on the
        // sides. Other pages keep the padding from the layout.
        if (adapter.getPageType() == 601){
            this.itemView.setPadding(0, UiUtil.dip2px(subjectTitle.getContext(),7), 0, UiUtil.dip2px(subjectTitle.getContext(),13));
        }
        // The icon is loaded with corners rounded to 10dp, and the size text is formatted from the
        // APK size.
        ImageLoadUtil.getInstance(context).loadImageRound(info.getIcon(), iconView, UiUtil.dip2px(context, 10));
        nameView.setText(info.getTitle());
        sizeView.setText(DownloadHelper.getDataSize(info.getApkSize()));
        // Labels are cleared when the app has none, so a recycled cell does not show the previous
        // app's labels.
        if (info.getLabels() != null && info.getLabels().size() > 0) {
            labelsView.setLabels(info.getLabels(), 0, null);
        } else {
            labelsView.clearLayouts();
        }

        AppDownloadHelper.formatDownloadBtnStateV2(context, info, downloadView);

        // The button and the whole cell both carry the app as their tag, so one listener handles
        // both download and open taps.
        downloadView.setTag(info);
        downloadView.setOnClickListener(listener);

        this.itemView.setTag(info);
        this.itemView.setOnClickListener(listener);

    }

    @Override
    public void onBindItemView(View view, AppInfo item) {
        // Null arguments are ignored. Otherwise only the download button is reformatted to match
        // the app's current download state.
        if (item == null || view == null) return;
        TextView btnView = (TextView) view.findViewById(R.id.download);
        AppDownloadHelper.formatDownloadBtnStateV2(view.getContext(), item, btnView);
    }

    @Override
    public void onItemAttached(View itemView, AppInfo item) {

        // Animation runs only if the cell has an icon view. Types other than 1, 2 and 3 play
        // nothing.
        ImageView iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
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
