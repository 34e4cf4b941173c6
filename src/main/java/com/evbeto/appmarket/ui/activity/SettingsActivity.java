/*
 * Runs the settings screen: three checkboxes load stored preferences and write each toggle
 * straight back, a cache row reports and clears downloaded APK files whose app is already
 * installed, and an update row asks the server for a newer build of this app. The cache size is
 * worked out on a background thread and posted to the main thread through cleanHandler. Clearing
 * deletes the recorded files on another thread, then sends message 0, which rescans and shows the
 * new size. installedApkSizes is shared by the scan and clear threads, hence the concurrent map.
 * An update reply flows through updateSelfApp, which records a flag and opens UpdateDialog.
 */
package com.evbeto.appmarket.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.dialog.ConfirmDialog;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.push.notification.PushMessages;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.util.FileUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.UpgradeInfo;
import com.evbeto.appmarket.contract.CommActivityContract;
import com.evbeto.appmarket.helper.PlayButtonHelper;
import com.evbeto.appmarket.settings.PlaySettings;
import com.evbeto.appmarket.ui.update.UpdateDialog;
import com.evbeto.appmarket.ui.widgets.ToolbarView;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SettingsActivity
        extends AbsTransitionActivity<CommActivityContract.MainPresenter>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        CommActivityContract.MainView<CommActivityContract.MainPresenter>, ToolbarView.OnBackClickListener {

    private CheckBox notificationCheck;
    private CheckBox zeroFlowUpdateCheck;
    private CheckBox autoDeleteInstallCheck;
    private TextView cacheSizeText;
    private TextView checkUpdateText;
    private TextView checkUpdateSign;
    private ToolbarView toolbar;

    /**
     * Used here only to look up the toolbar view in initView.
     */
    private PlayButtonHelper toolbarHelper = new PlayButtonHelper();

    /**
     * Created lazily on the first newer version found and reused for later checks in the same
     * activity.
     */
    private UpdateDialog updateDialog;

    // Downloaded APKs whose app is already installed, path -> size
    private Map<String, Long> installedApkSizes = new ConcurrentHashMap<>();

    @Override
    public int getLayout() {
        return R.layout.activity_setting_layout;
    }

    @Override
    public void initView() {
        toolbar = (ToolbarView) toolbarHelper.findViewSafely(getContext(), R.id.toolbar);
        toolbar.configure(2, this);
        toolbar.setTitle(getPageTitle());

        notificationCheck = (CheckBox) findViewById(R.id.setting_notification_check);
        notificationCheck.setOnCheckedChangeListener(SettingsActivity.this);

        zeroFlowUpdateCheck = (CheckBox) findViewById(R.id.setting_zero_flow_update_check);
        zeroFlowUpdateCheck.setOnCheckedChangeListener(SettingsActivity.this);

        autoDeleteInstallCheck = (CheckBox) findViewById(R.id.setting_auto_delete_install_check);
        autoDeleteInstallCheck.setOnCheckedChangeListener(SettingsActivity.this);

        findViewById(R.id.clean_cache_rl).setOnClickListener(SettingsActivity.this);
        findViewById(R.id.check_update_rl).setOnClickListener(SettingsActivity.this);
        cacheSizeText = (TextView) findViewById(R.id.clean_cache_tv);
        checkUpdateText = (TextView) findViewById(R.id.check_update_tv);
        checkUpdateSign = (TextView) findViewById(R.id.check_update_sign);
        // Shows the installed version name after the update label.
        checkUpdateText.setText("（当前版本：" + SystemUtil.getAppVersion(this) + "）");

        // 更新图标标记
        if (SPUtil.getInstance(this).isHaveSelfUpdate()) {
            checkUpdateSign.setVisibility(View.VISIBLE);
        } else {
            checkUpdateSign.setVisibility(View.GONE);
        }

    }

    @Override
    public void initData() {
        // setChecked calls the listeners set in initView only when the state changes, and they
        // then write back the value just read, so loading never changes a stored preference.
        notificationCheck.setChecked(PushMessages.isShowPushNotification(this));
        zeroFlowUpdateCheck.setChecked(PlaySettings.isZeroFlowUpdate(this));
        autoDeleteInstallCheck.setChecked(SPUtil.isAotuDeleteInstall(this));

        loadCacheSize();

        AppLogUtil.addOpenViewLog(getContext(), getType(), getFrom());
    }

    /**
     * Lists the .apk files in the download folder and keeps those whose package and version code
     * are already installed, keyed by path. It then sums the sizes of recorded files that still
     * exist and posts the formatted total to the main thread, because views may only be touched
     * there.
     */
    private void loadCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] files = FileUtil.getFiles(
                        DownloadHelper.getInstance(SettingsActivity.this).getDownloadDirPath(),
                        ".apk");
                if (files != null) {
                    for (File file : files) {
                        ApkInstaller.AppSnippet snippet = ApkInstaller.getAppSnippet(
                                SettingsActivity.this, file.getAbsolutePath());
                        if (ApkInstaller.isInstalledApk(SettingsActivity.this,
                                snippet.packageName, snippet.versionCode)) {
                            // Keyed by path, so repeated scans overwrite entries instead of adding
                            // duplicates; entries are never removed.
                            installedApkSizes.put(snippet.path, snippet.size);
                        }
                    }
                }

                // For example, recorded files of 1000 and 500 that both still exist give 1500,
                // which getDataSize formats for display.
                int size = 0;
                if (installedApkSizes.size() > 0) {
                    for (Map.Entry<String, Long> entry : installedApkSizes.entrySet()) {
                        File file = new File(entry.getKey());
                        // Files deleted since they were recorded are skipped, so after a clear the
                        // total falls to zero even though their paths stay in the map.
                        if (file.exists()) {
                            size += entry.getValue();
                        }
                    }
                }
                final int totalSize = size;
                cleanHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cacheSizeText.setText(DownloadHelper.getDataSize(totalSize));
                    }
                });
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds it; the activity is
     * constructed on the main thread, so both posted runnables and messages run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler cleanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by the clear thread once every recorded file has been deleted; rescanning
                // refreshes the label and hideProgress ends the spinner shown in onSure.
                case 0:
                    loadCacheSize();
                    hideProgress();
                    MessageHelper.showToast(SettingsActivity.this, R.string.string_app_setting_clean_succeed);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Prefers the title from getInfo() when present, otherwise the default settings title.
     */
    private String getPageTitle() {
        if (getInfo() != null) {
            return getInfo().getTitle();
        }
        return getResources().getString(R.string.string_fpsdk_title_setting);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each checkbox persists its new state at once; there is no separate save step.
        switch (buttonView.getId()) {
            case R.id.setting_notification_check:
                PushMessages.setShowPushNotification(this, isChecked);
                break;
            case R.id.setting_zero_flow_update_check:
                PlaySettings.setZeroFlowUpdate(this, isChecked);
                break;
            case R.id.setting_auto_delete_install_check:
                SPUtil.setAotuDeleteInstall(this, isChecked);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_cache_rl:
                showCleanCacheDialog();
                break;
            case R.id.check_update_rl:
                checkUpdate();
                break;
            default:
                break;
        }
    }

    private void showCleanCacheDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, getResources().getString(R.string.string_app_setting_clean_cache), new OnDialogListener() {
            @Override
            public void onSure() {
                // The spinner stays up until cleanHandler handles message 0.
                showProgress("");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (installedApkSizes != null) {
                            for (Map.Entry<String, Long> entry : installedApkSizes.entrySet()) {
                                String path = entry.getKey();
                                DownloadHelper.getInstance(SettingsActivity.this).deleteApkFiles(path);
                                // Asks the media scanner to rescan the deleted path so its media
                                // index drops the file.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(new File(path))));
                            }
                            // Posts the refresh 100 ms after the last deletion; the refresh then
                            // runs loadCacheSize on the main thread.
                            cleanHandler.sendEmptyMessageDelayed(0, 100);
                        }
                    }
                }).start();
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.build().show();
    }

    /**
     * Checks connectivity first and stops with a toast when offline. Otherwise it posts this
     * package name and version code to "upgrade"; the reply is handled in the callbacks below,
     * guarded by isFinishing.
     */
    private void checkUpdate() {
        if (!NetworkUtil.isNetWorking(this)) {
            MessageHelper.showToast(this, R.string.string_fpsdk_hint_error_nonet);
            return;
        }

        EasyHttp.post("upgrade")
                .params("packageName", getPackageName())
                .params("versionCode", String.valueOf(SystemUtil.getAppVersionCode(this)))
                .execute(new SimpleCallBack<UpgradeInfo>() {
                    @Override
                    public void onSuccess(UpgradeInfo response) {
                        onUpgradeLoaded(response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (!isFinishing()) {
                            StatisticsLogger.debug(SettingsActivity.class,
                                    "request upgrade error: " + e);
                            MessageHelper.showToast(getContext(), getString(R.string.upgrade_is_latest_version));
                            // A failed request is shown as "already latest" and clears the stored
                            // update flag, which hides the update marker the next time initView
                            // runs.
                            SPUtil.getInstance(SettingsActivity.this).setHaveSelfUpdate(false);
                        }
                    }

                    public void onUpgradeLoaded(UpgradeInfo e) {
                        if (!isFinishing()) {
                            updateSelfApp(e);
                        }
                    }
                });
    }

    /**
     * A null reply means no update. For a newer version code it clears older downloads of this
     * app, stores the update flag, version and title, copies the reply into an AppInfo for this
     * package, and shows UpdateDialog.
     */
    public void updateSelfApp(UpgradeInfo updateInfo) {
        if (isDestory()) {
            return;
        }
        if (updateInfo == null) {
            MessageHelper.showToast(getContext(), getString(R.string.upgrade_is_latest_version));
        } else {
            // Only a higher version code counts as an update; an equal one is treated as already
            // the latest version.
            if (updateInfo.getVersionCode() > SystemUtil.getAppVersionCode(this)) {
                // Passes one less than the new code, e.g. 24 when the server offers 25.
                DownloadTask.deleteLowVersion(this,
                        getPackageName(), updateInfo.getVersionCode() - 1);
                SPUtil.getInstance(this).setHaveSelfUpdate(true);
                SPUtil.getInstance(this).save("version", updateInfo.getVersion());
                SPUtil.getInstance(this).save("clientName", updateInfo.getTitle());

                AppInfo info = new AppInfo();
                info.setAppId(updateInfo.getAppId());
                info.setDetailId(updateInfo.getDetailId());
                info.setTitle(updateInfo.getTitle());
                info.setPackageName(getPackageName());
                info.setVersion(updateInfo.getVersion());
                info.setVersionCode(updateInfo.getVersionCode());
                info.setDownloadUrl(updateInfo.getDownloadUrl());
                info.setDownType(0);
                info.setApkSize(updateInfo.getApkSize());
                info.setMd5(updateInfo.getMd5());
                info.setCrc32(updateInfo.getCrc32());
                info.setLongDesc(updateInfo.getLongDesc());
                info.setShortDesc(updateInfo.getShortDesc());
                info.setIsDownload(1);

                if (updateDialog == null) {
                    updateDialog = new UpdateDialog(this, info, mType, 1501);
                }
                // Guards against stacking a second show when the user taps check again while the
                // dialog is open.
                if (!updateDialog.isShowing()) {
                    updateDialog.show();
                }
            } else {
                MessageHelper.showToast(getContext(), getString(R.string.upgrade_is_latest_version));
                SPUtil.getInstance(this).setHaveSelfUpdate(false);
            }
        }
    }

    /**
     * Stores the presenter in the mPresenter field inherited from the base activity.
     */
    @Override
    public void setPresenter(CommActivityContract.MainPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

}
