/*
 * Lists the APK files found on the device in up to three groups and lets the user select and
 * delete them. onCreate builds the views and then starts requestDbDate, which scans in the
 * background and hands the groups to the adapter on the main thread. The field infos holds the
 * scanned groups, and the click handlers and refresh read and edit them in place before calling
 * notifyDataSetChanged. The batch button shows check boxes and the delete bar, cancel hides them,
 * the select-all box sets every item, and delete removes the checked files and drops groups left
 * empty.
 */
package com.evbeto.appmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.util.Util;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.PkgClassifyAdapter;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.PkgClassifyInfo;
import com.evbeto.appmarket.bean.PkgInfo;
import com.evbeto.appmarket.helper.LoadViewHelper;
import com.evbeto.appmarket.listener.OnCheckedChangeListener;
import com.evbeto.appmarket.ui.widgets.ToolbarView;
import com.evbeto.appmarket.util.StatusBarUtils;
import com.evbeto.appmarket.view.LoadView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class PkgManagerExpandActivity extends BaseActivity implements
        View.OnClickListener, OnCheckedChangeListener, ToolbarView.OnBackClickListener {
    private ExpandableListView mExpandableListView;
    private PkgClassifyAdapter mAdapter;
    private LinearLayout mDeleteLayout;
    private RelativeLayout mGiftBatchLayout;
    private RelativeLayout mGiftBatchingLayout;
    protected LoadView mLoadView;
    private TextView mDeleteTv;
    private CheckBox mSelectAllCheckBox;
    /**
     * Null until the scan finishes, which is why the handlers check it before looping over groups.
     */
    private List<PkgClassifyInfo> infos;
    /**
     * Filled in onCreate with two fixed package names, and scanned APKs with these names are left
     * out of every group.
     */
    private HashSet<String> mWhiteSet;
    private TextView mAllGiftTv;
    private TextView mGiftBatchTv;
    private TextView mGiftCancelTv;


    /**
     * NEW_TASK lets a non-activity context start the screen, and SINGLE_TOP reuses an instance
     * already on top; from and type travel as int extras.
     */
    public static void action(Context context,int from, int type) {
        Intent intent = new Intent(context, PkgManagerExpandActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkg_manager_expand_layout);
        StatusBarUtils.StatusBarLightMode(this,-1);
        // The set must be filled before requestDbDate runs, because the background scan reads it.
        mWhiteSet = new HashSet<>();
        mWhiteSet.add("com.evbeto.appmarket");
        mWhiteSet.add("com.shunwan.app");
        initView();
        initListener();
        // Called after initView so the load view, adapter and list exist when the scan result
        // arrives on the main thread.
        requestDbDate();
        AppLogUtil.addOpenViewLog(this, mType, mFrom);
    }
    private void initView() {
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbar);
        toolbarView.configure(2, this);
        toolbarView.setTitle(getString(R.string.string_title_apk_manager));
        mLoadView = (LoadView) findViewById(R.id.loadview);
        mDeleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        mDeleteTv = (TextView)findViewById(R.id.delete_tv);
        // The adapter gets this activity as its check listener so it can report item check changes
        // back here.
        mAdapter = new PkgClassifyAdapter(this,mFrom,mType);
        mAdapter.setOnCheckedChangeListener(this);
        mExpandableListView = (ExpandableListView)findViewById(R.id.expandable_list_view);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consume group clicks so groups cannot be collapsed
                return true;
            }
        });
        mAdapter.setOnCheckedChangeListener(this);
        mGiftBatchLayout= (RelativeLayout)findViewById(R.id.rl_gift_top_batch_layout);
        mGiftBatchingLayout= (RelativeLayout)findViewById(R.id.rl_gift_top_batching_layout);
        mAllGiftTv = (TextView)findViewById(R.id.tv_all_gift);
        mGiftBatchTv = (TextView)findViewById(R.id.tv_gift_batch);
        mGiftCancelTv= (TextView)findViewById(R.id.tv_gift_cancel);
        mGiftBatchLayout =(RelativeLayout)findViewById(R.id.rl_gift_top_batch_layout);
        mSelectAllCheckBox = (CheckBox)findViewById(R.id.cb_select_all);

    }

    private void initListener() {
        mGiftBatchLayout.setOnClickListener(this);
        mGiftBatchingLayout.setOnClickListener(this);
        mGiftBatchTv.setOnClickListener(this);
        mGiftCancelTv.setOnClickListener(this);
        mSelectAllCheckBox.setOnClickListener(this);
        // The title row next to the select-all box is clickable too; onClick flips the box and
        // then runs the same branch as the box itself.
        findViewById(R.id.cb_select_all_title).setOnClickListener(this);
        if (mDeleteTv!=null) {
            mDeleteTv.setOnClickListener(this);
        }



    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Scans APK files off the main thread and shows them, with the load view in state 1 until the
     * result arrives.
     */
    private void requestDbDate() {
        LoadViewHelper.refreshLoadView(mLoadView, 1, mType);
        AsyncTask<Void, Void, List<PkgClassifyInfo>> mAsyncTask =  new AsyncTask<Void, Void, List<PkgClassifyInfo>>() {
            @Override
            protected List<PkgClassifyInfo> doInBackground(Void... voids) {
                List<PkgInfo> list = Util.loadAllApkApps(PkgManagerExpandActivity.this);

                List<PkgInfo>  mExceptionList = new ArrayList<>();
                List<PkgInfo>  mInstallList = new ArrayList<>();
                List<PkgInfo>  mUninsatllList = new ArrayList<>();
                List<PkgClassifyInfo> mList = new ArrayList<>();
                // Each APK lands in at most one list: an empty package name sends it to the
                // exception list, white-set packages are dropped, and the rest split on whether
                // that package at that version code is installed.
                for (PkgInfo pkg : list) {

                    if (TextUtils.isEmpty(pkg.getPackageName())) {
                        mExceptionList.add(pkg);
                    } else {
                        if (!mWhiteSet.contains(pkg.getPackageName())) {
                            if (ApkInstaller.isInstalledApk(PkgManagerExpandActivity.this, pkg.getPackageName(), pkg.getVersionCode())) {
                                mInstallList.add(pkg);
                            } else {
                                mUninsatllList.add(pkg);
                            }
                        }
                    }
                }
                // Groups are added in the fixed order type 2 (exception), type 1 (installed), type
                // 0 (not installed), and an empty list adds no group. A group's size is the sum of
                // its items, so installed APKs of 10 and 5 bytes give a size of 15.
                if (mExceptionList.size()>0){
                    PkgClassifyInfo pkgClassifyInfo = new PkgClassifyInfo();
                pkgClassifyInfo.setClassifyType(2);
                    long allPkgsize = 0;

                    for (PkgInfo info :
                            mExceptionList) {
                        allPkgsize = allPkgsize + info.getSize();
                    }

                    pkgClassifyInfo.setSize(allPkgsize);
                pkgClassifyInfo.setPkgInfos(mExceptionList);
                mList.add(pkgClassifyInfo);
                }
                if (mInstallList.size()>0){
                    PkgClassifyInfo pkgClassifyInfo = new PkgClassifyInfo();
                pkgClassifyInfo.setClassifyType(1);
                    long allPkgsize = 0;

                    for (PkgInfo info :
                            mInstallList) {
                        allPkgsize = allPkgsize + info.getSize();
                    }

                    pkgClassifyInfo.setSize(allPkgsize);
                pkgClassifyInfo.setPkgInfos(mInstallList);
                mList.add(pkgClassifyInfo);
                }
                if (mUninsatllList.size()>0){
                    PkgClassifyInfo pkgClassifyInfo = new PkgClassifyInfo();
                pkgClassifyInfo.setClassifyType(0);
                    long allPkgsize = 0;

                    for (PkgInfo info :
                            mUninsatllList) {
                        allPkgsize = allPkgsize + info.getSize();
                    }

                    pkgClassifyInfo.setSize(allPkgsize);
                pkgClassifyInfo.setPkgInfos(mUninsatllList);
                mList.add(pkgClassifyInfo);
                }
                return mList;
            }

            @Override
            protected void onPostExecute(List<PkgClassifyInfo> list) {
                // Runs on the main thread, so views may be touched here; infos is replaced even
                // when the result is empty.
                infos = list;
                if (infos != null && infos.size() > 0) {
                    mGiftBatchLayout.setVisibility(View.VISIBLE);
                    LoadViewHelper.refreshLoadView(mLoadView, 4, mType);
                    // The total shown is the item count across all groups, not the number of
                    // groups: groups of 2 and 3 items show 5.
                    int size=0;
                    for (PkgClassifyInfo info :
                            infos) {
                        size=size+info.getPkgInfos().size();
                    }
                    mAllGiftTv.setText(String.format(getString(R.string.tv_download_show_total_pkg_format), size));
                    mGiftBatchingLayout.setVisibility(View.GONE);
                    mAdapter.setGroups(list);

                    // Every group starts expanded, and because group clicks are consumed a tap
                    // cannot collapse it.
                    for (int i = 0; i < list.size(); i++) {
                        mExpandableListView.expandGroup(i);
                    }
                }else {
                    // With no groups the batch bar is hidden and the load view goes to state 3.
                    mGiftBatchLayout.setVisibility(View.GONE);
                    LoadViewHelper.refreshLoadView(mLoadView, 3, mType);
                }

            }
        };
        mAsyncTask.execute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Enters batch mode: the select-all box is cleared and each item whose item type is
            // not 1 gets a visible, unchecked check box; showClick then swaps the top bars and
            // shows the delete bar.
            case R.id.tv_gift_batch:
                mSelectAllCheckBox.setChecked(false);
                if (infos != null && infos.size() > 0) {
                    for (PkgClassifyInfo pkgClassifyInfo:infos){
                    for (PkgInfo info : pkgClassifyInfo.getPkgInfos()) {
                            if (info.getItemType()!=1){
                                info.setShowCheckBox(true);
                                info.setCheckedCheckBox(false);

                            }
                    }
                    }
                    mAdapter.notifyDataSetChanged();

                }
                showClick();
                break;
            case R.id.cb_select_all_title:
                // No break follows, so after the flip control falls into the select-all branch and
                // the title acts exactly like the box.
                mSelectAllCheckBox.setChecked(mSelectAllCheckBox.isChecked()?false:true);

            case R.id.cb_select_all:
                // Applies the box's current state to every item in every group, including items of
                // type 1 whose check box was never shown.
                if (mSelectAllCheckBox.isChecked()) {
                    if (infos != null && infos.size() > 0) {
                        for (PkgClassifyInfo pkgClassifyInfo:infos){
                        for (PkgInfo info : pkgClassifyInfo.getPkgInfos()) {
                            info.setCheckedCheckBox(true);
                        }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (infos != null && infos.size() > 0) {
                        for (PkgClassifyInfo pkgClassifyInfo:infos){
                        for (PkgInfo info : pkgClassifyInfo.getPkgInfos()) {
                            info.setCheckedCheckBox(false);
                        }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            // Leaves batch mode by hiding check boxes; the checked flags are kept, but entering
            // batch mode again clears them.
            case R.id.tv_gift_cancel:
                if (infos != null && infos.size() > 0) {
                    for (PkgClassifyInfo pkgClassifyInfo:infos) {
                        for (PkgInfo info : pkgClassifyInfo.getPkgInfos()) {
                            if (info.getItemType() != 1) {
                                info.setShowCheckBox(false);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                showNormal();
                break;
            case R.id.delete_tv:
                // If the adapter has groups and nothing is checked, a toast is shown and break
                // leaves the switch, so the delete loop below never runs.
                if (mAdapter.getGroupCount()>0){
                    boolean hasChecked = false;
                    for (PkgClassifyInfo pkgClassifyInfo:infos){
                        for (PkgInfo info : pkgClassifyInfo.getPkgInfos()) {
                            if (info.isCheckedCheckBox()){
                                hasChecked = true;
                            }
                        }
                    }
                    if (!hasChecked){
                        Toast.makeText(this, R.string.please_select,Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // Explicit iterators allow removal while walking; a for-each loop would throw
                // ConcurrentModificationException once an item or group is removed.
                Iterator iterator = infos.iterator();
                while (iterator.hasNext()){
                    PkgClassifyInfo pkgClassifyInfo = (PkgClassifyInfo) iterator.next();

                    Iterator iterator1 = pkgClassifyInfo.getPkgInfos().iterator();
                    while (iterator1.hasNext()) {
                        PkgInfo info = (PkgInfo) iterator1.next();
                        // For a checked item the file is deleted, DownloadTask.deleteLowVersion is
                        // called with its package and version code, the item is removed, and its
                        // size is taken off the group, so a 15-byte group losing a 10-byte APK
                        // keeps 5.
                        if (info.isCheckedCheckBox()) {
                            DownloadHelper.getInstance(this).deleteApkFiles(info.getFilePath());
                            DownloadTask.deleteLowVersion(this,info.getPackageName(),info.getVersionCode());
                            iterator1.remove();
                            pkgClassifyInfo.setSize(pkgClassifyInfo.getSize()-info.getSize());
                        }
                    }
                    // A group left with no items is dropped so no empty header remains.
                    if (pkgClassifyInfo.getPkgInfos()==null||pkgClassifyInfo.getPkgInfos().size()==0){
                        iterator.remove();
                    }

                }
                mAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
    public void hideDeleteView() {
        if (mDeleteLayout != null) {
            mDeleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Batch-mode layout: swaps the two top bars and shows the delete bar; showNormal undoes each
     * step.
     */
    private void showClick() {
        mGiftBatchLayout.setVisibility(View.GONE);
        mGiftBatchingLayout.setVisibility(View.VISIBLE);

        showDeleteView();

    }

    public void showDeleteView() {
        if (mDeleteLayout != null) {
            mDeleteLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showNormal() {
        mGiftBatchLayout.setVisibility(View.VISIBLE);
        mGiftBatchingLayout.setVisibility(View.GONE);
        hideDeleteView();
    }

    /**
     * Recounts after checks change. Only while the select-all box is visible are checked sizes
     * summed and isAll cleared by any unchecked item. The delete label is rewritten per group, but
     * allSize carries across groups, so the last write shows the grand total: checked items of 3
     * and 4 bytes in two groups end with a label for 7. If the box is hidden, isAll stays true and
     * the box ends up checked.
     */
    @Override
    public void refresh() {
        if (infos != null && infos.size() > 0) {
            long allSize=0;
            boolean isAll = true;
            int size = 0;
            for (PkgClassifyInfo pkgClassifyInfo:infos) {

                if (mSelectAllCheckBox.getVisibility()==View.VISIBLE ) {
                    for (PkgInfo pkg : pkgClassifyInfo.getPkgInfos()) {
                        if (pkg.isCheckedCheckBox()){
                            allSize=allSize+pkg.getSize();
                        }else {
                            isAll = false;
                        }

                    }
                    if (allSize > 0) {
                        mDeleteTv.setText(getString(R.string.string_fpsdk_button_delete_tip, DownloadHelper.getDataSize(allSize)));
                    } else {
                        mDeleteTv.setText(getString(R.string.string_fpsdk_button_delete));
                    }
                }
                size = size + pkgClassifyInfo.getPkgInfos().size();
            }

            mSelectAllCheckBox.setChecked(isAll);

            mAllGiftTv.setText(String.format(getString(R.string.tv_download_show_total_pkg_format), size));
        } else {
            // With no groups left, both top bars and the delete bar are hidden and the load view
            // shows state 3, the same state as an empty scan.
            mGiftBatchingLayout.setVisibility(View.GONE);
            mGiftBatchLayout.setVisibility(View.GONE);
            hideDeleteView();
            LoadViewHelper.refreshLoadView(mLoadView, 3, mType);
        }
    }

    /**
     * Returns true when each item is checked, and also for an empty list; it keeps looping after
     * the first unchecked item.
     */
    public boolean isAllSelect(List<PkgInfo> infos) {

        boolean isAll = true;

        for (PkgInfo pkg : infos) {
            if (!pkg.isCheckedCheckBox()){
                isAll = false;
            }
        }
        return isAll;
    }

    /*
         checkbox的回调函数
     */
    @Override
    public void onSelect(CardInfo item, boolean isChecked) {

    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {

    }
}
