/*
 * Binds the first app of a card into a single app row: a title that gets a rank prefix on two page
 * types, a size line with an optional play or use count, a rounded icon with an optional play or
 * trial overlay and label, label chips, and a download button whose look comes from
 * AppDownloadHelper. One click listener is shared by the root, the download button and, when
 * shown, the overlay and label, and each of these is tagged with the AppInfo so the listener can
 * tell which app was hit. bind relies on the view fields cached in initViews. bindAppInfo later
 * refreshes only the download button, and onDetached plays a one-off icon animation picked by the
 * card's app.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.animation.AnimationUtil;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.widget.LabelsPositionView;

import java.util.List;

public class CardSingleAppHolder extends BaseViewHolder {

    private ImageView iconImage;
    private ImageView maskingPlayImage;
    private LabelsPositionView labelsView;
    private TextView nameText;
    private TextView sizeText;
    private TextView playLabelText;
    private TextView descriptionText;
    private TextView downloadButton;
    private View topPaddingView;
    private View bottomPaddingView;
    private View rootView;

    public CardSingleAppHolder(View view, Object... objects) {
        super(view, objects);
    }

    @Override
    protected void initViews(View view, Object... objects) {
        // The root is kept so bind can tag it and make it clickable, and so bindAppInfo can get a
        // Context from it.
        rootView = view;

        iconImage = view.findViewById(R.id.iv_icon);
        maskingPlayImage = view.findViewById(R.id.masking_play_iv);
        labelsView = view.findViewById(R.id.labels_view);
        nameText = view.findViewById(R.id.iv_name);
        sizeText = view.findViewById(R.id.size_iv);
        playLabelText = view.findViewById(R.id.play_label_tv);
        descriptionText = view.findViewById(R.id.iv_description);
        downloadButton = view.findViewById(R.id.download);

        topPaddingView = view.findViewById(R.id.top_padding);
        bottomPaddingView = view.findViewById(R.id.bottom_padding);
    }

    @Override
    public void bind(int pos, Context context, CardInfo cardInfo, View.OnClickListener clickListener) {
        // With a missing or empty app list nothing is touched, so a recycled holder keeps whatever
        // the previous bind showed.
        if ((cardInfo.getAppList() == null) || (cardInfo.getAppList().size() == 0)) {
            return;
        }
        adapter.getCard(pos - 1);
        adapter.getCard(pos + 1);
        // Both spacer views are hidden on every bind, whatever the card.
        topPaddingView.setVisibility(View.GONE);
        bottomPaddingView.setVisibility(View.GONE);
        AppInfo appInfo = cardInfo.getAppList().get(0);
        nameText.setText(appInfo.getTitle());

        // Ranking pages prefix the title with the rank number
        if (adapter.getPageType() == 302 || adapter.getPageType() == 402) {
            // The rank number is int arithmetic done before the string join: if card 0 has type
            // 211 and 3 apps, position 4 gives "7.Title", otherwise position 4 gives "5.Title".
            CardInfo preInfo = adapter.getCard(0);
            if (preInfo != null && preInfo.getType() == 211 && preInfo.getAppList() != null) {
                nameText.setText(preInfo.getAppList().size() + pos + "." + appInfo.getTitle());
            } else {
                nameText.setText((pos + 1) + "." + appInfo.getTitle());
            }
        }

        descriptionText.setText(appInfo.getShortDesc());
        // The line starts with the formatted APK size and gets " / " plus a count only when play
        // info exists with a positive count. resType 2 picks the play wording, and any other value
        // picks the use wording.
        StringBuilder builder = new StringBuilder();
        builder.append(DownloadHelper.getDataSize(appInfo.getApkSize()));
        if (appInfo.getPlayInfo() != null && appInfo.getPlayInfo().getPlayCount() > 0) {
            builder.append(" / ");
            if (appInfo.getResType() == 2) {
                builder.append(context.getString(R.string.card_play_format_count,
                        FormatUtil.formatCount(appInfo.getPlayInfo().getPlayCount())));
            } else {
                builder.append(context.getString(R.string.card_use_format_count,
                        FormatUtil.formatCount(appInfo.getPlayInfo().getPlayCount())));
            }
        }
        sizeText.setText(builder.toString());
        // 可试玩应用，下面显示试玩 标签
        if (appInfo.getPlayInfo() != null) {
            // The icon is loaded with 10dp rounded corners in both branches, so only the overlay
            // and label differ.
            ImageLoadUtil.getInstance(context)
                    .loadImageRound(appInfo.getIcon(), iconImage, UiUtil.dip2px(context, 10));
            maskingPlayImage.setVisibility(View.VISIBLE);
            playLabelText.setVisibility(View.VISIBLE);
            // resType 2 picks the play overlay and label background, and every other type gets the
            // trial pair.
            if (appInfo.getResType() == 2) {
                ImageLoadUtil.getInstance(context)
                        .loadLocalImageRound(R.drawable.ic_masking_play, maskingPlayImage, UiUtil.dip2px(context, 10));
                playLabelText.setBackgroundResource(R.drawable.ic_label_play);
            } else {
                ImageLoadUtil.getInstance(context)
                        .loadLocalImageRound(R.drawable.ic_masking_trial, maskingPlayImage, UiUtil.dip2px(context, 10));
                playLabelText.setBackgroundResource(R.drawable.ic_label_trial);
            }

            // Tagging the overlay and label lets the shared listener resolve the app from
            // whichever view was clicked.
            maskingPlayImage.setTag(appInfo);
            maskingPlayImage.setOnClickListener(clickListener);
            playLabelText.setTag(appInfo);
            playLabelText.setOnClickListener(clickListener);
        } else {
            ImageLoadUtil.getInstance(context)
                    .loadImageRound(appInfo.getIcon(), iconImage, UiUtil.dip2px(context, 10));
            maskingPlayImage.setVisibility(View.GONE);
            playLabelText.setVisibility(View.GONE);

            // Tags and listeners are cleared here so a recycled row that had play info no longer
            // reports the old app or reacts to clicks.
            maskingPlayImage.setTag(null);
            maskingPlayImage.setOnClickListener(null);
            playLabelText.setTag(null);
            playLabelText.setOnClickListener(null);
        }

        // Empty or missing labels clear the label view instead of leaving chips from a previous
        // app.
        if (appInfo.getLabels() != null && appInfo.getLabels().size() > 0) {
            labelsView.setLabels(appInfo.getLabels(), 0, null);
        } else {
            labelsView.clearLayouts();
        }
        // The button is formatted from the AppInfo first, then tagged so the shared listener knows
        // which app to download.
        AppDownloadHelper.formatDownloadBtnStateV2(context, appInfo, downloadButton);
        downloadButton.setTag(appInfo);
        downloadButton.setOnClickListener(clickListener);
        rootView.setTag(appInfo);
        rootView.setOnClickListener(clickListener);
    }

    @Override
    public void release() {

    }

    /**
     * Only the download button is redrawn from the given AppInfo, without rebinding the rest of
     * the row; a null app is ignored.
     */
    @Override
    public void bindAppInfo(AppInfo appInfo) {
        if (appInfo != null) {
            AppDownloadHelper.formatDownloadBtnStateV2(rootView.getContext(), appInfo, downloadButton);
        }
    }

    @Override
    public void onDetached() {
        // The card is looked up again by adapter position, and the method stops quietly when there
        // is no adapter, no card or no apps.
        int pos = getAdapterPosition();
        CardInfo cardInfo = null;
        if (adapter != null) {
            cardInfo = adapter.getCard(pos);
        }

        if (cardInfo == null) {
            return;
        }

        List<AppInfo> appInfoList = cardInfo.getAppList();
        if (appInfoList == null || appInfoList.size() == 0) {
            return;
        }

        // Use the last non-null app of the card
        AppInfo appItem = null;
        for (AppInfo appInfo : appInfoList) {
            if (appInfo == null) {
                continue;
            }
            if(appInfo instanceof AppInfo) {
                appItem = appInfo;
            }
        }

        if (appItem == null) {
            return;
        }

        // Type 1 plays the shutter animation, 2 the breath animation and 3 the tada animation on
        // the icon; any other type leaves the icon still.
        switch (appItem.getAnimationType()) {
            case 1:
                AnimationUtil.showShutterAnimation(iconImage, 600, null);
                break;
            case 2:
                AnimationUtil.showBreathAnimation(iconImage, 800, false, 1f, 0.8f, 1f, 0.8f);
                break;
            case 3:
                AnimationUtil.showTada(iconImage, 1f, null);
                break;
        }
    }
}
