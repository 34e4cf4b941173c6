/*
 * Shows locally stored APKs as an expandable list with each package's icon, label, version and
 * size, plus controls to open, install or delete it. The adapter is the single click listener for
 * every row. Each clickable view carries its AppSnippet as a tag, and onClick uses the view id to
 * decide the action. Expanding a row changes the checked flags across the whole list, so only one
 * row stays open. Deleting goes through a confirmation dialog, then removes the download record,
 * the file on disk and the list entry together.
 */
package com.evbeto.appmarket.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.dialog.ConfirmDialog;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.evbeto.appmarket.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkMgrAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Rows in display order. Each snippet's checked flag is the only record of whether its row is
     * expanded, and the delete flow removes entries from this list directly.
     */
    private List<ApkInstaller.AppSnippet> apkList = new ArrayList<>();

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ApkViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ApkViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new ApkViewHolder(inflater.inflate(R.layout.layout_item_apk_mgr, parent, false));
    }

    /**
     * Rebuilds a row entirely from the snippet at this position, so toggling checked and calling
     * notifyItemChanged is enough to redraw it.
     */
    public void bindViewHolder(@NonNull ApkViewHolder holder, int position) {
        ApkInstaller.AppSnippet app = apkList.get(position);

        holder.icon.setImageDrawable(app.icon);
        holder.nameText.setText(app.label);

        // The version label is prefixed with "版本" (version). The size passes through
        // DownloadHelper.getDataSize and is prefixed with "占用空间" (space used).
        holder.versionText.setText("版本 " + app.versionName);
        holder.sizeText.setText("占用空间 " + DownloadHelper.getDataSize(app.size));

        // Each clickable view gets the snippet as its tag so the shared onClick can find the row.
        // moreLayout gets the listener but no tag, so its clicks reach onClick with a null tag and
        // have no effect.
        holder.moreImage.setOnClickListener(this);
        holder.moreImage.setTag(app);

        holder.containerLayout.setOnClickListener(this);
        holder.containerLayout.setTag(app);

        holder.moreLayout.setOnClickListener(this);
        holder.installText.setOnClickListener(this);
        holder.installText.setTag(app);

        holder.deleteLayout.setTag(app);
        holder.deleteLayout.setOnClickListener(this);

        // A checked snippet shows its extra panel with the up arrow, and an unchecked one hides
        // the panel and shows the down arrow.
        if (app.checked) {
            holder.moreImage.setImageResource(R.drawable.ic_game_detail_up);
            holder.moreLayout.setVisibility(View.VISIBLE);
        } else {
            holder.moreLayout.setVisibility(View.GONE);
            holder.moreImage.setImageResource(R.drawable.ic_game_detail_down);
        }

        // The installed check runs on every bind, so the button switches between "打开" (open) and
        // "安装" (install) the next time the row is rebound after an install or uninstall.
        if (ApkInstaller.isInstalledApk(context, app.packageName)) {
            holder.installText.setText("打开");
        } else {
            holder.installText.setText("安装");
        }
    }

    @Override
    public int getItemCount() {
        return apkList.size();
    }

    @Override
    public void onClick(View v) {
        // The switch handles three ids: the container, the install button and the delete area. A
        // tagged view with any other id, such as the arrow image, falls through without action.
        ApkInstaller.AppSnippet apk = (ApkInstaller.AppSnippet) v.getTag();
        if (null != apk) {
            switch (v.getId()) {
                case R.id.apk_mgr_container_layout:
                    // expand the clicked item and collapse all others
                    for (int i = 0; i < apkList.size(); i++) {
                        ApkInstaller.AppSnippet item = apkList.get(i);
                        if (apk.equals(item)) {
                            apk.setChecked(!apk.checked);
                        } else {
                            item.setChecked(false);
                        }
                        notifyItemChanged(i);
                    }
                    break;
                case R.id.apk_mgr_install_tv:
                    // The installed state is checked again at click time rather than taken from
                    // the label, so the action matches the current system state.
                    if (ApkInstaller.isInstalledApk(context, apk.packageName)) {
                        ApkInstaller.startApp(context, apk.packageName);
                    } else {
                        installApk(context, apk);
                    }
                    break;
                case R.id.apk_mgr_delete_layout:
                    showDeleteDialog(context, context.getResources().getString(R.string.string_fpsdk_hint_delete_apk_msg), apk, true);
                    break;
            }
        }
    }

    private void showDeleteDialog(Context context, String hint, final ApkInstaller.AppSnippet appInfo, boolean showCheck) {
        // The dialog is only shown for an Activity context that is not finishing. With any other
        // context the delete request is silently dropped.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new ConfirmDialog(context, hint,
                    new OnDialogListener() {
                        @Override
                        public void onSure() {
                            ArrayList<ApkInstaller.AppSnippet> infos = new ArrayList<>();
                            infos.add(appInfo);
                            // Removes lower-version download records for this package up to the
                            // snippet's versionCode, then deletes the APK file at its path, and
                            // only then drops the row.
                            DownloadTask.deleteLowVersion(ApkMgrAdapter.this.context, appInfo.packageName,
                                    appInfo.versionCode);
                            DownloadHelper.getInstance(ApkMgrAdapter.this.context).deleteApkFiles(new File(appInfo.path));
                            apkList.remove(appInfo);
                            // A full refresh is used because removing an entry shifts every later
                            // position.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).build().show();
        }
    }

    private void installApk(Context context, ApkInstaller.AppSnippet info) {
        ApkInstaller.installAppNormal(this.context, new File(info.path));
    }

    /**
     * Looks up every child view once, when the holder is created, so binding only sets values on
     * these cached references.
     */
    static class ApkViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        TextView nameText;
        TextView versionText;
        TextView sizeText;
        ImageView moreImage;
        TextView installText;

        LinearLayout moreLayout;
        RelativeLayout containerLayout;
        RelativeLayout deleteLayout;

        public ApkViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            nameText = view.findViewById(R.id.name);

            versionText = view.findViewById(R.id.app_version_tv);
            sizeText = view.findViewById(R.id.app_size_tv);

            moreImage = view.findViewById(R.id.apk_mgr_click_more_imgV);
            installText = view.findViewById(R.id.apk_mgr_install_tv);

            moreLayout = view.findViewById(R.id.apk_mgr_more_layout);
            containerLayout = view.findViewById(R.id.apk_mgr_container_layout);
            deleteLayout = view.findViewById(R.id.apk_mgr_delete_layout);
        }
    }
}
