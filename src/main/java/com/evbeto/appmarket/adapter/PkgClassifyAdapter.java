/*
 * Drives an expandable list of package files grouped into categories. Each group is a
 * PkgClassifyInfo drawn by PkgManagerTitleHolder, and each child is a PkgInfo drawn by
 * PkgManagerHolder. This adapter is passed to every holder as the click listener. onClick reads
 * the PkgInfo from the clicked view's tag, then toggles a checkbox or an exclusive selection,
 * opens or installs the package, or asks before deleting its file. Deletion edits the caller's
 * groups list in place. Every notifyDataSetChanged first calls the checked-change listener's
 * refresh.
 */
package com.evbeto.appmarket.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.dialog.ConfirmDialog;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.PkgClassifyInfo;
import com.evbeto.appmarket.bean.PkgInfo;
import com.evbeto.appmarket.listener.OnCheckedChangeListener;
import com.evbeto.appmarket.viewholder.PkgManagerHolder;
import com.evbeto.appmarket.viewholder.PkgManagerTitleHolder;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * 安装包管理适配器
 */
public class PkgClassifyAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private int screenWidth;
    private int screenHeight;
    /**
     * Held by reference, not copied, so deletions in confirmDelete change the caller's list too.
     * Null means no groups.
     */
    private List<PkgClassifyInfo> groups;
    /**
     * Optional. When it is set, refresh runs before every data-set notification, which includes
     * checkbox toggles, selection changes and deletions.
     */
    protected OnCheckedChangeListener checkedChangeListener;

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }


    public PkgClassifyAdapter(Context context, int screenWidth, int screenHeight) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * Stores the caller's list itself and redraws at once.
     */
    public void setGroups(List<PkgClassifyInfo> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The listener runs before the list views are rebound, so its refresh sees the state the
        // new views will show.
        if (checkedChangeListener != null) {
            checkedChangeListener.refresh();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Clicks on views whose tag holds no PkgInfo are ignored.
        PkgInfo pkg = (PkgInfo) v.getTag();
        if (pkg == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.cb_gift_delete:
            case R.id.apk_mgr_container_layout:
                // In checkbox mode a tap toggles only that entry's checkbox. Otherwise selection
                // is exclusive across all groups: the tapped entry flips and every other entry is
                // cleared. If A is selected and B is tapped, A ends unselected and B selected.
                // Tapping B again leaves nothing selected.
                if (pkg.isShowCheckBox()) {
                    pkg.setCheckedCheckBox(!pkg.isCheckedCheckBox());
                    notifyDataSetChanged();
                } else {
                    for (PkgClassifyInfo classifyInfo : groups) {
                        List<PkgInfo> infos = classifyInfo.getPkgInfos();
                        for (PkgInfo info : infos) {
                            if (pkg.equals(info)) {
                                pkg.setSelected(!pkg.isSelected());
                            } else {
                                info.setSelected(false);
                            }
                            notifyDataSetChanged();
                        }

                    }
                }
                break;
            case R.id.apk_mgr_install_tv:
                // Without a package name the entry can be neither checked nor launched, so the
                // install button offers to delete the file instead.
                if (TextUtils.isEmpty(pkg.getPackageName())) {
                    confirmDelete(context, context.getResources().getString(R.string.string_fpsdk_hint_delete_apk_msg), pkg, true);
                    return;
                }

                // If ApkInstaller reports this package at this version code as installed, the app
                // is started. Otherwise the file at getFilePath is handed to the installer.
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


    /**
     * The dialog is shown only when the context is an Activity that isn't finishing. In any other
     * case the call does nothing, and no file is deleted.
     */
    private void confirmDelete(final Context context, final String content, final PkgInfo pkg, boolean isSingleDelete) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        OnDialogListener listener = new OnDialogListener() {

            @Override
            public void onSure() {
                // On confirm, the stored download is deleted first by package name and version
                // code, then the APK file itself.
                DownloadTask.deleteLowVersion(context, pkg.getPackageName(), pkg.
                        getVersionCode());

                DownloadHelper.getInstance(context).deleteApkFiles(new File(pkg.getFilePath()));
                // Explicit iterators allow removal during traversal without a
                // ConcurrentModificationException. Each group loses every entry equal to pkg, and
                // its size drops by that entry's size. A group holding 30 with a deleted entry of
                // 10 ends at 20.
                for (Iterator<PkgClassifyInfo> it = groups.iterator(); it.hasNext(); ) {
                    PkgClassifyInfo classifyInfo = it.next();
                    List<PkgInfo> infos = classifyInfo.getPkgInfos();
                    for (Iterator<PkgInfo> iterator = infos.iterator(); iterator.hasNext(); ) {
                        PkgInfo info = iterator.next();
                        if (pkg.equals(info)) {
                            iterator.remove();
                            classifyInfo.setSize(classifyInfo.getSize() - info.getSize());
                        }
                    }
                    // Groups whose list is now empty, or was null, are removed so that no empty
                    // header stays on screen.
                    if (classifyInfo.getPkgInfos() == null || classifyInfo.getPkgInfos().size() == 0) {
                        it.remove();
                    }
                }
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

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Assumes each group's entry list is non-null. setGroups doesn't check this.
        return groups.get(groupPosition).getPkgInfos().size();
    }

    public PkgClassifyInfo getClassifyInfo(int groupPosition) {
        return groups.get(groupPosition);
    }

    public PkgInfo getPkgInfo(int groupPotion, int childPotion) {
        return groups.get(groupPotion).getPkgInfos().get(childPotion);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getClassifyInfo(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getPkgInfo(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. After a deletion shifts entries, the same id can name a
        // different item.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PkgManagerTitleHolder titleHolder;
        // A new view keeps its holder in the tag. A recycled view gets its holder back from there
        // and is bound again with the current group.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_apk_mgr_title, parent, false);
            titleHolder = new PkgManagerTitleHolder(convertView, screenWidth, screenHeight);
            convertView.setTag(titleHolder);
        } else {
            titleHolder = (PkgManagerTitleHolder) convertView.getTag();
        }

        // Passing this makes onClick handle the taps in the header views.
        titleHolder.bindData(context, getClassifyInfo(groupPosition), this);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PkgManagerHolder pkgManagerHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_apk_mgr, parent, false);
            pkgManagerHolder = new PkgManagerHolder(convertView, screenWidth, screenHeight);
            convertView.setTag(pkgManagerHolder);
        } else {
            pkgManagerHolder = (PkgManagerHolder) convertView.getTag();
        }

        pkgManagerHolder.bindData(context, getPkgInfo(groupPosition, childPosition), this);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must be selectable for taps on child rows to be delivered by the list.
        return true;
    }
}
