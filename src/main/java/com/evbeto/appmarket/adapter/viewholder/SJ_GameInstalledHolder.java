/*
 * Shows one installed app as a list row, filling the name, version, size and icon from an AppBean
 * and labelling the action button as uninstall. The button stores the bean as its tag and uses
 * this holder as its click listener. A tap reads the bean back from the tag and starts
 * uninstalling that package with the list view's context. Rows whose bean is not an AppBean are
 * left as they were.
 */
package com.evbeto.appmarket.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.cloud.bean.AppBean;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.SystemUtil;
import com.evbeto.appmarket.R;

public class SJ_GameInstalledHolder extends AbsViewHolder implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView downloadView, versionView, sizeView;

    public SJ_GameInstalledHolder(View groupview, int orientation, ListRecyclerAdapter adapter) {
        super(groupview, orientation, adapter);
    }

    @Override
    protected void setupView(View groupview, Object... args) {
        // The child views are looked up once here so that bindItem only writes to them. Every id
        // must exist in the row layout, or the matching field stays null and binding fails.
        iconView = (ImageView) groupview.findViewById(R.id.icon);
        nameView = (TextView) groupview.findViewById(R.id.name);
        downloadView = (TextView) groupview.findViewById(R.id.download);
        versionView = (TextView) groupview.findViewById(R.id.app_version_tv);
        sizeView = (TextView) groupview.findViewById(R.id.app_size_tv);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onBind(AbsBean bean) {
        super.onBind(bean);
    }

    @Override
    public void bindItem(Context context, AbsBean bean, View.OnClickListener listener) {
        if (bean instanceof AppBean) {
            AppBean appBean = (AppBean) bean;
            // Stamps the bean with the adapter's layout id as its current page id before any view
            // is filled.
            bean.setDownCurrentPageId(adapter.getLayoutId());
            nameView.setText(bean.getTitle());
            versionView.setText(context.getResources().getString(R.string.string_title_install_version,appBean.getVersionName()));
            // The raw size goes through DownloadHelper.getDataSize to become readable text, which
            // is then placed into the size format string.
            sizeView.setText(context.getResources().getString(R.string.string_title_install_size, DownloadHelper.getDataSize(appBean.getSize())));
            iconView.setImageDrawable(appBean.getIconDrawable());
            downloadView.setText(context.getResources().getString(R.string.string_fpsdk_title_uninstall));
            // The tag lets onClick find this row's bean, because holders are reused across rows.
            // The listener passed in is not used here; this holder handles the click.
            downloadView.setTag(bean);
            downloadView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the tag set in bindItem. A view with no AppBean tag fails the instanceof check, so
        // nothing happens.
        AbsBean bean = (AbsBean) v.getTag();
        if (bean instanceof AppBean) {
            SystemUtil.uninstallApp(adapter.getListView().getContext(), ((AppBean)bean).getPackageName());
        }
    }

}
