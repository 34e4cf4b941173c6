/*
 * Shows one row of a download list: icon, name and a download button, plus either the installed
 * version and size or the current download state with a progress bar. bindItem fills the row and
 * tags the buttons with the bean so the shared listeners can find their item. onBind refreshes
 * only the button and the state part. The cancel and detail buttons use a throttled listener, and
 * cancel goes through a confirmation dialog that removes the download task and its APK file.
 * Adapter layout id 504 hides the detail button and picks a different delete message.
 */
package com.evbeto.appmarket.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.dialog.ConfirmDialog;
import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.AppDetailActivity;
import com.evbeto.appmarket.listener.ThrottledClickListener;
import com.evbeto.appmarket.util.CardConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SJ_GameDownloadHolder extends AbsViewHolder {

    private ImageView iconView, clickTipView;
    private TextView nameView, versionView, sizeView, stateView, progressTextView, downloadView;
    private RelativeLayout appInfoLayout, downloadProgressLayout, cancelButton, detailButton, downloadLayout;
    private ProgressBar progressBar;
    private LinearLayout pushLayout;

    public SJ_GameDownloadHolder(View itemView, int layoutId, ListRecyclerAdapter adapter) {
        super(itemView, layoutId, adapter);
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void setupView(View itemView, Object... params) {
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        nameView = (TextView) itemView.findViewById(R.id.name);
        downloadView = (TextView) itemView.findViewById(R.id.download);

        versionView = (TextView) itemView.findViewById(R.id.app_version_tv);
        sizeView = (TextView) itemView.findViewById(R.id.app_size_tv);
        appInfoLayout = (RelativeLayout) itemView.findViewById(R.id.app_info_rl);

        downloadProgressLayout = (RelativeLayout) itemView.findViewById(R.id.download_progress_rl);
        stateView = (TextView) itemView.findViewById(R.id.download_state_tv);
        progressTextView = (TextView) itemView.findViewById(R.id.download_progress_tv);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        downloadLayout = (RelativeLayout) itemView.findViewById(R.id.download_rl);
        pushLayout = (LinearLayout) itemView.findViewById(R.id.downloadManager_push_lay);

        clickTipView = (ImageView) itemView.findViewById(R.id.click_tip_iv);

        cancelButton = (RelativeLayout) itemView.findViewById(R.id.downloadManager_cancel_button);
        // Each button gets its own listener instance; both read the item from the clicked view's
        // tag.
        cancelButton.setOnClickListener(new DownloadButtonListener());
        detailButton = (RelativeLayout) itemView.findViewById(R.id.downloadManager_detail_button);
        detailButton.setOnClickListener(new DownloadButtonListener());
        // With adapter layout id 504 the detail button is hidden, so only cancel remains in the
        // expanded area.
        if (adapter.getLayoutId() == 504) {
            detailButton.setVisibility(View.GONE);
        } else {
            detailButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindItem(final Context context, AbsBean bean, View.OnClickListener listener) {
        // Rows whose bean is null or not an AppBean, or that have no adapter, are left untouched.
        // Because the tags are only set inside this block, DownloadButtonListener only ever sees
        // AppBean tags or none.
        if (bean != null && bean instanceof AppBean && adapter != null) {
            AppBean appBean = (AppBean) bean;
            // Records the adapter's layout id on the bean as its current page id before the
            // download button is formatted.
            bean.setDownCurrentPageId(adapter.getLayoutId());

            nameView.setText(bean.getTitle());

            // The image URL wins over the bean's drawable; with neither, the icon keeps its
            // previous image.
            if (!TextUtils.isEmpty(bean.getImageUrl())) {
                ImageLoadUtil.getInstance(context).loadImageRound(bean.getImageUrl(), iconView, UiUtil.getIconRoundRadius(context.getApplicationContext()));
            } else if (appBean.getIconDrawable() != null) {
                ImageLoadUtil.getInstance(context).loadImageRound(appBean.getIconDrawable(),
                        iconView, UiUtil.getIconRoundRadius(context.getApplicationContext()));
            }

            AppDownloadHelper.formatDownloadBtnState(context, bean, downloadView, adapter, false);

            updateStateViews(context, appBean);

            // The tags let the shared click listeners recover the bean from whichever view was
            // clicked.
            downloadView.setTag(bean);
            downloadView.setOnClickListener(listener);
            cancelButton.setTag(bean);
            downloadLayout.setTag(bean);
            detailButton.setTag(bean);

            // A select value of 1 expands the push layout and shows the up arrow; any other value
            // collapses it and shows the down arrow.
            if (bean.getSelect() == 1) {
                pushLayout.setVisibility(View.VISIBLE);
                clickTipView.setImageResource(R.drawable.ic_game_detail_up);
            } else {
                pushLayout.setVisibility(View.GONE);
                clickTipView.setImageResource(R.drawable.ic_game_detail_down);
            }

            downloadLayout.setOnClickListener(listener);
        }
    }

    private void updateStateViews(Context context, AppBean listItem) {
        // When this package is installed with this version code, the row shows version and size
        // info instead of progress.
        if (ApkInstaller.isInstalledApk(context, listItem.getPackageName(), listItem.getVersionCode())) {
            downloadProgressLayout.setVisibility(View.GONE);
            appInfoLayout.setVisibility(View.VISIBLE);
            versionView.setText(context.getResources().getString(R.string.string_app_current_version,
                    TextUtils.isEmpty(listItem.getVersionName()) ? "" : listItem.getVersionName()));
            sizeView.setText(context.getResources().getString(R.string.string_app_size,
                    DownloadHelper.getDataSize(listItem.getSize())));
        } else {
            // States 6, 7 and 8 show only a state label, with the progress bar hidden and the byte
            // text cleared.
            switch (listItem.getDownState()) {
                case 6:
                case 7:
                case 8:
                    downloadProgressLayout.setVisibility(View.VISIBLE);
                    appInfoLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    stateView.setText(getDownloadStateText(context, listItem));
                    progressTextView.setText("");
                    break;
                default:
                    downloadProgressLayout.setVisibility(View.VISIBLE);
                    appInfoLayout.setVisibility(View.GONE);
                    try {
                        // A missing or zero progress is rebuilt from the length of the partly
                        // downloaded file on disk, so the row reflects bytes already saved.
                        if (TextUtils.isEmpty(listItem.getDownloadProgress())
                                || (listItem.getDownloadProgress() != null && listItem.getDownloadProgress().replaceAll("%", "").equals("0"))) {
                            String filePath = DownloadHelper.getDownloadingFilePath(context, listItem.getPackageName(), listItem.getVersionCode());
                            long fileLength = DownloadHelper.getDownloadFileLength(filePath);
                            StatisticsLogger.info(getClass(), "fileLength:" + fileLength + "  -----  totalLength:" + listItem.getSize());
                            listItem.setDownloadProgress(DownloadHelper.computeProgress(fileLength, listItem.getSize()) + "");
                        }
                        // The percent sign is stripped before parsing. For example, a size of
                        // 10,000,000 bytes with progress "45%" gives 45, and the text shows the
                        // formatted size of 4,500,000 bytes over 10,000,000 bytes.
                        int progress = Integer.parseInt(listItem.getDownloadProgress().replaceAll("%", ""));
                        progressTextView.setText(DownloadHelper.getDataSize(listItem.getSize() * progress / 100f) + "/" + DownloadHelper.getDataSize(listItem.getSize()));
                        stateView.setText(getDownloadStateText(context, listItem));
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    } catch (NumberFormatException exception) {
                        // A progress string that is not a number is only logged. The progress
                        // layout stays visible, but the progress text, state text and bar keep
                        // their earlier values.
                        exception.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Maps download states 1, 5, 6, 7 and 8 to their string resources; any other state gives an
     * empty string.
     */
    private String getDownloadStateText(Context context, AppBean listItem) {
        String result = "";
        switch (listItem.getDownloadState()) {
            case 1:
                result = context.getResources().getString(R.string.string_fpsdk_title_download_watting);
                break;
            case 5:
                result = context.getResources().getString(R.string.string_app_download_pause);
                break;
            case 6:
                result = context.getResources().getString(R.string.string_app_download_waiting_install);
                break;
            case 7:
                result = context.getResources().getString(R.string.string_fpsdk_title_download_installing);
                break;
            case 8:
                result = context.getResources().getString(R.string.string_fpsdk_title_download_open);
                break;
        }
        return result;
    }

    /**
     * Handles the cancel and detail buttons through ThrottledClickListener and does nothing when
     * the clicked view carries no tag.
     */
    private class DownloadButtonListener extends ThrottledClickListener {

        @Override
        public void onThrottledClick(View v) {
            AbsBean item = (AbsBean) v.getTag();
            if (item != null) {
                // Uses the list view's context, which showDeleteDialog requires to be an Activity.
                Context context = adapter.getListView().getContext();
                switch (v.getId()) {
                    case R.id.downloadManager_cancel_button:
                        // Layout id 504 uses a different delete message; both paths ask for the
                        // APK file to be deleted too.
                        if (adapter.getLayoutId() == 504) {
                            showDeleteDialog(context, context.getResources().getString(R.string.string_fpsdk_hint_delete_apk_msg), (AppBean) item, true);
                        } else {
                            showDeleteDialog(context, context.getResources().getString(R.string.string_fpsdk_hint_delete_msg), (AppBean) item, true);
                        }
                        break;
                    case R.id.downloadManager_detail_button:
                        // Opens the detail page for the app converted to a card, passing the
                        // adapter's layout id and the constants 700 and 0.
                        AppDetailActivity.actionAppDetailActivity(v.getContext(), adapter.getLayoutId(), 700, 0, CardConverter.convert((AppBean) item), false);
                        break;
                }
            }
        }
    }

    /**
     * A lighter refresh than bindItem: only the download button and the state views are redrawn,
     * using the list view's context.
     */
    @Override
    public void onBind(AbsBean bean) {
        super.onBind(bean);
        if (adapter != null && bean instanceof AppBean) {
            AppDownloadHelper.formatDownloadBtnState(adapter.getListView().getContext(), bean, downloadView, adapter, false);
            updateStateViews(adapter.getListView().getContext(), (AppBean) bean);
        }
    }

    private void showDeleteDialog(final Context context, String msg, final AppBean appBean, final boolean needToDeleteFile) {
        // The dialog is only shown for an Activity that is not finishing, since a dialog cannot be
        // attached to a window that is going away.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new ConfirmDialog(context, msg, new OnDialogListener() {
                @Override
                public void onSure() {
                    if (adapter != null) {
                        // The task is deleted as a one-item list, then the APK file is removed
                        // when needToDeleteFile is set. Nothing happens if the adapter is null.
                        List<AbsBean> deleteItems = new ArrayList<>();
                        deleteItems.add(appBean);
                        adapter.getListView().deleteDownloadTask(deleteItems);
                        if (needToDeleteFile) {
                            DownloadHelper.getInstance(context).deleteApkFiles(new File(appBean.getApk()));
                        }
                    }
                }

                // Cancel does nothing here.
                @Override
                public void onCancel() {

                }
            }).build().show();
        }
    }
}
