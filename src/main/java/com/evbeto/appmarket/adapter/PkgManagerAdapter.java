/*
 * Shows package files in a flat RecyclerView. Each PkgInfo's getItemType chooses between a title
 * row (type 1) and an item row. Only item rows get data bound. This adapter is their click
 * listener and handles the same actions as the grouped adapter: it toggles a checkbox or an
 * exclusive selection, opens or installs the package, or confirms and deletes the file. items is
 * the caller's list, set by setItems without a notification, and removals edit it in place.
 */
package com.evbeto.appmarket.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.dialog.ConfirmDialog;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.PkgInfo;
import com.evbeto.appmarket.listener.OnCheckedChangeListener;
import com.evbeto.appmarket.viewholder.PkgManagerHolder;
import com.evbeto.appmarket.viewholder.PkgManagerTitleHolder;

import java.io.File;
import java.util.List;

/**
 *  安装包管理适配器
 */
public class PkgManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private int screenWidth;
    private int screenHeight;
    /**
     * Null until setItems. getItemCount treats null as zero, and getItemViewType only runs for
     * positions below that count.
     */
    private List<PkgInfo> items;
    protected OnCheckedChangeListener checkedChangeListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }


    public PkgManagerAdapter(Context context, int screenWidth, int screenHeight,
                             RecyclerView recyclerView) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * No notification is sent here, so the caller must refresh the RecyclerView after setting the
     * list.
     */
    public void setItems(List<PkgInfo> items){
        this.items = items;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        RecyclerView.ViewHolder recyclerView = null;
        // Type 1 builds a title row. Every other type builds an item row, and only item rows
        // receive this adapter as their listener.
        switch (viewType) {
            // title row
            case 1:
                itemView = inflater.inflate(R.layout.layout_apk_mgr_title, parent, false);
                recyclerView = new PkgManagerTitleHolder(itemView, screenWidth, screenHeight);
                break;
            default:
                itemView = inflater.inflate(R.layout.layout_item_apk_mgr, parent, false);
                recyclerView = new PkgManagerHolder(itemView, screenWidth, screenHeight, this);
                break;
        }
        return recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Title rows get no data here. Item rows get their entry plus this adapter for clicks.
        if (holder instanceof PkgManagerHolder) {
            ((PkgManagerHolder) holder).bindData(context, getItem(position), this);
        } else if (holder instanceof PkgManagerTitleHolder) {

        }
    }

    @Override
    public int getItemViewType(int position) {

        // The row type comes from the entry itself; 1 selects the title layout in
        // onCreateViewHolder.
        return items.get(position).getItemType();
    }

    private PkgInfo getItem(int index) {
        if (index >= 0 && items != null && index < items.size()) {
            return items.get(index);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Matching uses equals. The index is taken before removal so that notifyItemRemoved gets the
     * old position.
     */
    public void removeItem(PkgInfo data) {
        int index;
        if (data != null && items.contains(data)) {
            index = items.indexOf(data);
            items.remove(data);
            this.notifyItemRemoved(index);
        }
    }


    @Override
    public void onClick(View v) {
        PkgInfo pkg = (PkgInfo) v.getTag();
        if (pkg == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.cb_gift_delete:
            case R.id.apk_mgr_container_layout:
                // Refreshes one row at a time instead of the whole list. In selection mode every
                // row is notified, so a previously selected row redraws cleared. The pick is
                // exclusive: tapping B while A is selected leaves only B selected.
                if (pkg.isShowCheckBox()) {
                    pkg.setCheckedCheckBox(!pkg.isCheckedCheckBox());
                    notifyItemChanged(items.indexOf(pkg));
                } else {

                    for (int i = 0; i < items.size(); i++) {
                        PkgInfo info = items.get(i);
                        if (pkg.equals(info)) {
                            pkg.setSelected(!pkg.isSelected());
                        } else {
                            info.setSelected(false);
                        }
                        notifyItemChanged(i);
                    }
                }
                break;
            case R.id.apk_mgr_install_tv:
                // A file with no package name can't be opened or installed, so the button asks to
                // delete it instead.
                if (TextUtils.isEmpty(pkg.getPackageName())) {
                    confirmDelete(context, context.getResources().getString(R.string.string_fpsdk_hint_delete_apk_msg), pkg, true);
                    return;
                }

                // If ApkInstaller reports this package and version code as installed, the app is
                // launched. Otherwise its file is installed.
                if (ApkInstaller.isInstalledApk(context, pkg.getPackageName(), pkg.getVersionCode())) {
                    ApkInstaller.startApp(context, pkg.getPackageName());
                } else {
                    installApk(context, pkg);
                }
                break;
            case R.id.apk_mgr_delete_layout:
                confirmDelete(context, context.getResources().getString(R.string.string_fpsdk_hint_delete_apk_msg), pkg, true);
                break;
        }
    }


    private void confirmDelete(final Context context, final String content, final PkgInfo pkg, boolean isSingleDelete) {
        // Only an Activity that isn't finishing can show the dialog. Otherwise the call does
        // nothing.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        OnDialogListener listener = new OnDialogListener() {

            @Override
            public void onSure() {
                // Deletes the stored download and the APK file before removing the entry from the
                // list.
                DownloadTask.deleteLowVersion(context, pkg.getPackageName(), pkg.
                        getVersionCode());

                DownloadHelper.getInstance(context).deleteApkFiles(new File(pkg.getFilePath()));
                // List.remove(Object) drops only the first entry equal to pkg. The whole list is
                // then redrawn, because positions after it have shifted.
                items.remove(pkg);
                notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }
        };
        Dialog dialog = new ConfirmDialog(context, content, listener).getDialog();
        dialog.show();
    }

    private void installApk(Context context, PkgInfo pkg) {
        ApkInstaller.installApkNormalWithFile(context, new File(pkg.getFilePath()), pkg.getPackageName());
    }
}
