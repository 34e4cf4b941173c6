/*
 * Shows a game that has an update waiting, filling the title, rounded icon, version, size and
 * new-features text. AppDownloadHelper sets the download button's state. The download button, the
 * features area and the ignore button all carry the bean as a tag and share the listener supplied
 * by the adapter, so the adapter decides what each click does. onBind refreshes only the download
 * button, while bindItem fills the whole row. The bean's ignore flag hides the features area, and
 * its select flag switches that area between an expanded look and a collapsed look.
 */
package com.evbeto.appmarket.adapter.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;

public class SJ_GameUpdateHolder extends AbsViewHolder {

    private RelativeLayout newFeaturesLayout;
    private ImageView iconView;
    private TextView nameView, newFeaturesTitleView;
    private TextView downloadView, newFeaturesView, versionView, sizeView, ignoreView;

    public SJ_GameUpdateHolder(View groupview, int orientation, ListRecyclerAdapter adapter) {
        super(groupview, orientation, adapter);
    }

    @Override
    protected void setupView(View groupview, Object... args) {
        iconView = (ImageView) groupview.findViewById(R.id.icon);
        nameView = (TextView) groupview.findViewById(R.id.name);
        downloadView = (TextView) groupview.findViewById(R.id.download);
        versionView = (TextView) groupview.findViewById(R.id.app_version_tv);
        sizeView = (TextView) groupview.findViewById(R.id.app_size_tv);
        newFeaturesView = (TextView) groupview.findViewById(R.id.new_features);
        newFeaturesTitleView = (TextView) groupview.findViewById(R.id.new_features_title);
        ignoreView = (TextView) groupview.findViewById(R.id.ignore_tv);
        newFeaturesLayout = (RelativeLayout) groupview.findViewById(R.id.new_features_rl);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onBind(AbsBean bean) {
        // Both checks are needed because the button formatting takes its context from the
        // adapter's list view.
        if (bean != null && adapter != null) {
            AppDownloadHelper.formatDownloadBtnState(
                    adapter.getListView().getContext(), bean, downloadView, adapter,false);
        }
    }

    @Override
    public void bindItem(Context context, AbsBean bean, View.OnClickListener listener) {
        if (adapter != null && bean != null && bean instanceof AppBean) {
            AppBean appBean = (AppBean) bean;
            appBean.setDownCurrentPageId(adapter.getLayoutId());
            nameView.setText(appBean.getTitle());
            if(!TextUtils.isEmpty(appBean.getImageUrl())) {
                // The icon loads only when an image URL is present. The corner radius is 10dp in
                // pixels, for example 30 px at density 3.0.
                ImageLoadUtil.getInstance(context).loadImageRound(appBean.getImageUrl(), iconView, UiUtil.dip2px(context, 10.0F));
            }
            // An empty or null version name becomes "" so the format string never shows null.
            versionView.setText(context.getResources().getString(R.string.string_game_update_version, TextUtils.isEmpty(appBean.getVersionName()) ? "" : appBean.getVersionName()));
            sizeView.setText(context.getResources().getString(R.string.string_game_update_size, DownloadHelper.getDataSize(appBean.getSize())));
            // When the description is empty, fixed fallback text is shown instead. Single-line
            // mode is the default here, and the branch below may override it.
            newFeaturesView.setText(TextUtils.isEmpty(appBean.getSDesc()) ? "没有说明新特性" : appBean.getSDesc());
            newFeaturesView.setSingleLine(true);
            AppDownloadHelper.formatDownloadBtnState(context, appBean, downloadView, adapter,false);
            downloadView.setTag(bean);
            // All three views share one listener with the same bean tag, so the listener must tell
            // them apart by view.
            downloadView.setOnClickListener(listener);
            newFeaturesLayout.setTag(bean);
            newFeaturesLayout.setOnClickListener(listener);
            ignoreView.setTag(bean);
            ignoreView.setOnClickListener(listener);
            // An ignore flag of 1 hides the whole features area, including the ignore button. Any
            // other value shows it.
            if (appBean.getIgneoreUpdate() == 1) {
                newFeaturesLayout.setVisibility(View.GONE);
            } else {
                newFeaturesLayout.setVisibility(View.VISIBLE);
                // A select value of 1 means expanded: full multi-line text, the ignore button
                // visible and an up arrow. Any other value collapses the area to one line with a
                // down arrow.
                if (bean.getSelect() == 1) {
                    newFeaturesView.setSingleLine(false);
                    ignoreView.setVisibility(View.VISIBLE);
                    Drawable drawable= context.getResources().getDrawable(R.drawable.ic_game_detail_up);
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its intrinsic size. Without this the arrow would have zero size.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    newFeaturesTitleView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    newFeaturesView.setSingleLine(true);
                    ignoreView.setVisibility(View.GONE);
                    Drawable drawable= context.getResources().getDrawable(R.drawable.ic_game_detail_down);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    newFeaturesTitleView.setCompoundDrawables(null, null, drawable, null);
                }
            }
        }
    }
}
