/*
 * Shows an installed app's name, version, size, native icon and last-use text, with a button that
 * starts uninstalling that app. The holder handles the button click itself rather than using the
 * listener passed to bind.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.util.SystemUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;

public class CardUninstallHolder extends BaseViewHolder implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameText;
    private TextView uninstallButton;
    private TextView versionText;
    private TextView sizeText;
    private TextView usageDescText;

    public CardUninstallHolder(View view, Object... objects) {
        super(view, objects);
    }

    @Override
    protected void initViews(View view, Object... objects) {
        iconView = view.findViewById(R.id.icon);
        nameText = view.findViewById(R.id.name);
        uninstallButton = view.findViewById(R.id.download);
        versionText = view.findViewById(R.id.app_version_tv);
        sizeText = view.findViewById(R.id.app_size_tv);
        usageDescText = view.findViewById(R.id.usage_desc);
        // The usage line is made visible once at creation; bind only changes its text.
        usageDescText.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(int pos, Context context, CardInfo cardInfo, View.OnClickListener clickListener) {
        // Missing or empty data returns without touching the views, so the row keeps its previous
        // content.
        if (cardInfo == null || cardInfo.getAppList() == null || cardInfo.getAppList().size() == 0) {
            return;
        }
        AppInfo appInfo = cardInfo.getAppList().get(0);
        nameText.setText(appInfo.getTitle());
        versionText.setText(context.getResources().getString(
                R.string.string_title_install_version, appInfo.getVersion()));
        sizeText.setText(context.getResources().getString(
                R.string.string_title_install_size,
                DownloadHelper.getDataSize(appInfo.getApkSize())));
        // The icon comes from a Drawable already held on the AppInfo, not from an image URL.
        iconView.setImageDrawable(appInfo.getNativeIcon());
        usageDescText.setText(appInfo.getLastUseTimeDesc());

        uninstallButton.setText(context.getResources()
                .getString(R.string.string_fpsdk_title_uninstall));
        uninstallButton.setTag(appInfo);
        // The holder registers itself instead of the passed listener, so uninstalling is handled
        // in onClick below.
        uninstallButton.setOnClickListener(this);
    }

    @Override
    public void release() {

    }

    @Override
    public void onClick(View v) {
        // The click relies on bind having tagged the button with an AppInfo; its package name
        // picks the app to uninstall.
        AppInfo tag = (AppInfo) v.getTag();
        SystemUtil.uninstallApp(v.getContext(), tag.getPackageName());
    }
}
