/*
 * Routes a user's download click for an app to the host download callback, adding checks and an
 * optional wait for ad data along the way. handleDownloadClickV2 checks install, network and
 * downloadability state, may show a NetworkDialog, and then calls clickDownloadV2. That method
 * either defers to an existing task, launches the installed app, or passes the AppInfo to
 * queueAdDownload. For source type 4 apps whose ad data has not arrived, queueAdDownload parks the
 * AppInfo in the static pendingDownloads map and starts one WaitThread, which polls every 200 ms
 * until the ad appears or 5 s pass and then continues through prepareAndClickDownload.
 * Download-state changes are broadcast to every listener registered in the static listenerMap.
 */
package com.sdk.cloud.helper;

import android.content.Context;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.delegate.OnPlayDownloadCallback;
import com.sdk.cloud.dialog.NetworkDialog;
import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.ui.helper.MessageHelper;
import com.evbeto.appmarket.App;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.ad.AdAppData;
import com.evbeto.appmarket.ad.AdRequestUtil;
import com.evbeto.appmarket.adapter.BaseRecyclerAdapter;
import com.evbeto.appmarket.bean.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppDownloadHelper {
    public static final int HANDLE_REFRESH_DOWNLOAD_STATE = 1000;

    /**
     * Maps each registered listener to its tag. Because it is a ConcurrentHashMap,
     * refreshDownloadState can iterate it while listeners are added or removed, without a
     * ConcurrentModificationException.
     */
    private static ConcurrentHashMap<DownloadListener, String> listenerMap = new ConcurrentHashMap<>();

    /**
     * Package name to the AppInfo still waiting for ad data; a later entry for the same package
     * replaces the earlier one. The synchronized wrapper does not guard iteration, so WaitThread
     * locks the map itself while it walks the entries.
     */
    private static Map<String, AppInfo> pendingDownloads =
            Collections.synchronizedMap(new HashMap<String, AppInfo>());
    /**
     * The current poller. A new thread is created only after this one reports finished, so
     * normally a single poller serves all pending entries.
     */
    private static WaitThread waitThread;

    /**
     * 等待广告数据到达，找到广告或超时后开始下载
     */
    private static class WaitThread extends Thread {

        /**
         * An entry is forced through after waiting strictly more than this. For example, with a
         * start time of 0, the polls at 0, 200, … 5000 ms keep it waiting (5000 is not > 5000),
         * and the poll near 5200 ms downloads it.
         */
        private final int timeoutMillis = 5000;
        private boolean finished = false;

        @Override
        public void run() {
            finished = false;
            // The loop ends as soon as the map empties. After that, finished becomes true, which
            // lets queueAdDownload start a fresh thread for the next entry.
            while (pendingDownloads.size() > 0) {
                Set<Map.Entry<String, AppInfo>> set = pendingDownloads.entrySet();
                try {
                    // The lock is held only for the scan and released before sleep, so
                    // queueAdDownload can put new entries while the thread waits.
                    synchronized (pendingDownloads) {
                    Iterator<Map.Entry<String, AppInfo>> iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, AppInfo> entry = iterator.next();
                        // If ad data arrived, the entry is removed first and then re-run through
                        // queueAdDownload. That call now finds the ad, fills the AppInfo from it
                        // and starts the download.
                        boolean isFindAdIcon = AdRequestUtil.getInstance(App.getInstance()).isContainsPkg(entry.getKey());
                        if (isFindAdIcon) {
                            iterator.remove();
                            StatisticsLogger.info(AppDownloadHelper.class,
                                    " WaitThread : process pkg -> "
                                            + entry.getKey() + " - " + entry.getValue().getTitle() + "   find ad");
                            queueAdDownload(App.getInstance().getApplicationContext(), entry.getValue());
                            continue;
                        }
                        // On timeout the download starts without ad data, skipping queueAdDownload
                        // so the entry is not parked again.
                        if (System.currentTimeMillis() - entry.getValue().getStartWaitTime() > timeoutMillis) {
                            iterator.remove();
                            StatisticsLogger.info(AppDownloadHelper.class,
                                    " WaitThread : process pkg -> "
                                            + entry.getKey() + " - " + entry.getValue().getTitle() + "   time out");
                            prepareAndClickDownload(App.getInstance().getApplicationContext(), entry.getValue());
                        }
                    }
                    }
                    sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            finished = true;
        }

        public boolean isFinished() {
            return finished;
        }
    }

    /**
     * A listener already present keeps its first tag; the new tag is ignored.
     */
    public static void addListener(DownloadListener listener, String tag) {
        if (!listenerMap.containsKey(listener)) {
            listenerMap.put(listener, tag);
        }
    }

    public static void removeListener(DownloadListener listener) {
        if (listenerMap.containsKey(listener)) {
            listenerMap.remove(listener);
        }
    }

    /**
     * Releases adapter-backed listeners of the two known adapter types before dropping every
     * registration.
     */
    public static void destroyListenerMap() {
        Set<DownloadListener> keySet = listenerMap.keySet();
        for (DownloadListener key : keySet) {
            if (null != key) {
                if (key instanceof ListRecyclerAdapter) {
                    ((ListRecyclerAdapter) key).releaseAdapter();
                } else if (key instanceof BaseRecyclerAdapter) {
                    ((BaseRecyclerAdapter) key).release();
                }
            }
        }
        if (null != listenerMap) {
            listenerMap.clear();
        }
    }

    /**
     * Sends the same package, progress text and state to every registered listener; each listener
     * receives updates for all packages.
     */
    public static void refreshDownloadState(String pkg, String progress, int downloadState) {
        Set<DownloadListener> keySet = listenerMap.keySet();
        for (DownloadListener key : keySet) {
            if (null != key) {
                key.refreshDownload(pkg, progress, downloadState);
            }
        }
    }

    /**
     * 处理下载点击事件
     */
    @Deprecated
    public static void handleDownloadClick(final Context context, final AbsBean data, int from, int currPageId) {
        // Beans other than AppBean are ignored. For an AppBean, the click is logged first, then
        // the first matching case applies: offline toast, not installed and not downloadable
        // toast, dialog on mobile data, otherwise a direct callback.
        if (data instanceof AppBean) {
            // 打点
            PlayLib.getInstance().clickLog(context, 300, currPageId, from,
                    data.getId(), ((AppBean) data).getSId(),
                    ((AppBean) data).getPlayInfo() != null ? data.getId() : "", ((AppBean) data).getSubjectId(),
                    "" + data.getPosition(), -1, "");
            if (!NetworkUtil.getInstance(context).isConnected()) {
                MessageHelper.showToast(context, R.string.string_fpsdk_hint_error_nonet);
            } else if (!ApkInstaller.isInstalledApk(context, ((AppBean) data).getPackageName(), ((AppBean) data).getVersionCode())
                    && !((AppBean) data).isDownload()) {
                MessageHelper.showToast(context, R.string.string_can_not_download);
            } else if (canStartDownload(context, ((AppBean) data).getPackageName())) {
                NetworkDialog dialog = new NetworkDialog(context, new OnDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSure() {
                        OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
                        if (null != downloadCallback) {
                            downloadCallback.clickDownload(context, data);
                        }
                    }
                });
                dialog.createDialog().show();
            } else {
                OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
                if (null != downloadCallback) {
                    downloadCallback.clickDownload(context, data);
                }
            }
        }
    }

    /**
     * 处理下载点击事件 V2版本
     */
    public static void handleDownloadClickV2(final Context context, final AppInfo data, int from, int currPageId) {
        // The click is logged before any check, so offline or blocked clicks are still recorded.
        if (null != data) {
            // 打点
            PlayLib.getInstance().clickLog(context, 300, currPageId, from,
                    data.getAppId(), data.getDetailId(),
                    data.getPlayInfo() != null ? data.getAppId() : "", data.getCardId(), "" + data.getPosition(), -1, "");

            // If the app is installed for this version code, it is launched and the method returns
            // before the network check, so this case also works offline.
            if (ApkInstaller.isInstalledApk(context, data.getPackageName(), data.getVersionCode())) {
                ApkInstaller.startApp(context, data.getPackageName());
                return;
            }

            if (!NetworkUtil.getInstance(context).isConnected()) {
                MessageHelper.showToast(context, R.string.string_fpsdk_hint_error_nonet);
            } else if (!data.isDownload()) {
                MessageHelper.showToast(context, R.string.string_can_not_download);
            } else {
                // The page ids are stored on the AppInfo here because later steps read them from
                // it, for example clickDownloadV2 when it launches the app.
                data.setFromPageId(from);
                data.setCurrentPageId(currPageId);
                if (canStartDownload(context, data.getPackageName())) {
                    NetworkDialog dialog = new NetworkDialog(context, new OnDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSure() {
                            // Passing true makes clickDownloadV2 look again for existing tasks and
                            // installs before queueing.
                            clickDownloadV2(context, data, true);
                        }
                    });
                    dialog.createDialog().show();
                } else {
                    clickDownloadV2(context, data, true);
                }
            }
        }
    }

    /**
     * 填充广告数据
     *
     * @param appInfo
     */
    private static void fillAdInfo(AppInfo appInfo) {
        // Only a non-null AppInfo with ad data for its package is changed. A versionCode that
        // fails to parse leaves the old versionCode while the other fields are still overwritten.
        // The whole AdAppData is stored as Gson JSON together with its class name.
        if (appInfo != null) {
            AdAppData adAppData = AdRequestUtil.getInstance(App.getInstance()).getAdData(appInfo.getPackageName());
            if (adAppData != null) {
                appInfo.setVersion(adAppData.getVersionName());
                try {
                    appInfo.setVersionCode(Integer.valueOf(adAppData.getVersionCode()));
                } catch (Exception e) {
                }
                appInfo.setApkSize(adAppData.getFileSize());
                appInfo.setDownloadUrl(adAppData.getFileS3path());
                appInfo.setMd5(adAppData.getMd5());
                appInfo.setExtraClassName(AdAppData.class.getName());
                appInfo.setExtraJsonValue(new Gson().toJson(adAppData));
            }
        }
    }

    private static void queueAdDownload(Context context, AppInfo appInfo) {
        // Only source type 4 waits for ad data. Other types skip the block and go straight to
        // prepareAndClickDownload.
        if (appInfo != null && appInfo.getSourceType() == 4) {
            boolean isFindAdIcon = AdRequestUtil.getInstance(App.getInstance()).isContainsPkg(appInfo.getPackageName());
            if (isFindAdIcon) {
                fillAdInfo(appInfo);
                StatisticsLogger.info(AppDownloadHelper.class,
                        " start download ATZ: " +  appInfo.getTitle());
            } else {
                // -11: 正在等待广告数据
                if (appInfo.getDownloadState() == -11) {
                    pendingDownloads.remove(appInfo.getPackageName());
                    refreshDownloadState(appInfo.getPackageName(), "0", 0);
                    return;
                } else {
                    // The wait starts: the state and start time are set first and listeners are
                    // told, then the entry is queued for WaitThread.
                    appInfo.setDownloadState(-11);
                    appInfo.setStartWaitTime(System.currentTimeMillis());
                    refreshDownloadState(appInfo.getPackageName(), "0", -11);
                    pendingDownloads.put(appInfo.getPackageName(), appInfo);

                    // A live poller will pick up the new entry on its next 200 ms pass, so no
                    // second thread is started.
                    if (waitThread != null && !waitThread.isFinished()) {
                        return;
                    }
                    waitThread = new WaitThread();
                    waitThread.start();
                    return;
                }
            }
        }
        prepareAndClickDownload(context, appInfo);
    }

    private static void prepareAndClickDownload(Context context, AppInfo appInfo) {
        // isUpdate becomes 1 when any version of the package is installed, and 0 otherwise.
        if (ApkInstaller.getInstalledApkInfo(context, appInfo.getPackageName()) != null) {
            appInfo.setIsUpdate(1);
        } else {
            appInfo.setIsUpdate(0);
        }
        // false sends the AppInfo straight to the callback, so it does not loop back into
        // queueAdDownload.
        clickDownloadV2(context, appInfo, false);
    }

    /**
     * 点击下载
     *
     * @param data
     */
    public static void clickDownloadV2(final Context context, AppInfo data, boolean verifyInstalled) {
        // With verifyInstalled true, the first matching case applies: an existing task goes to the
        // callback, an installed version is launched with down type 8, otherwise the AppInfo goes
        // to queueAdDownload. With false, everything goes directly to the callback.
        if (context == null || data == null) {
            return;
        }
        if (verifyInstalled) {
            //已有下载任务时交给下载回调处理
            ArrayList<DownloadTask> tasks = DownloadTask.getDownloadTask(context, data.getPackageName());
            if (tasks != null && tasks.size() > 0) {
                OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
                if (null != downloadCallback) {
                    downloadCallback.clickDownloadV2(context, data);
                }
            } else if (ApkInstaller.isInstalledApk(context, data.getPackageName(), data.getVersionCode())) {
                data.setDownType(8);
                ApkInstaller.startApp(context, 0, data.getPackageName(), data.getCurrentPageId(), data.getAppId());
            } else {
                queueAdDownload(context, data);
            }
        } else {
            OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
            if (null != downloadCallback) {
                downloadCallback.clickDownloadV2(context, data);
            }
        }
    }

    /**
     * 判断下载前是否需要弹出网络提示对话框
     *
     * @param context
     * @return
     */
    private static boolean canStartDownload(Context context, String pkg) {
        // Returns true, meaning a network dialog should be shown, only on a mobile network when no
        // task is active. "No task is active" means there are no tasks, or the first task is null
        // or has state 5 or 0. For example, a first task in state 2 on mobile data gives false,
        // and the download goes ahead without a dialog.
        boolean isFinished = true;
        ArrayList<DownloadTask> tasks = DownloadTask.getDownloadTask(context, pkg);
        if (tasks != null && tasks.size() > 0) {
            DownloadTask task = tasks.get(0);
            if (task == null || task.state == 5 || task.state == 0) {
                isFinished = true;
            } else {
                isFinished = false;
            }
        }
        return isFinished && NetworkUtil.getInstance(context).isMobileNetwork();
    }

    /**
     * 刷新按钮状态
     *
     * @param context
     * @param bean
     * @param downloadView
     */
    @Deprecated
    public static void formatDownloadBtnState(Context context, AbsBean bean, DownloadView downloadView, ListRecyclerAdapter adapter, boolean isHighLight) {
        // Does nothing unless the bean is an AppBean and a download callback is set; the button
        // itself is drawn by the callback.
        if (null != bean && bean instanceof AppBean) {
            OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
            if (null != downloadCallback) {
                downloadCallback.refreshDownloadUIState(context, bean, downloadView, adapter);
            }
        }
    }

    @Deprecated
    public static void formatDownloadBtnState(Context context, AbsBean bean, TextView downloadView, ListRecyclerAdapter adapter, boolean isHighLight) {
        if (null != bean && bean instanceof AppBean) {
            OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
            if (null != downloadCallback) {
                downloadCallback.refreshDownloadUIState(context, bean, downloadView, adapter);
            }
        }
    }

    @Deprecated
    public static void formatDownloadBtnState(Context context, AbsBean bean, TextView downloadView, ListRecyclerAdapter adapter, boolean isHighLight, int state) {
        if (null != bean && bean instanceof AppBean) {
            OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
            if (null != downloadCallback) {
                downloadCallback.refreshDownloadUIState(context, bean, downloadView, adapter, state);
            }
        }
    }

    /**
     * The V2 overloads differ only in view type and optional state, and each one hands the AppInfo
     * to the matching callback method.
     */
    public static void formatDownloadBtnStateV2(Context context, AppInfo data, DownloadView downloadView) {
        if (null != data) {
            OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
            if (null != downloadCallback) {
                downloadCallback.refreshDownloadUIStateV2(context, data, downloadView);
            }
        }
    }

    public static void formatDownloadBtnStateV2(Context context, AppInfo data, TextView downloadView) {
        if (null != data) {
            OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
            if (null != downloadCallback) {
                downloadCallback.refreshDownloadUIStateV2(context, data, downloadView);
            }
        }
    }

    public static void formatDownloadBtnStateV2(Context context, AppInfo data, TextView downloadView, int state) {
        if (null != data) {
            OnPlayDownloadCallback downloadCallback = PlayLib.getInstance().getDownloadCallback();
            if (null != downloadCallback) {
                downloadCallback.refreshDownloadUIStateV2(context, data, downloadView, state);
            }
        }
    }

}
