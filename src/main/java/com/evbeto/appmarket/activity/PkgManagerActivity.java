/*
 * Lists the APK files found on the device, grouped into headed sections, and lets the user check
 * and delete them in a batch mode. requestDbDate scans and groups the files on a background
 * thread, then on the UI thread stores the rows in infos and gives them to the adapter. The click
 * handler changes the checkbox flags on those same PkgInfo objects and then tells the adapter to
 * redraw. Header rows carry item type 1 and are skipped by the batch, select-all and cancel loops.
 * Batch mode swaps the plain top bar for the batching bar and shows the delete bar; cancelling, or
 * deleting the last row, reverses that.
 */
package com.evbeto.appmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.util.Util;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.PkgManagerAdapter;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.PkgInfo;
import com.evbeto.appmarket.helper.LoadViewHelper;
import com.evbeto.appmarket.listener.OnCheckedChangeListener;
import com.evbeto.appmarket.ui.widgets.ToolbarView;
import com.evbeto.appmarket.util.StatusBarUtils;
import com.evbeto.appmarket.view.LoadView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as click listener for its own bars, as the adapter's OnCheckedChangeListener and as the
 * toolbar's back listener.
 */
public class PkgManagerActivity extends BaseActivity implements View.OnClickListener, OnCheckedChangeListener, ToolbarView.OnBackClickListener {

    private RelativeLayout mGiftBatchLayout, mGiftBatchingLayout;
    private CheckBox mSelectAllCheckBox;
    private TextView mAllGiftTv, mGiftBatchTv, mGiftCancelTv;
    /**
     * Null until the background load finishes, so most handlers check it before looping; header
     * rows and file rows share this one list.
     */
    private List<PkgInfo> infos;
    protected RecyclerView mRecyclerView;
    protected PkgManagerAdapter mAdapter;

    protected LoadView mLoadView;
    private LinearLayout mDeleteLayout;
    private TextView mDeleteTv;


    /**
     * Puts from and type into the intent as extras. FLAG_ACTIVITY_NEW_TASK lets a Context that is
     * not an activity start the screen, and SINGLE_TOP reuses an instance already on top instead
     * of stacking another.
     */
    public static void action(Context context, int from, int type) {
        Intent intent = new Intent(context, PkgManagerActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkg_manager_layout);
        StatusBarUtils.StatusBarLightMode(this, Color.WHITE);
        // The order matters: initListener attaches to views that initView looks up, and
        // requestDbDate needs mLoadView and the adapter to exist already.
        initView();
        initListener();
        requestDbDate();
        AppLogUtil.addOpenViewLog(this, mType, mFrom);
    }

    private void initView() {

        ToolbarView toolbar = (ToolbarView) findViewById(R.id.toolbar);
        toolbar.configure(2, this);
        toolbar.setTitle(getString(R.string.string_title_apk_manager));

        mLoadView = (LoadView) findViewById(R.id.loadview);
        mDeleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        mDeleteTv = (TextView) findViewById(R.id.delete_tv);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mAdapter = new PkgManagerAdapter(this, mFrom, mType, mRecyclerView);
        // Registering here lets the adapter reach refresh and onSelect, so checking one row can
        // update the select-all box.
        mAdapter.setOnCheckedChangeListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mGiftBatchLayout = (RelativeLayout) findViewById(R.id.rl_gift_top_batch_layout);
        mGiftBatchingLayout = (RelativeLayout) findViewById(R.id.rl_gift_top_batching_layout);

        mAllGiftTv = (TextView) findViewById(R.id.tv_all_gift);
        mGiftBatchTv = (TextView) findViewById(R.id.tv_gift_batch);
        mGiftCancelTv = (TextView) findViewById(R.id.tv_gift_cancel);
        mGiftBatchLayout = (RelativeLayout) findViewById(R.id.rl_gift_top_batch_layout);
        mSelectAllCheckBox = (CheckBox) findViewById(R.id.cb_select_all);

    }

