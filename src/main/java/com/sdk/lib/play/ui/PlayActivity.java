/*
 * Runs a timed trial session that streams an app described by an AppInfo, started through action()
 * and set up from intent extras in getParams_2 and initData. initData checks the device and the
 * remaining play time, attaches the stream fragment from PlayLauncher and calls
 * showUserTypeDialog, which opens an already installed app or has a lazily created
 * PlayPresenterImpl load data; the results come back through setData or onGameInfoGot, and setData
 * connects with a chosen PlayConfigInfo. When the first frame is drawn, a one-second countdown
 * begins. It decrements remainingTime and the hint timers, sends a heartbeat each minute and ends
 * in an exit dialog plus releaseConnection, which nulls playController. Download progress reaches
 * the screen through DownloadHandler, and connectivity changes through NetworkChangeReceiver.
 */
package com.sdk.lib.play.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.dialog.NetworkDialog;
import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.cloud.log.AppLogAction;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.cloud.widgets.DownloadView;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.play.OnPlayListener;
import com.sdk.lib.play.OnPlayPropertyChangedListener;
import com.sdk.lib.play.OnPlayRealTimeListener;
import com.sdk.lib.play.PlayLauncher;
import com.sdk.lib.play.data.PlayPresenterImpl;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.play.dialog.ExitDialog;
import com.sdk.lib.play.dialog.WaitDialog;
import com.sdk.lib.play.widgets.PlayTouchView;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.ui.helper.ToastViewHelper;
import com.sdk.lib.ui.widgets.LoadingPlayView;
import com.sdk.lib.ui.widgets.toastview.LoadToastView;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.AppConfig;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.PlayConfigInfo;
import com.evbeto.appmarket.bean.PlayInfo;
import com.evbeto.appmarket.bean.PlayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 游玩界面
 */

