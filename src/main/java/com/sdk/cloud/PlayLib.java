/*
 * Keeps one process-wide object that sets up a cloud-play and download SDK and also acts as the
 * default handler for its own callback interfaces. The init overloads all lead to the
 * five-argument init. It stores the application context, registers install callbacks, sets up
 * HttpHelper and StatisticsLib logging, and subscribes to the play launcher and to connectivity
 * changes. Download clicks and UI refresh requests are passed to DownloadActionHelper, and log
 * calls to AppLogUtil. Methods that use the stored context, such as download,
 * connectionStateChanged and getPlayDefaultConfig, depend on init having run first.
 */
package com.sdk.cloud;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.cloud.delegate.OnPlayDownloadCallback;
import com.sdk.cloud.delegate.OnPlayGameCallback;
import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.cloud.helper.DownloadActionHelper;
import com.sdk.cloud.helper.DownloadInstallHelper;
import com.sdk.cloud.helper.PlayClickHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.log.event.EventLogger;
import com.sdk.lib.log.delegate.IDownloadLogListener;
import com.sdk.lib.log.statistics.StatisticsLib;
import com.sdk.lib.net.ConnectChangeMonitor;
import com.sdk.lib.net.HttpHelper;
import com.sdk.lib.net.delegate.IConnectionCallback;
import com.sdk.lib.play.PlayLauncher;
import com.sdk.lib.play.bean.PlayConfigBean;
import com.sdk.lib.play.delegate.IPlayDownloadListener;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.util.JsonParseUtil;
import com.sdk.lib.util.SystemUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PlayLib implements OnPlayDownloadCallback, OnPlayGameCallback, IConnectionCallback, IPlayDownloadListener {
    /**
     * Created lazily by getInstance and shared by every caller in the process.
     */
    private static PlayLib instance = null;
    /**
     * Set by init. The overloads that take no download callback pass this object, so by default
     * download requests come back into PlayLib's own clickDownload and refresh methods.
     */
    private OnPlayDownloadCallback downloadCallback;
    /**
     * Only the init(Context, boolean, boolean) overload sets this; every other path leaves it
     * false. Callers read it through isShownDownloadManager.
     */
    private boolean shownDownloadManager;
    /**
     * Wall-clock milliseconds of the last play click that play accepted; play compares new clicks
     * against it.
     */
    private long lastPlayTime;
    private boolean debug;
    /**
     * Application context captured by init. It stays null until init runs, and destory and
     * connectionStateChanged check for that.
     */
    private Context context;

    private PlayLib() {
    }

    /**
     * Double-checked locking. The outer check skips the lock once the instance exists. The inner
     * check stops two threads that both passed the outer check from each creating an instance.
     */
    public static PlayLib getInstance() {
        if (instance == null) {
            synchronized (PlayLib.class) {
                if (instance == null) {
                    instance = new PlayLib();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * canInit always returns true, so every call runs the whole setup again, including every
     * registration. The context field is stored before that check, so getContext works as soon as
     * init has started.
     */
    public void init(Context context, OnPlayGameCallback onPlayGameCallback, OnPlayDownloadCallback downloadCallback, boolean debug, int appMarketStateBar) {
        this.context = context.getApplicationContext();
        if (canInit()) {
            this.downloadCallback = downloadCallback;
            this.debug = debug;
            DownloadInstallHelper.getInstance(context).registerCallback();
            initHttp();
            // The custom log format is given as an empty string; the two log server URLs come from
            // SystemUtil.
            setupLogUrls(context, "", SystemUtil.getFPSdkLogUrl(context), SystemUtil.getFPSdkSWLogUrl(context));
            PlayLauncher.get().setDownloadListener(this);
            StatisticsLib.init(this.context, debug, appMarketStateBar);
            ConnectChangeMonitor.registerConnectChangeMonitor(context);
            // After this registration, connectivity changes reach connectionStateChanged on this
            // object.
            ConnectChangeMonitor.registerConnectChangeListener(this);
        }
    }

    /**
     * Uses this object as both callbacks and 0 for nothing; z is the debug flag and i is the
     * app-market state bar value.
     */
    public void init(Context context, boolean z, int i) {
        init(context, this, this, z, i);
    }

    /**
     * Uses this object as the download callback and 0 as the state bar value.
     */
    public void init(Context context, OnPlayGameCallback onPlayGameCallback, boolean z) {
        init(context, onPlayGameCallback, this, z, 0);
    }

    public void init(Context context, OnPlayGameCallback onPlayGameCallback, OnPlayDownloadCallback onPlayDownloadCallback, boolean z) {
        init(context, onPlayGameCallback, onPlayDownloadCallback, z, 0);
    }

    /**
     * Records z as the download-manager flag before delegating; z2 becomes the debug flag.
     */
    public void init(Context context, boolean z, boolean z2) {
        this.shownDownloadManager = z;
        init(context, z2);
    }

    public void init(Context context, boolean z) {
        init(context, this, this, z, 0);
    }


    /**
     * Sets the custom log format and self-log URL first, then resets the switcher log server URL.
     */
    private void setupLogUrls(Context context, String customLogFormat, String selfLogUrl, String selfSwLogUrl) {
        StatisticsLib.setCustomLog(context, customLogFormat, selfLogUrl);
        StatisticsLib.resetSelfLogServerUrl(context, selfSwLogUrl);
    }

    /**
     * This method and the six log methods after it pass their arguments unchanged to the matching
     * AppLogUtil method.
     */
    public void clickLog(Context context, int buttonType, int appType, int appPos, String packageName, String versionName, String appName, String versionCode, String page, int downloadState, String pathType) {
        AppLogUtil.clickLog(context, buttonType, appType, appPos, packageName, versionName, appName, versionCode, page, downloadState, pathType);
    }

    public void downloadStartLog(Context context, IDownloadLogListener iDownloadLogListener) {
        AppLogUtil.downloadStartLog(context, iDownloadLogListener);
    }

    public void addDownloadFinishLog(Context context, IDownloadLogListener iDownloadLogListener, String packageName, String msg) {
        AppLogUtil.addDownloadFinishLog(context, iDownloadLogListener, packageName, msg);
    }

    public void startInstallLog(Context context, IDownloadLogListener iDownloadLogListener, String packageName, String msg) {
        AppLogUtil.startInstallLog(context, iDownloadLogListener, packageName, msg);
    }

    public void addAppInstalledLog(Context context, IDownloadLogListener iDownloadLogListener, String packageName, String versionName, int versionCode, int isSystemApp) {
        AppLogUtil.addAppInstalledLog(context, iDownloadLogListener, packageName, versionName, versionCode, isSystemApp);
    }

    public void addUninstallApp(Context context, String packagename) {
        AppLogUtil.addUninstallApp(context, packagename);
    }

    public void addAppOpenLog(Context context, String packagename, int openSource, String downloadPath) {
        AppLogUtil.addAppOpenLog(context, packagename, openSource, downloadPath);
    }

    public OnPlayDownloadCallback getDownloadCallback() {
        return this.downloadCallback;
    }

    public boolean isShownDownloadManager() {
        return this.shownDownloadManager;
    }

    public void refreshDownloadState(Context context, String source, String type, int downloadUrl) {
        AppDownloadHelper.refreshDownloadState(source, type, downloadUrl);
    }


    /**
     * Throttles play clicks. For example, a click at 10000 ms is accepted and stored. A click at
     * 13000 ms is 3000 ms later, below 5000, so it shows a toast and returns without updating the
     * time. A click at 15000 ms is accepted. Any exception is printed and swallowed.
     */
    public void play(Context context, String packageName, AppInfo appInfo, int type, int versionCode) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // Ignore repeated play clicks within five seconds
            if (currentTimeMillis - this.lastPlayTime < 5000) {
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, R.string.play_count_more_hint, 0).show();
                return;
            }
            // Stored before the null check, so a click with a null appInfo still starts a new
            // five-second window.
            this.lastPlayTime = currentTimeMillis;
            if (appInfo != null) {
                PlayClickHelper.handlePlayClickV2(context, packageName, appInfo, type, versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the download listener map every time. DownloadActionHelper is released only when init
     * has set the context.
     */
    public void destory() {
        AppDownloadHelper.destroyListenerMap();
        if (this.context != null) {
            DownloadActionHelper.getInstanece(this.context).release(this.context);
        }
    }

    /**
     * Gives HttpHelper fixed strings for the API host, the websocket host and getTrepes.
     * onLoginFail takes no action.
     */
    private void initHttp() {
        HttpHelper.init(new HttpHelper.IHttpHelper() {
            @Override
            public String getHost() {
                if (debug) {
                }
                return "api.cloudplay.example/swapi/v1";
            }

            @Override
            public String getWsHost() {
                if (debug) {
                }
                return "api.cloudplay.example/swapi/v1/ws/play?";
            }

            @Override
            public String getTrepes() {
                return "REPLACE_WITH_24_CHAR_KEY";
            }


            @Override
            public void onLoginFail(Context context) {
            }
        });
    }

    @Override
    public void onPlayMessage(AppInfo appInfo, String str) {
    }

    @Override
    public void onPlayStart(AppInfo appInfo, long j) {
    }

    @Override
    public void onPlayEnd(AppInfo appInfo, long j) {
    }

    /**
     * Uses the stored context, so init must have run before the launcher calls this.
     */
    @Override
    public void download(AppInfo appInfo) {
        AppDownloadHelper.clickDownloadV2(this.context.getApplicationContext(), appInfo, true);
    }

    /**
     * This method and the six refresh methods below share one pattern: they check that
     * DownloadActionHelper.getInstanece returns an instance, then call it again to delegate. The
     * AbsBean overloads map to the bean handlers, the AppInfo V2 overloads map to the info
     * handlers, and a theme argument selects the styled variant.
     */
    @Override
    public void clickDownload(Context context, AbsBean AbsBean) {
        if (DownloadActionHelper.getInstanece(context) != null) {
            DownloadActionHelper.getInstanece(context).handleBeanClick(context, AbsBean);
        }
    }

    @Override
    public void refreshDownloadUIState(Context context, AbsBean abs, DownloadView dragView, ListRecyclerAdapter listRecyclerAdapter) {
        if (DownloadActionHelper.getInstanece(context) != null) {
            DownloadActionHelper.getInstanece(context).updateBeanView(context, abs, dragView, listRecyclerAdapter);
        }
    }

    @Override
    public void refreshDownloadUIState(Context context, AbsBean abs, TextView dragView, ListRecyclerAdapter listRecyclerAdapter) {
        if (DownloadActionHelper.getInstanece(context) != null) {
            DownloadActionHelper.getInstanece(context).updateBeanButton(context, abs, dragView, listRecyclerAdapter);
        }
    }

    @Override
    public void refreshDownloadUIState(Context context, AbsBean abs, TextView dragView, ListRecyclerAdapter listRecyclerAdapter, int theme) {
        if (DownloadActionHelper.getInstanece(context) != null) {
            DownloadActionHelper.getInstanece(context).updateBeanButtonStyled(context, abs, dragView, listRecyclerAdapter, theme);
        }
    }

    @Override
    public void clickDownloadV2(Context context, AppInfo appInfo) {
        if (DownloadActionHelper.getInstanece(context) != null) {
            DownloadActionHelper.getInstanece(context).handleInfoClick(context, appInfo);
        }
    }

    @Override
    public void refreshDownloadUIStateV2(Context context, AppInfo appInfo, DownloadView dragView) {
        if (DownloadActionHelper.getInstanece(context) != null) {
            DownloadActionHelper.getInstanece(context).updateInfoView(context, appInfo, dragView);
        }
    }

    @Override
    public void refreshDownloadUIStateV2(Context context, AppInfo appInfo, TextView textView) {
        if (DownloadActionHelper.getInstanece(context) != null) {
            DownloadActionHelper.getInstanece(context).updateInfoButton(context, appInfo, textView);
        }
    }

    @Override
    public void refreshDownloadUIStateV2(Context context, AppInfo appInfo, TextView textView, int theme) {
        if (DownloadActionHelper.getInstanece(context) != null) {
            DownloadActionHelper.getInstanece(context).updateInfoButtonStyled(context, appInfo, textView, theme);
        }
    }

    /**
     * && binds tighter than ||. The result is true when the log-all-to-self flag is set, or when
     * the log-to-self flag is set and isSdkLogEnabled passes. isSdkLogEnabled returns true, so
     * either flag is enough.
     */
    @Override
    public boolean isSdkLog(Context context, long startTime, long endTime) {
        return StatisticsLib.isTLog2Self(context) && isSdkLogEnabled(startTime, endTime) || StatisticsLib.isTLog2SelfAll(context);

    }

    public boolean isDebug() {
        return debug;
    }

    private boolean isSdkLogEnabled(long startHour, long endHour) {
        return true;
    }


    /**
     * -1 means leave that setting as it is; each value is applied on its own. For example, (ctx,
     * 1, -1, 0, -1, -1) sets only the list-ad switch to 1 and the page-shown switch to 0.
     */
    public void setLogSwitcher(Context context, int listAd, int detailAd, int logPageSwitch, int appMarketStateBar, int logCrashSwitch) {
        applyLogListAd(context, listAd);
        applyLogDetailAd(context, detailAd);
        applyLogPageShown(context, logPageSwitch);
        applyShowH5Tab(context, appMarketStateBar);
        applyLogCrashShown(context, logCrashSwitch);
    }

    private void applyLogListAd(Context context, int listAd) {
        if (listAd != -1) {
            StatisticsLib.setLogListAd(context, listAd);
        }
    }

    private void applyLogDetailAd(Context context, int detailAd) {
        if (detailAd != -1) {
            StatisticsLib.setLogDetaioAd(context, detailAd);
        }
    }

    private void applyLogPageShown(Context context, int logPageSwitch) {
        if (logPageSwitch != -1) {
            StatisticsLib.setLogPageShown(context, logPageSwitch);
        }
    }

    private void applyLogCrashShown(Context context, int logCrashSwitch) {
        if (logCrashSwitch != -1) {
            StatisticsLib.setLogCrashShown(context, logCrashSwitch);
        }
    }

    private void applyShowH5Tab(Context context, int h5Switch) {
        if (h5Switch != -1)
            StatisticsLib.setShowH5Tab(context, h5Switch);
    }

    /**
     * On each connectivity change, after init has stored the context, calls
     * EventLogger.getLogSwitcher with it.
     */
    @Override
    public void connectionStateChanged(int connectionType) {
        if(getContext() != null) {
           EventLogger.getLogSwitcher(getContext());
        }
    }

    private boolean canInit() {
        return true;
    }

    public boolean isShowTab(Context context) {
        return StatisticsLib.isShowH5Tab(context);
    }

    /**
     * Parses a JSON array from a string resource and parses each element's string into a
     * PlayConfigBean. An empty array gives an empty list. Any exception, including a null context
     * before init, is printed, and the method returns null.
     */
    public List<AbsBean> getPlayDefaultConfig() {
        try {
            JSONArray info = JsonParseUtil.parseJSONArray(getContext().getResources().getString(R.string.string_fpsdk_hint_defalut_config));
            List<AbsBean> results = new ArrayList<>();
            for(int i=0;i<info.length();i++) {
                results.add(new PlayConfigBean().parse(info.getString(i)));
            }
            return results;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