    private void initListener() {
        mGiftBatchLayout.setOnClickListener(this);
        mGiftBatchingLayout.setOnClickListener(this);
        mGiftBatchTv.setOnClickListener(this);
        mGiftCancelTv.setOnClickListener(this);
        mSelectAllCheckBox.setOnClickListener(this);
        // The title next to the checkbox is clickable too; onClick toggles the box for it and then
        // falls through to the checkbox case.
        findViewById(R.id.cb_select_all_title).setOnClickListener(this);
        // Only the delete button is null-checked, so a layout without it simply has no delete
        // trigger.
        if (mDeleteTv != null) {
            mDeleteTv.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestDbDate() {
        // The load view gets state 1 before the task starts, and state 4 or 3 once it ends,
        // depending on whether any rows came back.
        LoadViewHelper.refreshLoadView(mLoadView, 1, mType);
        new AsyncTask<Void, Void, List<PkgInfo>>() {
            @Override
            protected List<PkgInfo> doInBackground(Void... params) {
                // Runs off the UI thread, so the file scan and the install checks do not block the
                // screen.
                List<PkgInfo> apks = Util.loadAllApkApps(PkgManagerActivity.this);
                List<PkgInfo> failApks = new ArrayList<>();//如果无法获取包名就为安装失败的
                List<PkgInfo> needDeleteApks = new ArrayList<>();
                List<PkgInfo> needInstallApks = new ArrayList<>();

                List<PkgInfo> allApks = new ArrayList<>();
                for (PkgInfo info : apks) {
                    // Worked example: three files, one with no package name, one installed and one
                    // not, give the rows [header, unnamed, header, installed, header, not
                    // installed], six in all.
                    if (TextUtils.isEmpty(info.getPackageName())) {
                        failApks.add(info);
                    } else {
                        // The check uses both package name and version code. A true result files
                        // the APK under the section offered for deletion; false files it under the
                        // downloaded section.
                        if (ApkInstaller.isInstalledApk(PkgManagerActivity.this, info.getPackageName(), info.getVersionCode())) {
                            needDeleteApks.add(info);
                        } else {
                            needInstallApks.add(info);
                        }
                    }
                }
                //失败列表，需要删除，需要安装
                if (failApks.size() > 0) {
                    // Each section header is a synthetic row with item type 1, a title that
                    // carries the section's file count, and the sum of its files' sizes; files of
                    // 3 and 5 give a header size of 8. Sections always appear in the order failed,
                    // delete, downloaded, and an empty section gets no header.
                    PkgInfo pkgInfo = new PkgInfo();
                    pkgInfo.setItemType(1);
                    String title = getString(R.string.string_fpsdk_title_failed, failApks.size());
                    pkgInfo.setTitle(title);
                    long size = 0;
                    for (PkgInfo info : failApks) {
                        size += info.getSize();
                    }
                    pkgInfo.setSize(size);
                    allApks.add(pkgInfo);
                    allApks.addAll(failApks);
                }
                if (needDeleteApks.size() > 0) {
                    PkgInfo pkgInfo = new PkgInfo();
                    pkgInfo.setItemType(1);
                    String title = getString(R.string.string_fpsdk_title_delete, needDeleteApks.size());
                    pkgInfo.setTitle(title);
                    long size = 0;
                    for (PkgInfo info : needDeleteApks) {
                        size += info.getSize();
                    }
                    pkgInfo.setSize(size);
                    allApks.add(pkgInfo);
                    allApks.addAll(needDeleteApks);
                }
                if (needInstallApks.size() > 0) {
                    PkgInfo pkgInfo = new PkgInfo();
                    pkgInfo.setItemType(1);
                    String title = getString(R.string.string_fpsdk_title_downloaded, needInstallApks.size());
                    pkgInfo.setTitle(title);
                    long size = 0;
                    for (PkgInfo info : needInstallApks) {
                        size += info.getSize();
                    }
                    pkgInfo.setSize(size);
                    allApks.add(pkgInfo);
                    allApks.addAll(needInstallApks);
                }
                return allApks;
            }

            @Override
            protected void onPostExecute(List<PkgInfo> pkgInfos) {
                // Runs on the UI thread, so the views can be touched here.
                infos = pkgInfos;
                if (null != infos && infos.size() > 0) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mGiftBatchLayout.setVisibility(View.VISIBLE);

                    LoadViewHelper.refreshLoadView(mLoadView, 4, mType);
                    // The total counts header rows as well, so the six-row example above shows 6.
                    mAllGiftTv.setText(String.format(getString(R.string.tv_download_show_total_pkg_format), infos.size()));
                    mGiftBatchingLayout.setVisibility(View.GONE);
                    mAdapter.setItems(infos);

                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    mGiftBatchLayout.setVisibility(View.GONE);
                    LoadViewHelper.refreshLoadView(mLoadView, 3, mType);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_gift_batch: // 批量操作
                // Entering batch mode clears select-all and makes every file row's checkbox
                // visible and unchecked, so choices left over from a cancelled batch do not carry
                // over.
                mSelectAllCheckBox.setChecked(false);
                if (null != infos && infos.size() > 0) {
                    for (PkgInfo info : infos) {
                        if (info.getItemType() != 1) {
                            info.setShowCheckBox(true);
                            info.setCheckedCheckBox(false);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                showClick();

                break;
            // A direct tap on the CheckBox has already toggled it before onClick runs; the title
            // needs this manual toggle to match that behaviour.
            case R.id.cb_select_all_title://全选点击
                mSelectAllCheckBox.setChecked(!mSelectAllCheckBox.isChecked());
                //noinspection fallthrough
            case R.id.cb_select_all: // 全选
                // Only file rows are changed; headers keep their flags in both branches.
                if (mSelectAllCheckBox.isChecked()) {
                    if (null != infos && infos.size() > 0) {
                        for (PkgInfo info : infos) {
                            if (info.getItemType() != 1) {
                                info.setCheckedCheckBox(true);
                            }
                        }
                    }
                    mAdapter.setItems(infos);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (null != infos && infos.size() > 0) {
                        for (PkgInfo info : infos) {
                            if (info.getItemType() != 1) {
                                info.setCheckedCheckBox(false);
                            }
                        }
                    }
                    mAdapter.setItems(infos);
                    mAdapter.notifyDataSetChanged();
                }
                break;

            // Cancel hides the checkboxes but leaves their checked flags as they are; the next
            // batch entry clears them.
            case R.id.tv_gift_cancel:
                if (null != infos && infos.size() > 0) {
                    for (PkgInfo info : infos) {
                        if (info.getItemType() != 1) {
                            info.setShowCheckBox(false);
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                showNormal();
                break;

            case R.id.delete_tv://删除
                // When rows exist but none is checked, a toast appears and break leaves the switch
                // before anything is deleted.
                if (mAdapter.getItemCount() > 0) {
                    boolean isSelect = false;
                    for (PkgInfo info : infos) {
                        if (info.isCheckedCheckBox()) {
                            isSelect = true;
                        }
                    }
                    if (!isSelect) {
                        Toast.makeText(this, R.string.please_select, Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // Removal goes through the iterator so that infos can shrink while it is being
                // walked without a ConcurrentModificationException. Each checked file is deleted
                // from disk before its row leaves the list, which the adapter shares.
                for (Iterator<PkgInfo> i = infos.iterator(); i.hasNext(); ) {
                    PkgInfo info = i.next();
                    if (info.isCheckedCheckBox()) {
                        DownloadHelper.getInstance(this).deleteApkFiles(info.getFilePath());
                        i.remove();

                    }
                }
                // A header row left with no package rows under it is removed as well.
                for (int j = infos.size() - 1; j >= 0; j--) {
                    PkgInfo info = infos.get(j);
                    if (info.getItemType() == 1 && (j == infos.size() - 1 || infos.get(j + 1).getItemType() == 1)) {
                        infos.remove(j);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // After deletion the total is recounted. An empty list hides both bars, the list
                // and the delete bar, and sets the load view to state 3.
                if (infos.size() > 0) {
                    mAllGiftTv.setText(String.format(getString(R.string.tv_download_show_total_pkg_format), infos.size()));
                } else {
                    mGiftBatchingLayout.setVisibility(View.GONE);
                    mGiftBatchLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    hideDeleteView();
                    LoadViewHelper.refreshLoadView(mLoadView, 3, mType);
                }
                break;

            default:
                break;
        }

    }

    /**
     * Null-guarded, like showDeleteView, because the delete bar may be absent from the layout.
     */
    public void hideDeleteView() {
        if (mDeleteLayout != null) {
            mDeleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches to batch mode: the batching bar replaces the plain bar and the delete bar is shown.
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

    /**
     * Restores the plain bar and hides the batching and delete bars.
     */
    private void showNormal() {
        mGiftBatchLayout.setVisibility(View.VISIBLE);
        mGiftBatchingLayout.setVisibility(View.GONE);

        hideDeleteView();
    }


    @Override
    public void refresh() {
        // With no rows loaded, the select-all box keeps its current state; otherwise it mirrors
        // isAllSelect.
        if (null != infos && infos.size() > 0) {
            if (isAllSelect(infos)) {
                mSelectAllCheckBox.setChecked(true);
            } else {
                mSelectAllCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Returns true only if every entry reports checked, header rows included; for an empty list it
     * returns true.
     */
    public boolean isAllSelect(List<PkgInfo> infos) {
        boolean flag = true;
        for (PkgInfo info : infos) {
            if (!info.isCheckedCheckBox()) {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * The toolbar's back button closes the screen.
     */
    @Override
    public void onBackClick() {
        // 触发back事件
        finish();
    }

    @Override
    public void onOptClick() {
    }

    @Override
    public void onSelect(CardInfo cardInfo, boolean isSelect) {

    }

}
