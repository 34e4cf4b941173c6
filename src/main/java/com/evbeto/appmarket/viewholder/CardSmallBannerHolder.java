/*
 * Renders a banner card sized to 0.41 of the screen width, with a background image and one app
 * overlaid in a vertically centred strip that holds an icon, name, description, download button
 * and an optional play button. bind fills these from the card's first app, or blanks them when
 * there is none, and tags each clickable view with the AppInfo for the shared listener.
 * bindAppInfo later reformats only the download button.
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

public class CardSmallBannerHolder extends BaseViewHolder {

    private ImageView bannerBgImage;
    private ImageView iconImage;
    private TextView nameText;
    private TextView descriptionText;
    private TextView downloadText;
    private View playView;
    private View bannerAppView;
    private View rootView;
    /**
     * Derived once in initViews and used as the root height, so every banner has the same height
     * for a given screen width.
     */
    private int bannerHeight;

    public CardSmallBannerHolder(View view, Object... objects) {
        super(view, objects);
    }

    @Override
    protected void initViews(View view, Object... objects) {
        // For example, a 1080 px wide screen gives 1080 * 0.41 = 442.8, which truncates to 442 px.
        bannerHeight = (int) (screenWidth * 0.41);
        rootView = view;

        bannerAppView = view.findViewById(R.id.banner_app);
        bannerBgImage = view.findViewById(R.id.banner_bg);
        iconImage = view.findViewById(R.id.iv_icon);
        nameText = view.findViewById(R.id.iv_name);
        descriptionText = view.findViewById(R.id.iv_description);
        downloadText = view.findViewById(R.id.download);
        playView = view.findViewById(R.id.play);
        // The root's existing layout params are edited in place, so the item fills the screen
        // width at the banner height.
        ViewGroup.LayoutParams iconParam = rootView.getLayoutParams();
        iconParam.width = screenWidth;
        iconParam.height = bannerHeight;
        rootView.setLayoutParams(iconParam);
        // The app strip must sit in a FrameLayout for this cast. It gets 16dp side margins and is
        // centred vertically over the background.
        FrameLayout.LayoutParams appParam = (FrameLayout.LayoutParams) bannerAppView.getLayoutParams();
        appParam.leftMargin = AnimationUtil.dip2px(view.getContext(), 16);
        appParam.rightMargin = AnimationUtil.dip2px(view.getContext(), 16);
        appParam.gravity = Gravity.CENTER_VERTICAL;
        bannerAppView.setLayoutParams(appParam);

    }

    @Override
    public void bind(int pos, Context context, CardInfo cardInfo, View.OnClickListener clickListener) {
        // A null card returns at once and leaves the previous content on screen.
        if (cardInfo == null) {
            return;
        }
        // The background is loaded whether or not the card has an app.
        ImageLoadUtil.getInstance(context).loadImage(cardInfo.getBannerUrl(), bannerBgImage);
        AppInfo appInfo = null;
        if (cardInfo.getAppList() != null && cardInfo.getAppList().size() > 0) {
            appInfo = cardInfo.getAppList().get(0);
        }
        // Without an app, the text, icon, tags and listeners from the previous bind are cleared.
        if (appInfo != null) {

            AppDownloadHelper.formatDownloadBtnStateV2(context, appInfo, downloadText);

            ImageLoadUtil.getInstance(context)
                    .loadImageRound(appInfo.getIcon(), iconImage, UiUtil.dip2px(context, 10));
            nameText.setText(appInfo.getTitle());
            descriptionText.setText(appInfo.getShortDesc());
            // The play button is only shown and wired when the app has play info.
            if (appInfo.getPlayInfo() != null) {
                playView.setVisibility(View.VISIBLE);
                playView.setTag(appInfo);
                playView.setOnClickListener(clickListener);
            } else {
                playView.setVisibility(View.GONE);
            }
            rootView.setTag(appInfo);
            rootView.setOnClickListener(clickListener);
            downloadText.setTag(appInfo);
            downloadText.setOnClickListener(clickListener);
        } else {
            iconImage.setImageDrawable(null);
            nameText.setText(null);
            descriptionText.setText(null);
            downloadText.setText(null);
            playView.setVisibility(View.GONE);
            playView.setTag(null);
            playView.setOnClickListener(null);
            rootView.setTag(null);
            rootView.setOnClickListener(null);
            downloadText.setTag(null);
            downloadText.setOnClickListener(null);
        }
    }

    @Override
    public void release() {

    }

    /**
     * The base behaviour runs first, then the download button is reformatted from the new app
     * state; null is ignored.
     */
    @Override
    public void bindAppInfo(AppInfo appInfo) {
        super.bindAppInfo(appInfo);
        if (appInfo != null) {
            AppDownloadHelper.formatDownloadBtnStateV2(rootView.getContext(), appInfo, downloadText);
        }
    }
}