public class PlayActivity extends BaseActivity<PlayContract.PlayPresenter> implements View.OnClickListener, DownloadListener, OnDialogListener
        , OnPlayListener, OnPlayPropertyChangedListener, OnPlayRealTimeListener, PlayContract.PlayView, PlayTouchView.OnDownloadClickListener {

    /**
     * Overlay that receives download clicks and can show a tip or shake; updateTouchVisibility
     * shows or hides it only after the first frame.
     */
    private PlayTouchView touchView;

    /**
     * 65535 * 1000 = 65,535,000, which still fits in an int; showRemainingTime skips its toast
     * when totalTime equals this value.
     */
    public static final int MAX_TIME = 65535 * 1000;

    /**
     * Values used by the get* config methods when no PlayConfigInfo is available, for example when
     * the server list has no entry flagged default.
     */
    public static final int DEFAULT_FPS = 20;
    public static final int DEFAULT_GOP = -1;
    public static final int DEFAULT_BRIRATE = 1;


    private LoadingPlayView loadingView;
    private LoadToastView toastView;

    /**
     * Set once in onFirstFrameDrew. stopPlay checks it so that onPlayEnd is only reported for a
     * session whose first frame arrived, and updateTouchVisibility does nothing until it is set.
     */
    private boolean firstFrameDrawn;
    private DownloadView downloadView;
    private View downloadLayout, closeLayout, playDownloadButton;
    /**
     * Set only by changeToHD; showQualityToast shows its toasts only while this is true.
     */
    private boolean hdSelected;


    //=================================调试属性======================================
    private TextView netDelayText;
    private TextView frameInfoText;
    private TextView gopText;
    private TextView qualityText, fpsText, bitrateText, encodeText;
    private TextView resolutionText;
    /**
     * Selectors for updateInfoText, each choosing one debug TextView and its format string.
     */
    public static final int T_NETDELAY = 1;
    public static final int T_FRAMEINFO = 2;
    public static final int T_GOP = 3;
    public static final int T_QUALITY = 4;
    public static final int T_FPS = 5;
    public static final int T_BITRATE = 6;
    public static final int T_ENCODE = 7;
    public static final int T_RESOLUTION = 8;
    //===============================================================================


    private PlayPresenterImpl playController;
    /**
     * At most one exit dialog is shown at a time: the blocking variant replaces any dialog already
     * showing, while the optional variant gives way to it.
     */
    private Dialog exitDialog;
    private Dialog waitDialog;
    /**
     * Created by the first showWaitDialog call and reused afterwards, so later queue updates
     * change the hint in place instead of stacking dialogs.
     */
    private WaitDialog waitDialogHelper;
    private ExitDialog exitDialogHelper;
    private Dialog promptDialog;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Lets NetworkChangeReceiver ignore the first connectivity broadcast after registration;
     * CONNECTIVITY_ACTION is sticky, so it is delivered at registration with the current state.
     */
    private boolean connectivityReceived;
    /**
     * Makes sure that only the first onPlayError of a session writes a crash log, while every
     * error is still logged to StatisticsLogger.
     */
    private boolean playErrorReported;
    /**
     * Set when a blocking exit dialog is shown. After that, download and cancel actions finish the
     * activity, and once playController is null no further blocking exit dialog is shown.
     */
    private boolean exitOnFinish;

    /**
     * Millisecond countdowns for the touch-view tip and shake. They are randomized in initData and
     * reduced by 1000 on each countdown tick.
     */
    private long firstTouchHintTime, secondTouchHintTime;
    private boolean firstTouchHintShown = false, secondTouchHintShown = false;


    /**
     * Replaced by the server's list in setData (which may be null); getDefaultConfig and
     * changeQuality index into it.
     */
    private List<PlayConfigInfo> configList = new ArrayList<>();

    //=================================params=======================================
    private String pkgName;
    private String appId;
    private String cuid;
    private AppInfo appInfo;

    /**
     * All three values are milliseconds. totalTime is the session length, and remainingTime counts
     * down from it once per second.
     */
    private long totalTime;
    private long remainingTime;
    /**
     * Remaining time minus the download delay. For example, 300000 ms remaining with a delay of 0
     * (replaced by 60 s) gives 300000 - 60000 = 240000.
     */
    private long downloadPromptTime;

    private String padCode;

    /**
     * Read from the "type" extra; getType returns it, and it is passed as the page id to every
     * dialog and crash log.
     */
    private int playType;
    private int pageFrom;
    private int userType = 0;
    /**
     * Starts from the "screen" extra and is replaced by the parsed app screen type in
     * onGameInfoGot; getOrientation returns it.
     */
    private int screenType;

    /**
     * Only honored in setData when AppConfig.DEBUG_PLAY is on; there it overrides every
     * server-supplied stream setting.
     */
    private PlayConfigInfo debugConfig;
    /**
     * Position in configList of the settings currently in effect. It is updated by
     * getDefaultConfig and changeQuality and reported by getConfigQualityLevel.
     */
    private int configIndex;
    //===============================================================================

    public static void action(Context context, String cuid, String mId, String packageName, AppInfo appInfo, int from, int type) {
       // Passes a null debug config, so setData falls back to the server's configuration list.
       action(context,cuid,mId,packageName,appInfo,from,type,null);
    }
    /**
     * 启动游玩
     *
     * @param context
     * @param mId     mId
     * @param from    上一个页面，fromId，默认0
     * @param type    当前页面id
     * @param appInfo 当前View appinfo
     */
    public static void action(Context context, String cuid, String mId, String packageName, AppInfo appInfo, int from, int type, PlayConfigInfo config) {
        {
            // No "time" or "screen" extra is put here, so getParams_2 reads 0 for both when the
            // activity is started through this method.
            Intent intent = new Intent(context, PlayActivity.class);
            // Needed because the context may not be an Activity, and starting an activity from a
            // non-Activity context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("pkg", packageName);
            intent.putExtra("id", mId);
            intent.putExtra("cuid", cuid);
            intent.putExtra("type", type);
            intent.putExtra("from", from);
            intent.putExtra("info", appInfo);
            intent.putExtra("debugPlayConfig",config);
            context.startActivity(intent);

            // The start animation can only be suppressed when the caller is an Activity.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public int getLayout() {
        return R.layout.activity_fpsdk_play;
    }

    @Override
    public void initView() {
        setSwipeBackEnable(false);
    }

    /**
     * 解析传递的参数
     */
    @Override
    protected void getParams_2() {
        super.getParams_2();
        // Both ids default to 0 when the extra is absent.
        playType = getIntent().getIntExtra("type", 0);
        pageFrom = getIntent().getIntExtra("from", 0);
        appInfo = (AppInfo) getIntent().getSerializableExtra("info");

        if (appInfo != null) {
            PlayInfo playInfo = appInfo.getPlayInfo();
            // The total time is preset from the "time" extra only when the PlayInfo reports 0 play
            // time. The extra is in seconds, so "time" = 120 gives 120000 ms.
            if (playInfo != null && playInfo.getPlayTime() == 0) {
                remainingTime = totalTime = getIntent().getLongExtra("time", 0L) * 1000L;
            }
        }
        pkgName = getIntent().getStringExtra("pkg");
        // An empty or missing package becomes "", so getPkg does not return null until setData
        // replaces the value with the server's package name.
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = "";
        }
        appId = getIntent().getStringExtra("id");
        cuid = getIntent().getStringExtra("cuid");
        screenType = getIntent().getIntExtra("screen", 0);
        debugConfig = (PlayConfigInfo) getIntent().getSerializableExtra("debugPlayConfig");
    }

    @Override
    public void initData() {

        // The guards run in order (missing data, unsupported device, no play time left). Each
        // returns before any view is bound, the receiver is registered or the launcher is touched.
        if (appInfo == null) {
            showMsg(R.string.string_fpsdk_hint_error_play_data_error);
            finish();
            return;
        }

        if (!isDeviceSupported()) {
            showPlayExitDialog(getContext(), this, getType(), 1514, appInfo, "当前设备不支持试玩，请下载体验");
            return;
        }

        PlayInfo playInfo = appInfo.getPlayInfo();
        if (playInfo != null && playInfo.getPlayTime() <= 0) {
            showPlayExitDialog(getContext(), this, getType(), 1510, appInfo, "今日试玩时间已结束，下载完整版继续畅玩");
            return;
        }

        // nextInt(20) yields 0..19, so the first hint fires after 160–179 s of play and the second
        // after 50–69 s. The values are stored in ms.
        Random random = new Random();
        int time = 160 + random.nextInt(20);
        firstTouchHintTime = time * 1000;
        time = 50 + random.nextInt(20);
        secondTouchHintTime = time * 1000;

        // 初始化view
        loadingView = (LoadingPlayView) findViewById(R.id.loading);
        touchView = (PlayTouchView) findViewById(R.id.touch);
        downloadView = (DownloadView) findViewById(R.id.download);
        downloadLayout = findViewById(R.id.layout_download);
        closeLayout = findViewById(R.id.layout_close);
        playDownloadButton = findViewById(R.id.iv_play_download);

        netDelayText = (TextView) findViewById(R.id.tv_netdelay);
        frameInfoText = (TextView) findViewById(R.id.tv_frameinfo);
        gopText = (TextView) findViewById(R.id.tv_gop);
        qualityText = (TextView) findViewById(R.id.tv_quality);
        fpsText = (TextView) findViewById(R.id.tv_fps);
        bitrateText = (TextView) findViewById(R.id.tv_bitrate);
        encodeText = (TextView) findViewById(R.id.tv_encode);
        resolutionText = (TextView) findViewById(R.id.tv_resolution);
        toastView = (LoadToastView) findViewById(R.id.time);
        // The toast view starts 44 dp above its laid-out position; the dp value is converted to
        // pixels for this screen.
        toastView.setTranslationY(-UiUtil.dip2px(getContext(), 44.0F));
        toastView.setVisibility(View.VISIBLE);

        // Quality adjustment stays off until changeToHD turns it on.
        PlayLauncher.get().setQualityAdjustEnabled(this, false);

        touchView.setOnDownloadListener(this);

        // Reset before registering the receiver so that the sticky broadcast delivered at
        // registration is skipped.
        connectivityReceived = false;

        registerNetworkReceiver();

        initPlayStub();


        // Paired with AppDownloadHelper.removeListener in destory; progress callbacks arrive
        // through refreshDownload.
        AppDownloadHelper.addListener(this,getClass().getSimpleName());
        AppDownloadHelper.formatDownloadBtnStateV2(getContext(), appInfo, downloadView);
        downloadView.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        playDownloadButton.setOnClickListener(this);

        LinearLayout debugLayout = (LinearLayout) findViewById(R.id.debug_layout);
        // The debug stream-statistics panel is only visible in debug-play builds.
        if (AppConfig.DEBUG_PLAY) {
            debugLayout.setVisibility(View.VISIBLE);
        } else {
            debugLayout.setVisibility(View.GONE);
        }

        //启动游戏，获取游戏信息
        if (PlayLauncher.get().isInitialized()) {
            PlayLauncher.get().setOnPlayListener(this);
            PlayLauncher.get().setOnPlayPropertyChangedListener(this);
            PlayLauncher.get().setOnPlayRealTimeListener(this);

            PlayLauncher.get().setQualityAdjustEnabled(this, false);

            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            // commitAllowingStateLoss avoids the IllegalStateException a normal commit throws if
            // the activity state has already been saved.
            transaction.replace(R.id.content, PlayLauncher.get().getPlayFragment())
                    .commitAllowingStateLoss();

            // Per-session flags are reset before the session starts.
            connectivityReceived = false;
            firstTouchHintShown = false;
            playErrorReported = false;
            exitOnFinish = false;
            // Any exception from the install check or the presenter start is only printed, which
            // leaves the screen in its loading state.
            try {

                showUserTypeDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showPlayExitDialog(getContext(), this, getType(), 1516, appInfo, "试玩出了点小问题，下载完整版继续畅玩");
        }
    }

    @Override
    protected void setStatusBar() {
    }

    private boolean isDeviceSupported() {
        // Trial play needs API level 16 or higher and an OpenGL ES version check that passes.
        return android.os.Build.VERSION.SDK_INT >= 16 && isGlEsVersionSupported();
    }

    private boolean isGlEsVersionSupported() {
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means
                // OpenGL ES 2.0 or higher. Any failure counts as unsupported.
                return activityManager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        // The Wi-Fi state action is registered too, but onReceive only acts on
        // CONNECTIVITY_ACTION.
        filter.setPriority(Integer.MAX_VALUE);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        // networkReceiver is only set when initData got past its guards, so this check avoids
        // unregistering a receiver that was never registered.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }


    @Override
    public void setPresenter(PlayContract.PlayPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public String getViewName() {
        return this.getClass().getSimpleName();
    }


    @Override
    public void destory() {
        // Teardown order: the download listener, pending progress messages, the wait timer, every
        // open dialog (so no window outlives the activity), the receiver, the presenter connection
        // and finally the launcher.
        super.destory();


        AppDownloadHelper.removeListener(this);
        if (null != downloadHandler) {
            // A null token removes every pending callback and message on this handler.
            downloadHandler.removeCallbacksAndMessages(null);
            downloadHandler = null;
        }
        if (waitDialogHelper != null) {
            waitDialogHelper.cancelTimer();
        }
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }

        unregisterNetworkReceiver();
        releaseConnection();

        PlayLauncher.get().release();
    }

    @Override
    public String getMId() {
        return appId;
    }

    @Override
    public int getType() {
        return playType;
    }

    @Override
    public int getFrom() {
        return pageFrom;
    }

    @Override
    public String getPadCode() {
        return padCode;
    }

    @Override
    public void setData(PlayResult result) {
        if (isFinishing()) {
            return;
        }
        // Reaching this point means the queue wait is over, so the wait dialog is closed and the
        // user is told.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
            showMsg(R.string.string_fpsdk_hint_play_waitend);
        }

        padCode = result.getPadCode();
        pkgName = result.getPackageName();
        StatisticsLogger.info(getClass(), "----------padCode:" + result.getPadCode());

        // A grant of zero or less ends the trial immediately with the time-over dialog, without
        // connecting.
        if (result.getTryPlayTime() <= 0) {
            showPlayExitDialog(getContext(), this, getType(), 1510, appInfo, "今日试玩时间已结束，下载完整版继续畅玩");
            return;
        }
        // Seconds to ms: a grant of 300 gives remainingTime = totalTime = 300000.
        remainingTime = totalTime = result.getTryPlayTime() * 1000L;
        try {
            // If the app has no PlayInfo, the exception is printed and downloadPromptTime keeps
            // its earlier value; a delay of 0 is treated as 60 seconds.
            long downloadDelay = appInfo.getPlayInfo().getShowDownloadDelay();
            if (0 == downloadDelay) {
                downloadDelay = 60;
            }
            downloadPromptTime = remainingTime - (downloadDelay * 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (AppConfig.DEBUG_PLAY && debugConfig != null) {
            PlayLauncher.get().connect(result.getConnectInfoStr(),
                    debugConfig.getDevResolution(), getPkg(), debugConfig.isAudio(), debugConfig.getEncodeType(),debugConfig.getResolution(),debugConfig.getBitrate(),debugConfig.getMaxFps(),debugConfig.getGop());
        } else {
            configList = result.getConfigList();
            PlayConfigInfo config = getDefaultConfig();
            // Without a default config, the device resolution is sent as 0 and every other value
            // comes from the get* defaults (for example fps 20 and gop -1).
            PlayLauncher.get().connect(result.getConnectInfoStr(), config == null ? 0 : config.getDevResolution(), getPkg(), isAudio(config), getEncodeType(config),getResolution(config),getBitrate(config),getFps(config),getGop(config));
        }
    }
    /**
     * Returns the first config flagged as default and records its index. It returns null when the
     * list is null, empty or has no such entry, and configIndex is then left unchanged.
     */
    private PlayConfigInfo getDefaultConfig()
    {
        if(configList!=null&&configList.size()>0)
        {
            for(int i=0;i<configList.size();i++)
            {
                PlayConfigInfo configInfo=configList.get(i);
                if(configInfo.isDefault())
                {
                    configIndex=i;
                    return configInfo;
                }
            }
        }
        return null;
    }

    @Override
    public int getFps(PlayConfigInfo configInfo) {
        return null == configInfo ? DEFAULT_FPS : configInfo.getMaxFps();
    }

    @Override
    public int getGop(PlayConfigInfo configInfo) {
        // Both a missing config and a stored gop of 0 map to -1; any other stored value is passed
        // through unchanged.
        if(null == configInfo)
        {
            return DEFAULT_GOP;
        }
        else
        {
            if(configInfo.getGop()==0)
            {
                return -1;
            }
            else
            {
                return configInfo.getGop();
            }
        }
    }

    @Override
    public int getBitrate(PlayConfigInfo configInfo) {
        return null == configInfo ? DEFAULT_BRIRATE : configInfo.getBitrate();
    }

    @Override
    public int getResolution(PlayConfigInfo configInfo) {
        return null == configInfo ? 0 : configInfo.getResolution();
    }

    @Override
    public int getEncodeType(PlayConfigInfo configInfo) {
        return null == configInfo ? 0 : configInfo.getEncodeType();
    }

    @Override
    public boolean isAudio(PlayConfigInfo configInfo) {
        // Audio stays on when there is no config.
        return null == configInfo || configInfo.isAudio();
    }

    @Override
    public AppInfo getInfo() {
        return appInfo;
    }

    @Override
    public boolean isPlayTimeEnd() {
        // True once the countdown has reached zero or below.
        return remainingTime <= 0;
    }

    @Override
    public void changeQuality(int position) {
        // Positions at or beyond the list size are ignored. Only fps, resolution and bitrate are
        // applied to the live stream; encode type and gop stay as they were at connect time.
        if(configList!=null&&position<configList.size())
        {
            PlayConfigInfo config=configList.get(position);
            PlayLauncher.get().setFps(getFps(config));
            PlayLauncher.get().setResolution(getResolution(config));
            PlayLauncher.get().setBitrate(getBitrate(config));
            configIndex=position;
        }
    }

    @Override
    public void onGameInfoGot(AppInfo appInfo) {
        if (isFinishing()) {
            return;
        }
        this.appInfo = appInfo;
        PlayInfo playInfo = appInfo.getPlayInfo();
        if (playInfo == null) {
            this.onPlayError(-1, -1, -1, "get appInfo error, playInfo is null");
            return;
        }
        remainingTime = totalTime = playInfo.getPlayTime() * 1000L;

        appId = appInfo.getAppId();
        // Integer.valueOf throws NumberFormatException if the screen type is not numeric.
        screenType = Integer.valueOf(appInfo.getScreenType());
        showUserTypeDialog();
        AppDownloadHelper.formatDownloadBtnStateV2(getContext(), this.appInfo, downloadView);
    }

    private void initPlayStub() {
    }

    @Override
    public void startLoading() {
        // The loading view's state is 1 while connecting; onFirstFrameDrew passes 0 through
        // stopLoading once video appears.
        loadingView.setState(1);
    }

    @Override
    public void stopLoading(int loadingResult) {
        loadingView.setState(loadingResult);
    }

    @Override
    public String getPkg() {
        return pkgName;
    }

    @Override
    public String getCuid() {
        return cuid;
    }

    @Override
    public long getTime() {
        return this.totalTime;
    }

    @Override
    public String getUserId_2() {
        return SystemUtil.getUserVerify(this);
    }

    @Override
    public void finishView() {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlayActivity.this.doFinish();
                }
            }, 1000);
        } else {
            PlayActivity.this.doFinish();
        }
    }

    @Override
    public void doDownload() {
        handleDownloadClick();
    }

    /**
     * Nothing happens without a host play callback or app data. Otherwise it either shows the
     * network prompt or downloads, and after a blocking exit dialog the download also closes the
     * screen.
     */
    private void handleDownloadClick() {
        if (PlayLauncher.get().getPlayCallback() == null) {
            return;
        }
        if(appInfo==null)
        {
            return;
        }
        if (shouldShowDownloadPromptDialog(appInfo.getPackageName())) {
            showDownloadPrompt();
        } else {
            downloadApp();
            if (exitOnFinish) {
                finish();
            }
        }
    }

    @Override
    public void doPlay(int type) {
        userType = type;
        if (playController == null) {
            playController = new PlayPresenterImpl().attachView(this);
        }
        playController.loadData(false);
    }

    @Override
    public void getGameInfoById() {
        if (playController == null) {
            playController = new PlayPresenterImpl().attachView(this);
        }
        playController.getInfoById();
    }

    @Override
    public void doFinish() {
        finish();
    }

    @Override
    public void checkNet() {
        if (NetworkUtil.getInstance(getContext()).isMobileConnected()) {
            showMsg(R.string.string_fpsdk_play_net_change_mobile);
        }
    }

    @Override
    public void showStartDialog() {
    }

    @Override
    public void showEndDialog() {
        try {
            showPlayExitDialog(getContext(), this, getType(), 1507, appInfo, "试玩时间到，下载完整版继续畅玩");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showConnectErrorDialog(int errorCode, boolean isConnected, boolean isTimeBased) {
        String hint;
        switch (errorCode) {
            case 402:
                hint = getString(R.string.string_play_error_too_much_hint);
                break;
            case 403:
                hint = getString(R.string.string_play_time_out_hint);
                break;
            default:
                hint = getString(R.string.string_play_error_hint);
                break;
        }
        showPlayExitDialog(getContext(), this, getType(), 1513, appInfo, hint);
    }

    public void showPlayExitDialog(Context context, PlayContract.PlayView playView, int pageId, int dialogType, AppInfo appInfo, String desc) {
        // Blocking variant: it closes the network prompt and any open exit dialog, shows a
        // non-cancelable dialog and sets exitOnFinish.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            // Once a blocking exit dialog has been shown, no further one is shown while there is
            // no presenter, as after releaseConnection.
            if (playController == null && exitOnFinish) {
                return;
            }
            if (promptDialog != null && promptDialog.isShowing()) {
                promptDialog.dismiss();
            }

            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialogHelper = new ExitDialog(context, playView, pageId, dialogType, appInfo, desc);
            exitDialog = exitDialogHelper.createDialog();
            exitDialog.setCancelable(false);
            exitDialog.show();
            exitOnFinish = true;
        }
    }

    private void showOptionalExitDialog(Context context, PlayContract.PlayView playView, int pageId, int dialogType, AppInfo appInfo, String desc) {
        // Back-press variant: it is cancelable, never replaces a dialog already showing and leaves
        // exitOnFinish untouched, so dismissing it keeps the session running.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            if (exitDialog != null && exitDialog.isShowing()) {
                return;
            }
            exitDialogHelper = new ExitDialog(context, playView, pageId, dialogType, appInfo, desc);
            exitDialog = exitDialogHelper.createDialog();
            exitDialog.setCancelable(true);
            exitDialog.show();
        }
    }

    @Override
    public void showMsg(String msg) {
        // Every message is both shown as a toast and forwarded to the host's play callback when
        // one is set.
        MessageHelper.showToast(getContext(), msg);
        if (PlayLauncher.get().getPlayCallback() != null) {
            PlayLauncher.get().getPlayCallback().onPlayMessage(appInfo, msg);
        }
    }

    @Override
    public void finish() {
        releaseConnection();
        stopTrafficMonitor();
        super.finish();
    }


    @Override
    public boolean isDestory() {
        return isFinishing();
    }

    @Override
    public void onFirstFrameDrew() {
        if (firstFrameDrawn) {
            return;
        }
        firstFrameDrawn = true;
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addCrashLog(AppLogAction.CRASH_LOG_TYPE.PLAYSUCCESS.ordinal(), "");
                    stopLoading(0);
                    updateTouchVisibility();
                    scheduleCountdown();
                    showRemainingTime();

                    startPlay();
                    startTrafficMonitor();
                }
            }, 500);
        }
    }

    @Override
    public void onPlayReconnectStart(int times) {
        showMsg(getString(R.string.string_fpsdk_title_play_msg_reconnect_start, times));
    }

    @Override
    public void onPlayReconnectSuccess() {
        showMsg(R.string.string_fpsdk_title_play_msg_reconnect_success);
    }

    @Override
    public void onPlayError(int type, int reasonNo, int reasonSub, String msg) {
        String reportMsg = "onPlayError status: " + type + ", errorFrom: " + reasonNo + ", errorCode: " + reasonSub + ", errorMessage: " + msg;
        // Every error is logged, but only the first one per session writes a crash log.
        StatisticsLogger.warn(getClass(), "onPlayError:" + reportMsg);
        if (!playErrorReported) {
            playErrorReported = true;
            addCrashLog(AppLogAction.CRASH_LOG_TYPE.PLAYFAIL.ordinal(), reportMsg);
        }
        // The specific reasonSub value selects the idle-timeout text; all other errors share the
        // generic text. Both paths set exitOnFinish before the connection is released.
        if (reasonSub == 196614) {
            showPlayExitDialog(getContext(), this, getType(), 1515, appInfo, "试玩空闲时间过长，下载完整版继续畅玩");
        } else {
            showPlayExitDialog(getContext(), this, getType(), 1511, appInfo, "试玩出了点小问题，下载完整版继续畅玩");
        }
        releaseConnection();
    }

    @Override
    public void onBackPressed() {
        // If appInfo is null, getShortDesc throws and the screen simply finishes.
        try {
            showOptionalExitDialog(getContext(), this, getType(), 1512, appInfo, appInfo.getShortDesc());
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * The loading background is reloaded only when the orientation actually changes, starting from
     * portrait.
     */
    private int lastOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig != null) {
            if (lastOrientation != newConfig.orientation) {
                lastOrientation = newConfig.orientation;
                if (lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ImageLoadUtil.getInstance(this).loadBackground(this, R.drawable.ic_fpsdk_play_loading_bg_land, loadingView);
                } else {
                    ImageLoadUtil.getInstance(this).loadBackground(this, R.drawable.ic_fpsdk_play_loading_bg, loadingView);
                }
            }
        }
    }

    private void showRemainingTime() {

        // Shows the full session length once when play begins; later seconds are not displayed
        // here.
        if (totalTime != MAX_TIME) {
            // 先展示一次剩余时间
            String remainingTimeText = FormatUtil.formatDate(getContext(), totalTime, "#");
            String timeText = String.format("试玩剩余时长 %s", remainingTimeText);
            ToastViewHelper.show(getContext(), getHandler(), toastView, timeText);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Milliseconds since the last heartbeat, advanced by 1000 per tick and reset when it reaches
     * 60000.
     */
    private int heartbeatElapsed;

    /**
     * 计算剩余的时间，执行周期性的任务
     */
    private void scheduleCountdown() {
        // Keeps exactly one countdownTask pending while time remains. The one-minute notice fires
        // when remainingTime equals 60000; because the value starts as a whole number of seconds
        // in ms and drops by 1000, it hits 60000 exactly once when the total is at least a minute.
        if (mHandler != null) {
            if (remainingTime > 0) {
                if (remainingTime == 1 * 60 * 1000) {
                    showMsg("试玩时长剩余一分钟");
                }
                // Removing first means repeated calls never leave two ticks queued.
                mHandler.removeCallbacks(countdownTask);
                mHandler.postDelayed(countdownTask, 1 * 1000);
            } else {
                // At zero, the countdown stops, the time-over dialog appears and the connection is
                // released, which also reports onPlayEnd.
                mHandler.removeCallbacks(countdownTask);
                showEndDialog();
                releaseConnection();
            }
        }
    }

    private void releaseConnection() {
        // The null check makes repeated calls harmless: the first one disconnects, destroys the
        // presenter, reports the session end and clears the field.
        if (playController != null) {
            playController.disConnect();
            playController.onDestory();
            stopPlay();
            playController = null;
        }
    }

    private void onCountdownTick() {
        // A heartbeat is sent every 60 ticks, which is one minute, and only while a presenter
        // exists.
        heartbeatElapsed += 1000;
        if (heartbeatElapsed >= 1 * 60 * 1000) {
            heartbeatElapsed = 0;
            if (playController != null) {
                playController.connectHert();
            }
        }
        // Hints fire only when the overlay is visible. Otherwise the flag stays false and the
        // check repeats each tick while the timer keeps falling below zero.
        if (!firstTouchHintShown && firstTouchHintTime <= 0) {
            if (touchView.getVisibility() == View.VISIBLE) {
                firstTouchHintShown = true;
                touchView.showTip();
            }
        }

        if (!secondTouchHintShown && secondTouchHintTime <= 0) {
            if (touchView.getVisibility() == View.VISIBLE) {
                secondTouchHintShown = true;
                touchView.shake();
            }
        }
    }

    /**
     * Order matters: the counters are decremented first so that onCountdownTick sees the new hint
     * timers and scheduleCountdown sees the new remaining time. A tick that brings it to 0 ends
     * the session at once.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            remainingTime -= 1000;
            firstTouchHintTime -= 1000;
            secondTouchHintTime -= 1000;
            onCountdownTick();
            scheduleCountdown();
        }
    };


    @Override
    public void onUpdateAVDetail(int fps, int width, int height, int cnt) {

        // Only fps and width reach the frame-info text; height and cnt are not displayed.
        updateInfoText(T_FRAMEINFO, fps, width);
    }

    @Override
    public void onUpdateNetworkDelay(int delay) {
        updateInfoText(T_NETDELAY, delay, -1);
    }

    @Override
    public void onQualityLevelChanged(final int state) {
        // The toast and the debug text are posted as separate tasks on mHandler.
        if (mHandler != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showQualityToast(state);
                }
            });
        }
        updateInfoText(T_QUALITY, state, -1);

    }



        @Override
    public void onResolutionLevelChanged(int HorVerResolution, int Resolution) {
        updateInfoText(T_RESOLUTION, HorVerResolution, Resolution);
    }

    @Override
    public void onBitrateChanged(int value) {
        updateInfoText(T_BITRATE, value, -1);
    }

    @Override
    public void onFpsChanged(int value) {
        updateInfoText(T_FPS, value, -1);
    }

    @Override
    public void onEncodeTypeChanged(int encodeType) {
        updateInfoText(T_ENCODE, encodeType, -1);
    }

    @Override
    public void onMaxIdrChanged(int nIdrIntervalS) {
        updateInfoText(T_GOP, nIdrIntervalS, -1);
    }

    /**
     * Text updates run as posted tasks on mHandler; without a handler they are dropped. Callers
     * pass -1 as val2 when the format uses only one value.
     */
    private void updateInfoText(final int type, final int val1, final int val2) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (type) {
                        case T_NETDELAY:
                            netDelayText.setText(getResources().getString(R.string.string_fpsdk_hint_netdelay, val1));
                            break;
                        case T_FRAMEINFO:
                            frameInfoText.setText(getResources().getString(R.string.string_fpsdk_hint_frameinfo, val1, val2));
                            break;
                        case T_GOP:
                            gopText.setText(getResources().getString(R.string.string_fpsdk_hint_gop, val1));
                            break;
                        case T_QUALITY:
                            qualityText.setText(getResources().getString(R.string.string_fpsdk_hint_quality, val1));
                            break;
                        case T_FPS:
                            fpsText.setText(getResources().getString(R.string.string_fpsdk_hint_fps, val1));
                            break;
                        case T_BITRATE:
                            bitrateText.setText(getResources().getString(R.string.string_fpsdk_hint_bitrate, val1));
                            break;
                        case T_ENCODE:
                            encodeText.setText(getResources().getString(R.string.string_fpsdk_hint_encode, val1));
                            break;
                        case T_RESOLUTION:
                            resolutionText.setText(getResources().getString(R.string.string_fpsdk_hint_resolution, val1, val2));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    private void showQualityToast(int state) {

        // The level is always stored through PlayLauncher, but the toast appears only after the
        // user chose HD; levels outside 1..4 show no toast.
        PlayLauncher.get().setQualityLevel(getContext(), state);

        if (hdSelected == true) {
            if (state == 1) {
                MessageHelper.showToast(getContext(), R.string.string_fpsdk_hint_success_quality_hd);
            } else if (state == 2) {
                MessageHelper.showToast(getContext(), R.string.string_fpsdk_hint_success_quality_ordnary);
            } else if (state == 3) {
                MessageHelper.showToast(getContext(), R.string.string_fpsdk_hint_success_quality_hs);
            } else if (state == 4) {
                MessageHelper.showToast(getContext(), R.string.string_fpsdk_hint_success_quality_ls);
            }
        }
    }

    @Override
    public int getCurrentQuality() {
        // Always reports 3, whatever the stream is currently using.
        return 3;
    }

    @Override
    public int getChangedQuality() {
        // Reads the stored quality level, which is 0 when none has been set.
        return PlayLauncher.get().getQualityLevel(getContext(), 0);
    }

    @Override
    public int getConfigQualityLevel() {
        return configIndex;
    }

    @Override
    public int getOrientation() {
        return screenType;
    }

    @Override
    public void onDownloadClick() {
        if (appInfo.isDownload()) {
            switch (appInfo.getDownloadState()) {
                case 0:
                case 5:
                    Toast.makeText(this,"开始下载",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        handleDownloadClick();
    }

    @Override
    public void changeToHD() {
        hdSelected = true;
        PlayLauncher.get().setQualityLevel(getContext(), 1);
        PlayLauncher.get().setQualityAdjustEnabled(getContext(), true);    //支持质量调节功能
        PlayLauncher.get().setQualityMode(1);

        MessageHelper.showToast(getContext(), R.string.string_fpsdk_hint_quality_hd);
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void showUserTypeDialog() {
        PlayInfo playInfo = appInfo.getPlayInfo();
        if (playInfo != null && !TextUtils.isEmpty(appInfo.getDownloadUrl())) {
            boolean isInstalled = ApkInstaller
                    .isInstalledApk(this, appInfo.getPackageName());
            // An already installed app is launched directly instead of streamed, and this screen
            // closes.
            if (isInstalled) {
                ApkInstaller.startApp(PlayActivity.this, 0, appInfo.getPackageName(), playType, appInfo.getDetailId());
                Toast.makeText(this,"游戏已安装，直接打开",Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            long downloadDelay = playInfo.getShowDownloadDelay();
            if (0 == downloadDelay) {
                downloadDelay = 60;
            }
            // The same 60-second fallback as in setData; the value is recomputed there from the
            // server's grant.
            downloadPromptTime = remainingTime - (downloadDelay * 1000);
            doPlay(0);
        } else {
            getGameInfoById();
        }
    }

    @Override
    public void showWaitDialog(int position, int waitTime) {

        if (waitDialogHelper == null) {
            // The first call builds and shows the dialog; later calls only update position and
            // wait time on the same helper.
            waitDialogHelper = new WaitDialog(getContext(), this, getType(), 1508, appInfo, position, waitTime);
            waitDialog = waitDialogHelper.createDialog();
            waitDialog.show();
        } else {
            waitDialogHelper.updateWaitHint(position, waitTime);
        }
    }

    @Override
    public void startPlay() {
        if (PlayLauncher.get().getPlayCallback() != null) {
            PlayLauncher.get().getPlayCallback().onPlayStart(appInfo, System.currentTimeMillis());
        }
    }

    @Override
    public void stopPlay() {
        // The end is only reported after the first frame, matching startPlay, which is called
        // after the first frame was drawn.
        if (PlayLauncher.get().getPlayCallback() != null && firstFrameDrawn) {
            PlayLauncher.get().getPlayCallback().onPlayEnd(appInfo, System.currentTimeMillis());
        }
    }

    @Override
    public void startTrafficMonitor() {
    }

    @Override
    public void stopTrafficMonitor() {
    }

    @Override
    public int getUserType() {
        return userType;
    }

    @Override
    public void showMsg(int resourceId) {
        showMsg(getResources().getString(resourceId));
    }

    @Override
    public int getAction() {
        return 0;
    }

    @Override
    public void startProgressView() {

    }

    @Override
    public void stopProgressView() {

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, so
     * progress updates are handled there.
     */
    private DownloadHandler downloadHandler = new DownloadHandler();

    @Override
    public void refreshDownload(String pkg, String progress, int state) {
        // Progress is queued rather than applied directly, so the handler coalesces rapid updates
        // for the same package.
        downloadHandler.updateProgress(pkg, progress, state);
    }

    @Override
    public void onClick(View v) {

        // Both download controls start the same download handling; the close control only hides
        // the download layout.
        if (v.getId()==R.id.download||v.getId()==R.id.iv_play_download) {
            handleDownloadClick();
            downloadLayout.setVisibility(View.INVISIBLE);
        } else if (v.getId() == R.id.layout_close) {
            downloadLayout.setVisibility(View.INVISIBLE);
        }
    }


    private void showDownloadPrompt() {
        // A new prompt is only built when none is currently showing.
        if (promptDialog == null || !promptDialog.isShowing()) {
            promptDialog = new NetworkDialog(getContext(), this).createDialog();
            promptDialog.show();
        }
    }

    @Override
    public void onCancel() {
        // A dialog cancel only leaves the screen after a blocking exit dialog was shown; otherwise
        // play continues.
        if (exitOnFinish) {
            finish();
        }
    }


    @Override
    public void onSure() {
        // Confirming always starts the download, and it closes the screen only if a blocking exit
        // dialog was shown.
        downloadApp();
        if (exitOnFinish) {
            finish();
        }
    }

    private void downloadApp() {
        if (appInfo != null) {
            // The page ids are stamped on the app before it is handed to the host's download
            // callback; apps that cannot be downloaded only get a toast.
            if (appInfo.isDownload()) {
                appInfo.setCurrentPageId(this.getType());
                appInfo.setFromPageId(this.getFrom());
                PlayLauncher.get().getPlayCallback().download(appInfo);
            } else {
                MessageHelper.showToast(this,R.string.string_can_not_download);
            }
        }
    }

    @Override
    public void addCrashLog(int errorType, String errorDesc) {

        // Needs a non-null appInfo, since its ids are read directly.
        AppLogUtil.addCrashLog(getContext(), getType(), getFrom(), this.appInfo.getDetailId(),
                this.appInfo.getAppId(), this.appInfo.getAppId(), this.appInfo.getCardId(),errorType, errorDesc);
    }

    private void refreshExitDialog() {
        // Keeps the download button inside an open exit dialog in step with the latest progress.
        if (exitDialog != null && exitDialog.isShowing() && exitDialogHelper != null) {
            exitDialogHelper.refreshDownloadButton(appInfo);
        }
    }

    private void updateTouchVisibility() {
        // Before the first frame the overlay is left as it is. After it, download states 1, 3, 7
        // and 8 hide the overlay, while 0, 2, 5, 6 and any other value show it.
        if (firstFrameDrawn) {
            if (appInfo == null) {
                touchView.setVisibility(View.GONE);
                return;
            }
            switch (appInfo.getDownloadState()) {
                case 0:
                case 2:
                case 5:
                case 6:
                    touchView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                case 3:
                case 7:
                case 8:
                    touchView.setVisibility(View.GONE);
                    break;
                default:
                    touchView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Applies download progress for the current app; updates for other packages are dropped after
     * the empty-package check.
     */
    class DownloadHandler extends Handler {

        /**
         * An instance final int with a constant initializer is a constant variable, which is why
         * it can be used as a case label.
         */
        final int messageType = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case messageType:
                    // Missing values fall back to an empty package, "0%" progress and state 0; an
                    // empty package skips all handling.
                    String targetPkg = msg.getData().getString("targetPkg", "");
                    String progress = msg.getData().getString("progress", "0%");
                    int state = msg.getData().getInt("state", 0);

                    if (!TextUtils.isEmpty(targetPkg)) {

                        if (appInfo != null) {
                            // 只处理当前游戏的下载进度
                            if (!targetPkg.equals(appInfo.getPackageName())) {
                                break;
                            }
                            // State and progress are written into appInfo first, so the overlay
                            // and the exit dialog read the new values.
                            appInfo.setDownloadState(state);
                            appInfo.setDownloadProgress(progress);
                            updateTouchVisibility();
                            refreshExitDialog();
                        }
                        // The button is reformatted even when appInfo is null, as long as a
                        // package was given.
                        AppDownloadHelper.formatDownloadBtnStateV2(getContext(), appInfo, downloadView);

                    }
                    break;

                default:
                    break;
            }
        }

        public void updateProgress(String pkg, String progress, int state) {
            // Any still-queued update tagged with this pkg object is dropped, so only the newest
            // progress for it waits in the queue.
            removeMessages(messageType, pkg);
            Message msg = obtainMessage(messageType);
            msg.obj = pkg;
            msg.getData().putString("targetPkg", pkg);
            msg.getData().putString("progress", progress);
            msg.getData().putInt("state", state);
            sendMessage(msg);
        }
    }

    /**
     * Registered in initData and unregistered in destory; it shares connectivityReceived with the
     * activity.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // The first broadcast after registration only sets the flag; later ones trigger
                // the mobile-data check.
                if (connectivityReceived) {
                    checkNet();
                }
                connectivityReceived = true;
            }
        }
    }

}
