/*
 * Shows a full-width banner card. The background image is sized to a fixed ratio of the screen
 * width, with an overlay panel for the card's first app. The panel shows the app's icon, name,
 * short description and download state, plus a play button when the app has play info. bindAppInfo
 * later refreshes only the download button.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.animation.AnimationUtil;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;

public class CardBannerHolder extends BaseViewHolder {
    private View rootView;
    private View appView;
    private ImageView bannerImage;
    private ImageView iconImage;
    private TextView nameText;
    private TextView descText;
    private TextView downloadButton;
    private View       playButton;
    private int        imageHeight;
    public CardBannerHolder(View itemView, Object... args) {
        super(itemView, args);
    }

    @Override
    protected void initViews(View rootView, Object... args) {
        // The height is 41% of the screen width, truncated: a screen 1080 px wide gives 442 px.
        imageHeight = (int) (screenWidth * 0.41);
        this.rootView = rootView;
        appView = rootView.findViewById(R.id.banner_app);
        bannerImage = (ImageView) rootView.findViewById(R.id.banner_bg);
        iconImage = (ImageView) rootView.findViewById(R.id.iv_icon);
        nameText = (TextView) rootView.findViewById(R.id.iv_name);
        descText = (TextView) rootView.findViewById(R.id.iv_description);
        downloadButton = (TextView) rootView.findViewById(R.id.download);
        playButton = rootView.findViewById(R.id.play);

        // The root view must already carry layout params here, because they are changed in place
        // and set back.
        ViewGroup.LayoutParams layoutParams = this.rootView.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = imageHeight;
        this.rootView.setLayoutParams(layoutParams);

        // The cast requires the app panel's parent to be a FrameLayout. The panel gets 16 dp side
        // margins and is centred vertically over the banner.
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) appView.getLayoutParams();
        layoutParams2.leftMargin = AnimationUtil.dip2px(rootView.getContext(), 16);
        layoutParams2.rightMargin = AnimationUtil.dip2px(rootView.getContext(), 16);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        appView.setLayoutParams(layoutParams2);
    }

    @Override
    public void bind(int position, Context context, CardInfo cardInfo, View.OnClickListener clickListener) {
        // cardInfo must not be null; the banner image loads even when the card has no apps.
        ImageLoadUtil.getInstance(context).loadImage(cardInfo.getBannerUrl(), bannerImage);
        //因为banner是只有1条数据
        AppInfo appInfo = null;
        // Only the first app is shown; a null or empty list leaves appInfo null.
        if (cardInfo.getAppList() != null && cardInfo.getAppList().size() > 0) {
            appInfo = cardInfo.getAppList().get(0);
        }
        // With no app, the app panel is hidden and the tags and click listeners are cleared.
        if (appInfo != null) {
            appView.setVisibility(View.VISIBLE);
            AppDownloadHelper.formatDownloadBtnStateV2(context, appInfo, downloadButton);
            ImageLoadUtil.getInstance(context).loadImageRound(appInfo.getIcon(), iconImage, UiUtil.dip2px(context, 10));
            nameText.setText(appInfo.getTitle());
            descText.setText(appInfo.getShortDesc());
            if(appInfo.getPlayInfo() != null){
                playButton.setVisibility(View.VISIBLE);
                playButton.setTag(appInfo);
                playButton.setOnClickListener(clickListener);
            }else{
                playButton.setVisibility(View.GONE);
            }

            // The root, download and play views carry the app as their tag, so the one shared
            // listener can tell which app and which control was clicked.
            rootView.setTag(appInfo);
            rootView.setOnClickListener(clickListener);
            downloadButton.setTag(appInfo);
            downloadButton.setOnClickListener(clickListener);
        } else {
            appView.setVisibility(View.GONE);
            rootView.setTag(null);
            rootView.setOnClickListener(null);
            downloadButton.setTag(null);
            downloadButton.setOnClickListener(null);
            playButton.setTag(null);
            playButton.setOnClickListener(null);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void bindAppInfo(AppInfo appInfo) {
        super.bindAppInfo(appInfo);
        if(appInfo != null){
            AppDownloadHelper.formatDownloadBtnStateV2(rootView.getContext(), appInfo, downloadButton);
        }
    }
}
