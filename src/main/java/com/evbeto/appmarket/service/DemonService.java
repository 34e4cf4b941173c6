/*
 * Runs background checks on the IntentService worker thread for each start request that carries an
 * action extra: it refreshes exit-screen ad data, asks the server whether this app or other
 * installed apps have updates, queues downloads and posts throttled notifications. For any
 * non-null intent, onHandleIntent first does the work specific to its action, then runs the
 * self-update, app-update and usage-permission checks in that order. Each check compares a
 * timestamp kept through SPUtil with an interval, and the server checks store a new timestamp
 * before sending their request. EasyHttp callbacks hand the results to the download helpers and to
 * the push builders at the end of the class.
 */
package com.evbeto.appmarket.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.database.ExitAdContent;
import com.sdk.lib.download.download.DownloadService;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.push.PushDispatcher;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.util.JsonParseUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.Util;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.MainActivity;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.BaseResult;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.UpgradeInfo;
import com.evbeto.appmarket.settings.PlaySettings;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemonService extends IntentService {
    /**
     * 应用启动
     */
    public static final String ACTION_START = "app_start";
    /**
     * 网络连接状态改变
     */
    public static final String ACTION_CONNECTIVITY = "connect_change";
    /**
     * 程序安装时
     */
    public static final String ACTION_APK_ADDED = "apk_installed";
    /**
     * 程序卸载时
     */
    public static final String ACTION_APK_REMOVED = "apk_removed";
    /**
     * 手机解锁后
     */
    public static final String ACTION_USER_PRESENT = "user_present";
    /**
     * 测试模式
     */
    private boolean debugMode = false;

    public DemonService() {
        // The name labels the IntentService worker thread that runs onHandleIntent.
        super("DemonService");
    }

    public static void actionDemonService(Context context, String action) {
        // Starts the service with only the action extra and no other extras.
        actionDemonService(context, action, null);
    }

    public static void actionDemonService(Context context, String action, Bundle bundle) {
        Intent intent = actionDemonServiceIntent(context, action, bundle);
        context.startService(intent);
    }

    public static Intent actionDemonServiceIntent(Context context, String action, Bundle bundle) {
        Intent intent = new Intent(context, DemonService.class);
        // The action travels in an extra named "action" rather than in Intent.setAction, and
        // onHandleIntent reads it from there; the bundle is merged afterwards, so a bundle key
        // "action" would replace it.
        intent.putExtra("action", action);
        if (null != bundle)
            intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null intent skips every check, including the three periodic ones after the action
        // branch.
        if (null != intent) {
            // A missing or unknown action matches no branch but still reaches the three periodic
            // checks below.
            String action = intent.getStringExtra("action");
            if (ACTION_START.equals(action)) {
                checkExitAd();
                // Pending downloads are resumed at app start only on Wi-Fi, never on mobile data.
                if (NetworkUtil.getInstance(getApplicationContext()).isWifiConnected()) {
                    DownloadService.startDownload(this);
                }
                resetLauncherCorner();
            } else if (ACTION_APK_ADDED.equals(action)) {
                checkExitAd();
            } else if (ACTION_APK_REMOVED.equals(action)) {
                checkExitAd();
            } else if (ACTION_CONNECTIVITY.equals(action)) {
                checkExitAd();
            } else if (ACTION_USER_PRESENT.equals(action)) {
                checkExitAd();
            }

            // These run for every handled intent, in this order; each one is guarded by its own
            // stored timestamp, so frequent starts such as repeated unlock events mostly return
            // early.
            checkSelfUpdate();
            checkAppUpdate();
            checkUsageStatsPush();
        }
    }

    /**
     * 获取应用自身更新信息
     */
    private void checkSelfUpdate() {
        // Without a connection nothing is stored, so the check is tried again on the next start.
        if (NetworkUtil.getInstance(getApplicationContext()).isNetworkConnected()) {
            long timestamp = SPUtil.getInstance(getApplicationContext()).getCheckSelfUpdateTime();
            // The very first run only records the time, so the first server request comes one full
            // interval later.
            if (timestamp == 0) {
                SPUtil.getInstance(getApplicationContext()).setCheckSelfUpdateTime();
                return;
            }
            // 5 * 60 * 60 * 1000 = 18,000,000 ms, that is 5 hours, or 5 minutes in debug mode; a
            // timestamp taken 4 hours ago therefore returns without a request.
            if (debugMode ? ((System.currentTimeMillis() - timestamp) >= 5 * 60 * 1000)
                    : ((System.currentTimeMillis() - timestamp) >= 5 * 60 * 60 * 1000)) {
                // The time is stored before the request is sent, so a failing request is not
                // retried until the next interval has passed.
                SPUtil.getInstance(getApplicationContext()).setCheckSelfUpdateTime();
                EasyHttp.post("upgrade")
                        .params("packageName", getPackageName())
                        .params("versionCode", String.valueOf(SystemUtil.getAppVersionCode(this)))
                        .execute(new SimpleCallBack<UpgradeInfo>() {
                            @Override
                            public void onSuccess(UpgradeInfo o) {
                                handleUpgradeResult(o);
                            }

                            @Override
                            public void onError(ApiException e) {
                                StatisticsLogger.debug(MainActivity.class, "request upgrade error: " + e);
                                // On error the stored self-update flag is cleared; the success
                                // path in this class does not set it.
                                SPUtil.getInstance(DemonService.this).setHaveSelfUpdate(false);
                            }

                            public void handleUpgradeResult(UpgradeInfo updateInfo) {
                                // Only a strictly higher server versionCode counts as an update;
                                // an equal or lower one, or a null body, is just logged.
                                if (null != updateInfo && updateInfo.getVersionCode() > SystemUtil.getAppVersionCode(DemonService.this)) {
                                    StatisticsLogger.debug(DemonService.class, "request update success:");
                                    // The upgrade fields are copied into an AppInfo so the shared
                                    // download path (DownloadTask.convert) can handle this app's
                                    // own package; updateType becomes the down type that
                                    // downloadAppInfo uses to decide whether to post a
                                    // notification.
                                    AppInfo appInfo = new AppInfo();
                                    appInfo.setAppId(updateInfo.getAppId());
                                    appInfo.setDetailId(updateInfo.getDetailId());
                                    appInfo.setTitle(updateInfo.getTitle());
                                    appInfo.setPackageName(getPackageName());
                                    appInfo.setVersion(updateInfo.getVersion());
                                    appInfo.setVersionCode(updateInfo.getVersionCode());
                                    appInfo.setDownloadUrl(updateInfo.getDownloadUrl());
                                    appInfo.setDownType(updateInfo.getUpdateType());
                                    appInfo.setApkSize(updateInfo.getApkSize());
                                    appInfo.setMd5(updateInfo.getMd5());
                                    appInfo.setCrc32(updateInfo.getCrc32());
                                    appInfo.setLongDesc(updateInfo.getLongDesc());
                                    appInfo.setShortDesc(updateInfo.getShortDesc());
                                    appInfo.setIsDownload(1);
                                    appInfo.setIcon(updateInfo.getIcon());
                                    downloadAppInfo(appInfo);
                                } else {
                                    StatisticsLogger.debug(DemonService.class, "request upgrade UpgradeInfo is null");
                                }
                            }
                        });
            }
        }
    }

    /**
     * 获取应用其它应用的更新信息
     */
    private void checkAppUpdate() {
        if (NetworkUtil.getInstance(getApplicationContext()).isNetworkConnected()) {
            long timestamp = SPUtil.getInstance(getApplicationContext()).getCheckAppUpdateTime();
            // Unlike checkSelfUpdate, a zero timestamp is not special here: the difference from 0
            // is far above 5 hours, so the first run sends the request at once.
            if (debugMode ? ((System.currentTimeMillis() - timestamp) >= 5 * 60 * 1000)
                    : ((System.currentTimeMillis() - timestamp) >= 5 * 60 * 60 * 1000)) {
                SPUtil.getInstance(getApplicationContext()).setCheckAppUpdateTime();
                // canUpdateApps always returns true, so only the network and the interval gate
                // this request.
                if (canUpdateApps()) {
                    EasyHttp.post("appUpdate")
                            .params(RequestParams.PARAMS_APP_LIST, SystemUtil.getNeedUpdateApp(getApplicationContext()).toString())
                            .execute(new SimpleCallBack<BaseResult>() {
                                @Override
                                public void onSuccess(BaseResult o) {
                                    handleAppUpdateResult(o);
                                }

                                @Override
                                public void onError(ApiException e) {
                                    StatisticsLogger.debug(DemonService.class, "request appUpdate error: " + e);
                                }

                                public void handleAppUpdateResult(BaseResult baseResult) {
                                    // Only the first card's app list is used; any further cards
                                    // are ignored.
                                    List<CardInfo> cardList = baseResult.getCardList(false, false);
                                    if (null != cardList && cardList.size() > 0) {
                                        CardInfo cardInfo = cardList.get(0);
                                        if (null != cardInfo) {
                                            handleAppUpdates(cardInfo.getAppList());
                                        } else
                                            StatisticsLogger.debug(DemonService.class, "request appUpdate cardInfo is null");
                                    } else
                                        StatisticsLogger.debug(DemonService.class, "request appUpdate cardList is empty");
                                }
                            });
                }
            }
        }
    }

    /**
     * 获取退屏广告信息
     */
    private void checkExitAd() {
        if (NetworkUtil.getInstance(getApplicationContext()).isNetworkConnected()) {
            long timestamp = SPUtil.getInstance(getApplicationContext()).getGetExitAdInfoTime();
            // 24 * 60 * 60 * 1000 = 86,400,000 ms, so exit-ad data is fetched at most once a day,
            // with no shorter debug interval, and at once when no time has been stored yet.
            if ((System.currentTimeMillis() - timestamp) >= 24 * 60 * 60 * 1000) {
                SPUtil.getInstance(getApplicationContext()).setGetExitAdInfoTime();
                EasyHttp.post("exitScreen")
                        .params(RequestParams.PARAMS_APP_LIST, SystemUtil.getNeedUpdateApp(getApplicationContext()).toString())
                        .execute(new SimpleCallBack<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult o) {
                                handleExitAdResult(o);
                            }

                            @Override
                            public void onError(ApiException e) {
                                StatisticsLogger.debug(DemonService.class, "request exitScreen error: " + e);
                            }

                            public void handleExitAdResult(BaseResult baseResult) {
                                List<CardInfo> cardList = baseResult.getCardList(false, false);
                                if (null != cardList && cardList.size() > 0) {
                                    // Only the first card is read, and saveExitAd then keeps only
                                    // the first app of that card.
                                    CardInfo cardInfo = cardList.get(0);
                                    if (null != cardInfo) {
                                        saveExitAd(cardInfo.getAppList());
                                    } else
                                        StatisticsLogger.debug(DemonService.class, "request exitScreen cardInfo is null");
                                } else
                                    StatisticsLogger.debug(DemonService.class, "request exitScreen cardList is empty");
                            }
                        });
            }
        }
    }

    /**
     * 重置FP桌面指示标识
     */
    private void resetLauncherCorner() {
        // Clears the stored corner value, then sets the launcher corner of the package returned by
        // SystemUtil.getFPSdkPackageName to 0.
        SPUtil.getInstance(getApplicationContext()).setLauncherCorner("");
        /* 重置FP指示标识 */
        Util.setLauncherCorner(getApplicationContext(), SystemUtil.getFPSdkPackageName(getApplicationContext()), 0);
    }

    /**
     * 添加应用更新下载任务
     */
    private void downloadAppInfo(AppInfo appInfo) {
        if (null != appInfo) {
            // Down type 1 posts no notification; any other type goes through the once-a-day
            // self-update push.
            if (appInfo.getDownType() != 1) {
                /* 推送自身更新消息 */
                pushSelfUpdate(appInfo.getIcon());
            }
            // The download is queued only while the app is not in the foreground and only on
            // Wi-Fi; otherwise nothing is queued until a later check finds the update again.
            if (!ApkInstaller.isAppRunFront(this)) { //判断应用是否在前台
                if (NetworkUtil.getInstance(getApplicationContext()).isWifiConnected()) {
                    StatisticsLogger.info(DemonService.class, "start download: " + appInfo.getPackageName());
                    // The self update is queued with down type 3, not with the updateType the
                    // server sent.
                    DownloadService.addDownloadTask(getApplicationContext(), 3, DownloadTask.convert(appInfo));
                }
            }
        }
    }

    /**
     * 处理应用升级数据
     */
    private void handleAppUpdates(List<AppInfo> appInfoList) {
        // A null or empty list returns before the stored list is re-read, so no notification is
        // posted for that response.
        if (null == appInfoList || appInfoList.size() == 0)
            return;

        String currentPackageName = getPackageName();
        for (AppInfo appInfo : appInfoList) {
            // Entries for this app's own package are left to checkSelfUpdate, and only entries
            // marked for download are stored.
            if (null != appInfo && !currentPackageName.equals(appInfo.getPackageName()) && appInfo.isDownload()) {
                // Install type 1 turns the down type into 7, one of the types queued for automatic
                // download below.
                if (appInfo.getInstallType() == 1) {
                    StatisticsLogger.debug(DemonService.class, "SoftUpdate wifi update and install: " + appInfo.getPackageName());
                    appInfo.setDownType(7);
                }
                AppUpdateContent.addItem(getApplicationContext(), appInfo);
            }
        }

        // After storing, the whole stored list is re-read, so updates saved by earlier runs are
        // handled again here as well.
        List<AppInfo> items = AppUpdateContent.getItemsV2(getApplication(), 0);
        List<String> icons = new ArrayList<>();
        for (AppInfo info : items) {
            if (null != info && !currentPackageName.equals(info.getPackageName())) {
                // When ApkInstaller.isInstalledApk reports the package at this version code, the
                // entry is deleted from the store and adds no icon.
                if (ApkInstaller.isInstalledApk(getApplicationContext(), info.getPackageName(), info.getVersionCode()))
                    AppUpdateContent.deleteItem(getApplicationContext(), info.getPackageName(), String.valueOf(info.getVersionCode()));
                else {
                    icons.add(info.getIcon());
                    // Automatic download needs the zero-flow setting and down type 1, 2 or 7; for
                    // example an entry rewritten to type 7 is queued under type 7, while one with
                    // type 3 only adds its icon to the notification.
                    if (PlaySettings.isZeroFlowUpdate(this)
                            && (info.getDownType() == 1 || info.getDownType() == 2 || info.getDownType() == 7)) {
                        // The page id is set before DownloadTask.convert so the queued task
                        // carries it.
                        info.setCurrentPageId(1400);
                        DownloadTask task = DownloadTask.convert(info);
                        if (null != task)
                            DownloadService.addDownloadTask(this, info.getDownType(), task);
                    }
                }
            }
        }
        // All pending updates share one notification, which pushAppUpdate throttles further.
        if (icons.size() > 0)
            pushAppUpdate(icons);
    }

    /**
     * 保存退屏广告
     */
    private void saveExitAd(List<AppInfo> cardInfoList) {
        // Only the first app is kept, saved as Gson JSON under its app id through
        // ExitAdContent.addItem.
        if (null != cardInfoList && cardInfoList.size() != 0) {
            AppInfo appInfo = cardInfoList.get(0);
            if (null != appInfo)
                ExitAdContent.addItem(getApplicationContext(), appInfo.getAppId(), new Gson().toJson(appInfo));
        }
    }

    /**
     * 推送应用自身更新通知
     */
    private void pushSelfUpdate(String icons) {
        long timestamp = SPUtil.getInstance(getApplicationContext()).getSelfUpdatePushTime();
        // 1 * 24 * 60 * 60 * 1000 = 86,400,000 ms, so at most one self-update notification per
        // day, or one per 10 minutes in debug mode.
        boolean canPush = debugMode ? (System.currentTimeMillis() - timestamp) >= 10 * 60 * 1000l
                : (System.currentTimeMillis() - timestamp) >= 1 * 24 * 60 * 60 * 1000l;
        if (canPush) {
            // The time is stored before the push is built, so a build that returns null still uses
            // up the day.
            SPUtil.getInstance(getApplicationContext()).setSelfUpdatePushTime();
            List<String> icon = new ArrayList<>();
            // The single icon is wrapped in a list so buildUpdatePush can be shared with the
            // app-update push; the count passed to showPush is then 1.
            icon.add(icons);
            PushBean pushBean = buildUpdatePush(icon, 200, 0, true);
            if (null != pushBean)
                PushDispatcher.showPush(getApplicationContext(), pushBean, icon.size());
        }
    }

    /**
     * 推送应用更新数据消息
     */
    private void pushAppUpdate(List<String> iconList) {
        long timestamp = SPUtil.getInstance(getApplicationContext()).getAppUpdatePushTime();
        // 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms, so at most one app-update notification every
        // two days, or every 20 minutes in debug mode.
        boolean canPush = debugMode ? (System.currentTimeMillis() - timestamp) >= 20 * 60 * 1000l
                : (System.currentTimeMillis() - timestamp) >= 2 * 24 * 60 * 60 * 1000l;
        if (canPush) {
            // The time is stored before the list is checked, so an empty list still uses up the
            // interval; handleAppUpdates only calls this with at least one icon.
            SPUtil.getInstance(getApplicationContext()).setAppUpdatePushTime();
            if (null != iconList && iconList.size() > 0) {
                PushBean pushBean = buildUpdatePush(iconList, 502, 0, false);
                if (null != pushBean) {
                    PushDispatcher.showPush(getApplicationContext(), pushBean, iconList.size());
                    // The id built below ("100" for this flavor) is recorded as the last
                    // clean-or-update push shown.
                    SPUtil.getInstance(getApplicationContext()).setLastShowCleanOrUpdate(pushBean.getId());
                }
            }
        }
    }

    /**
     * 构建更新栏推送详情页
     */
    private PushBean buildUpdatePush(List<String> iconList, int targetPageId, int targetTab, boolean inSelfUpdate) {
        // The push data is a JSON target of page id and tab from JsonParseUtil; the self-update
        // flavor gets id "110" and type 12, the app-update flavor id "100" and type 6.
        int updateNum = 0;
        if (null != iconList)
            updateNum = iconList.size();
        PushBean pushBean = null;
        try {
            Map<String, Object> param = new HashMap<>();
            param.put("targetPageId", targetPageId);
            param.put("targetPageTab", targetTab);
            String jsonParams = JsonParseUtil.getTargetJsonString(param);

            pushBean = new PushBean();
            if (inSelfUpdate) {
                // A null icon list would give id "0" and an empty title and content; both callers
                // in this class pass a non-null list.
                pushBean.setId(null != iconList ? "110" : "0");
                pushBean.setTitle(null != iconList ? getString(R.string.string_app_name) + "\u6709\u66f4\u65b0" : "");
                pushBean.type = 12; // 应用自身升级类型为12
            } else {
                pushBean.setId(null != iconList ? "100" : "0");
                // The title is formatted with the update count, so 3 icons give
                // string_title_update_push_title filled with 3.
                pushBean.setTitle(null != iconList ? getString(R.string.string_title_update_push_title, updateNum) : "");
                pushBean.type = 6;
            }
            pushBean.content = null != iconList ? getString(R.string.string_title_update_push_content) : "";
            pushBean.clear = true;
            pushBean.sound = false;
            pushBean.pushType = 0;
            pushBean.showType = 2;
            if (null != iconList && iconList.size() > 0)
                for (String updateIcon : iconList)
                    pushBean.icons.add(updateIcon);
            pushBean.data = jsonParams;
            pushBean.offline = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushBean;
    }

    private boolean canUpdateApps() {
        // Fixed at true, so checkAppUpdate's request depends only on network state and interval.
        return true;
    }

    /**
     * 定期推送获取应用使用情况权限的提示
     */
    private void checkUsageStatsPush() {
        SPUtil spUtil = SPUtil.getInstance(getApplicationContext());
        long lastShowTimeMillis = spUtil.getUsageStatsPushTime();
        // The first run only stores the time, so the first prompt appears one full interval later.
        if (lastShowTimeMillis == 0) {
            spUtil.setUsageStatsPushTime();
        } else if (debugMode ? (System.currentTimeMillis() - lastShowTimeMillis) >= 2 * 60 * 1000l
                : (System.currentTimeMillis() - lastShowTimeMillis) >= 10 * 24 * 60 * 60 * 1000l) {
            PushBean pushBean = buildUsageStatsPush(509, 0);
            if (null != pushBean) {
                // Unlike the update pushes, the time is stored only once a bean exists, so a
                // failed build is tried again on the next start.
                spUtil.setUsageStatsPushTime();
                PushDispatcher.showPush(getApplicationContext(), pushBean, 1);
            }
        }
    }

    /**
     * 构建获取应用权限相关的推送消息体
     *
     * @param targetId  跳转页面id
     * @param targetTab 跳转页面Tab
     * @return 获取权限消息体
     */
    private PushBean buildUsageStatsPush(int targetId, int targetTab) {
        PushBean pushBean = null;
        try {
            Map<String, Object> param = new HashMap<>();
            param.put("targetPageId", targetId);
            param.put("targetPageTab", targetTab);
            String jsonParams = JsonParseUtil.getTargetJsonString(param);
            // Fills the same fields as the app-update flavor of buildUpdatePush (type 6), but with
            // the fixed id "130", no icons, and the title and content from the usage-stats
            // strings.
            pushBean = new PushBean();
            pushBean.setId("130");
            pushBean.setTitle(getString(R.string.string_usage_stats_push_title));
            pushBean.type = 6;
            pushBean.content = getString(R.string.string_usage_stats_push_content);
            pushBean.clear = true;
            pushBean.sound = false;
            pushBean.pushType = 0;
            pushBean.showType = 2;
            pushBean.data = jsonParams;
            pushBean.offline = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushBean;
    }
}
