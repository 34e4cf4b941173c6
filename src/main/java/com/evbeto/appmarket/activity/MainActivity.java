/*
 * Runs the app market's home screen and the dialogs it raises on launch and on exit. Launch either
 * shows a welcome fragment first, or goes straight to showMainView, which mounts the main fragment
 * and starts several server requests through EasyHttp. Self-upgrade, the home image ad, and the
 * essential-or-recommend chain run side by side and report back through callbacks. Those callbacks
 * share the activity fields and SharedPreferences flags, and together they decide which one home
 * dialog may appear. The back key first offers, at most once per activity, an exit ad or a
 * pending-download reminder, then needs two presses within two seconds to leave.
 */
package com.evbeto.appmarket.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.obtatec.push.PushAgentFactory;
import com.sdk.cloud.PlayLib;
import com.sdk.cloud.delegate.OnDialogListener;
import com.sdk.cloud.dialog.CustomDialog;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.database.ExitAdContent;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.ui.dialog.ProgressMessageView;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.SPUtil;
import com.sdk.lib.util.SystemUtil;
import com.evbeto.appmarket.App;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.account.NetworkState;
import com.evbeto.appmarket.bean.AccountInfo;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.BaseResult;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.UpgradeInfo;
import com.evbeto.appmarket.dialog.EssentialDialog;
import com.evbeto.appmarket.dialog.ExitAdDialog;
import com.evbeto.appmarket.dialog.ImageAdDialog;
import com.evbeto.appmarket.fragment.EssentialUtil;
import com.evbeto.appmarket.fragment.MainFragment;
import com.evbeto.appmarket.fragment.WelcomeFragment;
import com.evbeto.appmarket.helper.ItemClickHelper;
import com.evbeto.appmarket.service.DemonService;
import com.evbeto.appmarket.ui.activity.DownloadActivity;
import com.evbeto.appmarket.ui.update.UpdateDialog;
import com.evbeto.appmarket.util.GioneeAccountUtil;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Handles for the four in-flight requests, kept only so onDestroy can cancel them.
     */
    private Disposable mRequestEssential;
    private Disposable mRequestRecommend;
    private Disposable mRequestImageAd;
    private Disposable mRequestSelfUpgrade;
    /**
     * Set at the very start of onDestroy; every response handler checks it, together with
     * isFinishing, before touching views or dialogs.
     */
    private boolean mIsDestroy;
    /**
     * Time of the last back press that showed the exit toast; 0 until the first one.
     */
    private long mLastBackTime;
    /**
     * Once true, back presses no longer try the exit ad or download dialogs for the life of this
     * activity.
     */
    private boolean mIsShowExitDialog;
    /**
     * Created on the first upgrade response that needs it, then reused, so later responses show
     * the same dialog with its first AppInfo.
     */
    private UpdateDialog mUpgradeDialog;
    private Dialog mProgressDialog;
    /**
     * First card from the essential response, kept so the skip button and the deliver step can
     * pass it on.
     */
    private CardInfo mCardInfo;
    /**
     * First card from the home image ad response; showHomeAdDialog reads it and assumes it was
     * set.
     */
    private CardInfo mAdCardInfo;
    private ImageView mAdImage;
    private MainFragment mMainFragment;
    private WelcomeFragment mWelcomeFragment;
    private boolean mShowWelcome;
    private boolean mCheckUpgrade;
    /**
     * Set only by the image ad response; showHomeAdDialog does nothing while it is false.
     */
    private boolean mShouldShowAdDialog;
    /**
     * Becomes true once an essential or recommend dialog is shown, which blocks the image ad
     * dialog so that at most one home dialog appears per launch.
     */
    private boolean mHomeDialogShowed;
    private int mDefaultTab;

    /**
     * Starts the screen with only the source and type extras, so initParam falls back to tab 0,
     * welcome shown, and no upgrade check.
     */
    public static void action(Activity context, int from, int type) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Same as the full overload with checkUpgrade false.
     */
    public static void action(Context context, int from, int type, int defaultTab,
                              boolean showWelcome, int flags) {
        action(context, from, type, defaultTab, showWelcome, false, flags);
    }

    /**
     * The extras set here are read back by initParam and onNewIntent under the same keys; flags
     * replace any existing flags on the intent.
     */
    public static void action(Context context, int from, int type, int defaultTab,
                              boolean showWelcome, boolean checkUpgrade, int flags) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("defaultTab", defaultTab);
        intent.putExtra("showWelcome", showWelcome);
        intent.putExtra("checkUpgrade", checkUpgrade);
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Swipe-back is disabled so the home screen can only be left through onBackPressed.
        setSwipeBackEnable(false);

        // Both home-dialog flags are reset for each new activity instance, so a recreated screen
        // may show a home dialog again.
        mShouldShowAdDialog = false;
        mHomeDialogShowed = false;

        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent only refreshes the upgrade flag; the tab and welcome settings of the
        // running screen stay as they were.
        mCheckUpgrade = intent.getBooleanExtra("checkUpgrade", false);
        // Skips the request while the upgrade dialog is already on screen, so repeated intents do
        // not stack requests.
        if (mCheckUpgrade && (mUpgradeDialog == null || !mUpgradeDialog.isShowing())) {
            checkSelfUpgrade();
        }
    }

    @Override
    protected void initParam(@NonNull Intent intent) {
        // The defaults are tab 0, the welcome screen shown, and no forced upgrade check.
        mDefaultTab = intent.getIntExtra("defaultTab", 0);
        mShowWelcome= intent.getBooleanExtra("showWelcome", true);
        mCheckUpgrade = intent.getBooleanExtra("checkUpgrade", false);
    }

    /**
     * With the welcome screen, this only mounts the welcome fragment; the main view is built by a
     * later showMainView call.
     */
    private void initView() {
        //显示欢迎界面
        if (mShowWelcome) {
            mWelcomeFragment = WelcomeFragment.newInstance(WelcomeFragment.newArgument(mFrom));
            getSupportFragmentManager().beginTransaction().replace(R.id.content_welcome, mWelcomeFragment).commitAllowingStateLoss();
        } else {
            showMainView();
        }
    }

    /**
     * Asks the account helper whether the user is logged in. If so, it shows a blocking progress
     * dialog while the account info is fetched, and hides it on both success and error. The
     * fetched info is not used here.
     */
    private void syncGioneeAccount() {
        GioneeAccountUtil.isLogin(this, new GioneeAccountUtil.IsLoginCallback() {
            @Override
            public void isLogin(boolean login) {
                if (login) {
                    showSyncProgressDialog();
                    //检测到云账号处于登录状态，尝试去同步账号信息到应用商店
                    GioneeAccountUtil.getAccountInfo(MainActivity.this, new GioneeAccountUtil.AccountCallback() {
                        @Override
                        public void onSuccess(AccountInfo accountInfo) {
                            hideSyncProgressDialog();
                        }

                        @Override
                        public void onError() {
                            MessageHelper.showToast(MainActivity.this, R.string.sync_gionee_account_failed);
                            hideSyncProgressDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reuses a dialog left from an earlier call if one exists. Otherwise it builds a new one,
     * because hideSyncProgressDialog drops the reference after dismissing.
     */
    private void showSyncProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressMessageView(this, getString(R.string.sync_gionee_account)).createDialog();
        }
        // The dialog cannot be dismissed by back or by an outside touch, so only the account
        // callbacks close it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        Window window = mProgressDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        mProgressDialog.show();
    }

    private void hideSyncProgressDialog() {
        // Only a showing dialog is dismissed and cleared; a built but hidden dialog keeps its
        // reference for reuse.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Back handling depends on this: while the welcome container is visible, onBackPressed does
     * nothing.
     */
    public boolean isWelcomeHide() {
        return findViewById(R.id.content_welcome).getVisibility() == View.GONE;
    }

    public void showMainView() {
        // Guards against being called after the activity started finishing, since the fragment
        // transactions and dialogs below need a live window.
        if (!isFinishing() && !mIsDestroy) {
            //移除欢迎界面
            if (mWelcomeFragment != null) {
                // Commits allowing state loss, because this can run after the state is saved;
                // losing the transaction is accepted rather than throwing.
                getSupportFragmentManager().beginTransaction().remove(mWelcomeFragment).commitAllowingStateLoss();
                mWelcomeFragment = null;
            }

            syncGioneeAccount();

            // Hiding the container is what makes isWelcomeHide true and enables the back key.
            findViewById(R.id.content_welcome).setVisibility(View.GONE);
            //更新统计进入应用次数
            SPUtil.setEnterCount(this, SPUtil.getEnterCount(this) + 1);
            mMainFragment = MainFragment.newInstance(MainFragment.newArgument(mDefaultTab,
                    mFrom, 200));
            // 200 is passed to the fragment's argument builder as given.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mMainFragment).commitAllowingStateLoss();
            //显示主页面
            mAdImage = (ImageView) findViewById(R.id.ad_iv);
            // The launch requests run only on the welcome path and only when the network is
            // allowed. Without the welcome screen, just the upgrade check can run, and only if
            // requested.
            if (mShowWelcome) {
                if (NetworkState.getInstance().isNetworkAllowed()) {
                    //开启新线程请求
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // These calls only start requests, so the work on this thread ends
                            // quickly; their results come back in callbacks.
                            checkSelfUpgrade();
                            checkHomeAd();
                            // Once the essential card has been closed, launch skips straight to
                            // the recommend check; otherwise the essential check chains into
                            // recommend itself.
                            if (!SPUtil.isEssentialCardClose(MainActivity.this)) {
                                checkEssential();
                            } else {
                                checkRecommend();
                            }
                        }
                    }).start();
                    DemonService.actionDemonService(this, "app_start");
                }
            } else {
                //检查自更新
                if (mCheckUpgrade) {
                    checkSelfUpgrade();
                }
            }
            // Registers for push only while no push id is stored; any exception from registration
            // is printed and swallowed so the main view still appears.
            if (TextUtils.isEmpty(SPUtil.getInstance(this).getGioneePushRid())) {
                try {
                    PushAgentFactory.getInstance(this).register();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super and the cancellations, so a callback that still arrives sees the
        // activity as destroyed.
        mIsDestroy = true;
        super.onDestroy();
        PlayLib.getInstance().destory();
        // Cancels all four request handles; the upgrade request may have been started again by
        // onNewIntent, and only the latest handle is kept.
        EasyHttp.cancelSubscription(mRequestEssential);
        EasyHttp.cancelSubscription(mRequestImageAd);
        EasyHttp.cancelSubscription(mRequestRecommend);
        EasyHttp.cancelSubscription(mRequestSelfUpgrade);
        GioneeAccountUtil.clear();
    }

    @Override
    public void onBackPressed() {
        // While the welcome screen is visible, the press is ignored entirely.
        if (isWelcomeHide()) {
            // The exit ad comes first, and the download reminders are tried only if it was not
            // shown. Either one consumes this press and is never tried again in this activity.
            if (!mIsShowExitDialog) {
                if (showExitAd()) {
                    mIsShowExitDialog = true;
                    return;
                } else if (checkDownloadTask()) {
                    mIsShowExitDialog = true;
                    return;
                }
            }
            // Double-press exit. With a last press at 10000 ms, a press at 11500 differs by 1500,
            // which is within 2000, so the activity closes. A press at 12500 differs by 2500, so
            // it only shows the toast again and becomes the new reference time.
            long time = System.currentTimeMillis();
            if (time - mLastBackTime > 2000) {
                mLastBackTime = time;
                MessageHelper.showToast(this, R.string.string_title_app_exit);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * The essential card is shown only the first time a non-empty list comes back. Later responses
     * deliver the card for one day after that first showing, then close it for good. Every path
     * that does not show the essential dialog falls through to checkRecommend.
     */
    private void checkEssential() {
        mRequestEssential = EasyHttp.post("essential").execute(new SimpleCallBack<BaseResult>() {
            @Override
            public void onError(ApiException e) {
                //请求失败则接着请求推荐
                checkRecommend();
                StatisticsLogger.debug(MainActivity.class, "request essential error: " + e);
            }

            @Override
            public void onSuccess(BaseResult baseResult) {
                // Only the first card of the response is used.
                List<CardInfo> cardList = baseResult.getCardList(false);
                if (cardList != null && cardList.size() > 0) {
                    mCardInfo = cardList.get(0);
                    if (mCardInfo != null) {
                        List<AppInfo> appList = mCardInfo.getAppList();
                        if (appList != null && appList.size() != 0) {
                            // Removes installed apps from the card's own list through the
                            // iterator, so the list read again below is the filtered one.
                            Iterator<AppInfo> iterator = appList.iterator();
                            while (iterator.hasNext()) {
                                AppInfo info = iterator.next();
                                if (ApkInstaller.isInstalledApk(MainActivity.this, info.getPackageName())) {
                                    iterator.remove();
                                }
                            }
                            // The first response with apps left after filtering shows the dialog.
                            // handleEssentialResponse then sets the shown flag, so this branch is
                            // not taken again.
                            if (!SPUtil.isShownEssential(MainActivity.this)) {
                                handleEssentialResponse(mCardInfo.getAppList());
                            } else {
                                //显示过，则接着请求推荐
                                checkRecommend();
                                long last = SPUtil.getEssentialCardShowTime(MainActivity.this);
                                long now = System.currentTimeMillis();
                                // Within 24 hours of the first showing, the card is handed to
                                // EssentialUtil. After that the card is marked closed, and
                                // showMainView goes straight to recommend on later launches.
                                if (now - last < DateUtils.DAY_IN_MILLIS) {
                                    EssentialUtil.getInstance(App.getInstance()).deliverCard(mCardInfo);
                                } else {
                                    SPUtil.setEssentialCardClose(MainActivity.this, true);
                                }
                            }
                        } else {
                            // An empty or missing app list, before or after filtering, also moves
                            // on to the recommend check.
                            checkRecommend();
                        }
                    } else {
                        checkRecommend();
                        StatisticsLogger.debug(MainActivity.class, "request essential cardInfo is null");
                    }
                } else {
                    checkRecommend();
                    StatisticsLogger.debug(MainActivity.class, "request essential cardList is empty");
                }
            }
        });
    }

    /**
     * Records the shown flag and show time before the dialog appears, so the dialog counts as
     * shown even if it is closed at once. Up to the first 9 apps are shown, and the skip button
     * delivers the same card that onSuccess stored.
     */
    private void handleEssentialResponse(List<AppInfo> appList) {
        if (!isFinishing() && !mIsDestroy) {
            // A list that was empty after filtering still falls back to the recommend check rather
            // than showing an empty dialog.
            if (appList == null || appList.size() == 0) {
                checkRecommend();
                return;
            }
            SPUtil.setShownEssential(this, true);
            SPUtil.setEssentialCardShowTime(this);

            // Takes at most 9 entries in list order: a 12-app list yields its first 9, and a 4-app
            // list yields all 4.
            List<AppInfo> childList = new ArrayList<>(9);
            for (AppInfo info : appList) {
                childList.add(info);
                if (childList.size() >= 9) {
                    break;
                }
            }
            if (childList.size() > 0) {
                final EssentialDialog essentialDialog = new EssentialDialog(this, childList, mType,
                        1502);
                essentialDialog.show();
                mHomeDialogShowed = true;
                essentialDialog.setSkipTv(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EssentialUtil.getInstance(App.getInstance()).deliverCard(mCardInfo);
                        essentialDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Requests recommendations at most once every three days and shows the image ad dialog in all
     * other cases. A last time 2 days ago takes the ad path directly; 4 days ago sends the
     * request. The ad still appears only if the image ad response has already set
     * mShouldShowAdDialog.
     */
    private void checkRecommend() {
        long last = SPUtil.getInstance(getApplicationContext()).getLastHomeRecommendTime();
        long now = System.currentTimeMillis();
        // last is 0 when nothing is stored, so the difference is large and the request is sent.
        if (now - last < DateUtils.DAY_IN_MILLIS * 3) {
            //显示广告
            showHomeAdDialog();
        } else {
            // Sends the list from SystemUtil.getNeedUpdateApp as a string parameter along with the
            // request.
            mRequestRecommend = EasyHttp.post("homeRecommend")
                    .params(RequestParams.PARAMS_APP_LIST, SystemUtil.getNeedUpdateApp(getApplicationContext()).toString())
                    .execute(new SimpleCallBack<BaseResult>() {
                        @Override
                        public void onError(ApiException e) {
                            showHomeAdDialog();
                            StatisticsLogger.debug(MainActivity.class, "request recommend error: " + e);
                        }

                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            // As with essential, only the first card is used; a missing card or an
                            // empty list falls back to the ad dialog.
                            List<CardInfo> cardList = baseResult.getCardList(false);
                            if (cardList != null && cardList.size() > 0) {
                                CardInfo cardInfo = cardList.get(0);
                                if (cardInfo != null) {
                                    handleRecommendResponse(cardInfo.getAppList());
                                } else {
                                    showHomeAdDialog();
                                    StatisticsLogger.debug(MainActivity.class, "request recommend " +
                                            "cardInfo is null");
                                }
                            } else {
                                showHomeAdDialog();
                                StatisticsLogger.debug(MainActivity.class, "request recommend cardList " +
                                        "is empty");
                            }
                        }
                    });
        }
    }

    /**
     * Shows the recommend dialog only while the main fragment is on position 0. Any other position
     * drops the result without falling back to the ad. It uses up to 9 apps that are not
     * installed, and starts the three-day wait only when a dialog is actually shown.
     */
    private void handleRecommendResponse(List<AppInfo> appList) {
        if (!isFinishing() && !mIsDestroy) {
            if (mMainFragment.getCurrentPosition() != 0) {
                return;
            }
            // Only a null or empty list from the server falls back to the ad. A list in which
            // every app is already installed ends here with no dialog at all.
            if (appList == null || appList.size() == 0) {
                //对于推荐内容为null的情况，直接显示广告。
                showHomeAdDialog();
                return;
            }
            List<AppInfo> childList = new ArrayList<>(9);
            // Installed apps are skipped before counting, so the 9-item cap applies to uninstalled
            // apps only.
            for (AppInfo info : appList) {
                if (!ApkInstaller.isInstalledApk(this, info.getPackageName())) {
                    childList.add(info);
                    if (childList.size() >= 9) {
                        break;
                    }
                }
            }
            //展示必备推荐
            if (childList.size() > 0) {
                SPUtil.getInstance(getApplicationContext()).setLastHomeRecommendTime();
                EssentialDialog essentialDialog = new EssentialDialog(this, childList, mType,
                        1517);
                essentialDialog.show();
                mHomeDialogShowed = true;
            }
        }
    }

    /**
     * Fetches the home image ad and decides both whether the corner image is visible and whether
     * the ad may also pop up as a dialog. The popup is allowed once per calendar day, and not at
     * all after the user has clicked this ad.
     */
    private void checkHomeAd() {
        if (NetworkState.getInstance().isNetworkAllowed()) {
            mRequestImageAd = EasyHttp.post("homeImageAd")
                    .params(RequestParams.PARAMS_APP_LIST, SystemUtil.getNeedUpdateApp(getApplicationContext()).toString())
                    .execute(new SimpleCallBack<BaseResult>() {
                        @Override
                        public void onError(ApiException e) {
                            //请求失败，将不会显示广告
                            StatisticsLogger.debug(MainActivity.class, "request imageAd error: " + e);
                        }

                        @Override
                        public void onSuccess(BaseResult baseResult) {
                            // Uses the two-flag variant of getCardList, unlike the essential and
                            // recommend requests.
                            List<CardInfo> cardList = baseResult.getCardList(false, false);
                            if (cardList != null && cardList.size() > 0) {
                                mAdCardInfo = cardList.get(0);
                                // The image is shown as soon as a card arrives; the click state
                                // checks below may hide it again.
                                mAdImage.setVisibility(View.VISIBLE);
                                mAdImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        List<AppInfo> list = mAdCardInfo.getAppList();
                                        if (list != null && list.size() != 0) {
                                            AppInfo appInfo = list.get(0);
                                            if (appInfo != null) {
                                                ItemClickHelper.handleBeanClick(mAdImage, appInfo,
                                                        200,
                                                        1519);
                                                mAdImage.setVisibility(View.GONE);
                                                SPUtil.setHomeAdClick(MainActivity.this, true);
                                                SPUtil.setLastImageAdTime(MainActivity.this);
                                            }
                                        }
                                    }
                                });
                                // The icon is preferred; the banner is used only when there is no
                                // icon. Both are loaded with a corner radius of 6.
                                if (!TextUtils.isEmpty(mAdCardInfo.getIcon())) {
                                    ImageLoadUtil.getInstance(MainActivity.this).loadImageRound(mAdCardInfo.getIcon(),
                                            mAdImage, 6);
                                } else if (!TextUtils.isEmpty(mAdCardInfo.getBannerUrl())) {
                                    ImageLoadUtil.getInstance(MainActivity.this).loadImageRound(mAdCardInfo.getBannerUrl(),
                                            mAdImage, 6);
                                }
                                // A new ad id resets the clicked flag, so each new ad gets its own
                                // chance to be shown and clicked.
                                if (!mAdCardInfo.getId().equals(SPUtil.getHomeAdId(MainActivity.this))) {
                                    SPUtil.setHomeAdId(MainActivity.this, mAdCardInfo.getId());
                                    SPUtil.setHomeAdClick(MainActivity.this, false);
                                }
                                // When the ad is not clicked and was already shown today, neither
                                // branch runs; the flag keeps its earlier value, false after
                                // onCreate.
                                if (!SPUtil.isHomeAdClick(MainActivity.this)) {
                                    if (!isSameDate(SPUtil.getLastImageAdTime(MainActivity.this))) {
                                        mShouldShowAdDialog = true;
                                        mAdImage.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mShouldShowAdDialog = false;
                                    mAdImage.setVisibility(View.GONE);
                                }
                            } else {
                                mShouldShowAdDialog = false;
                                StatisticsLogger.debug(MainActivity.class, "request imageAd cardList is"
                                        + " empty");
                            }
                        }
                    });
        }
    }

    /**
     * State 0 restores the image, unless the ad was clicked or no ad card has arrived yet; any
     * other state hides it. mAdImage must already be set by showMainView.
     */
    public void setAdImageVisibility(int state) {
        if (state == 0) {
            if (SPUtil.isHomeAdClick(MainActivity.this)) {
                mAdImage.setVisibility(View.GONE);
            } else if (mAdCardInfo != null) {
                mAdImage.setVisibility(View.VISIBLE);
            }
        } else {
            if (mAdImage.getVisibility() == View.VISIBLE) {
                mAdImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sends the package name and installed version code. A failure clears the stored
     * update-available flag; a response is handled by handleSelfUpdateResponse.
     */
    private void checkSelfUpgrade() {
        mRequestSelfUpgrade = EasyHttp.post("upgrade")
                .params("packageName", getPackageName())
                .params("versionCode", String.valueOf(SystemUtil.getAppVersionCode(this))).execute(new SimpleCallBack<UpgradeInfo>() {
                    @Override
                    public void onError(ApiException e) {
                        StatisticsLogger.debug(MainActivity.class, "request upgrade error: " + e);
                        SPUtil.getInstance(MainActivity.this).setHaveSelfUpdate(false);
                    }

                    @Override
                    public void onSuccess(UpgradeInfo upgradeInfo) {
                        handleSelfUpdateResponse(upgradeInfo);
                    }
                });
    }

    /**
     * Runs on the UI thread, because callers include request callbacks. It shows the ad only when
     * no essential or recommend dialog was shown and the image ad response allowed a popup.
     */
    private void showHomeAdDialog() {
        if (!mHomeDialogShowed && mShouldShowAdDialog) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdImage.setVisibility(View.GONE);
                    final List<AppInfo> list = mAdCardInfo.getAppList();
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    AppInfo info = list.get(0);
                    if (info != null) {
                        // When the operation is missing or of type 9, an unfinished download
                        // (state below 5) for the same package and version code suppresses the
                        // dialog.
                        if (info.getOperation() == null
                                || info.getOperation().getType() == 9) {
                            //存在未完成的下载任务时不显示
                            List<DownloadTask> taskList = DownloadTask.getDownloadTask(MainActivity.this,
                                    info.getPackageName(), info.getVersionCode());
                            if (taskList != null) {
                                for (DownloadTask task : taskList) {
                                    if (task != null && task.state < 5) {
                                        return;
                                    }
                                }
                            }
                        }
                        // The card banner, when present, overrides the app's own banner for the
                        // dialog.
                        if (!TextUtils.isEmpty(mAdCardInfo.getBannerUrl())) {
                            info.setBannerUrl(mAdCardInfo.getBannerUrl());
                        }
                        // Stamps today before showing, so checkHomeAd will not allow another popup
                        // on the same calendar day.
                        SPUtil.setLastImageAdTime(MainActivity.this);
                        final ImageAdDialog imageAdDialog = new ImageAdDialog(MainActivity.this,
                                info, mType, 1518);
                        imageAdDialog.show();
                        imageAdDialog.setCloseButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing the popup brings the corner image back, so the ad stays
                                // reachable.
                                mAdImage.setVisibility(View.VISIBLE);
                                imageAdDialog.dismiss();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Handles only a server version code above the installed one. It clears older self-downloads,
     * backs off while a self-download is unfinished, then records the update and shows the upgrade
     * dialog.
     */
    private void handleSelfUpdateResponse(UpgradeInfo updateInfo) {
        if (!isFinishing() && !mIsDestroy) {
            if (updateInfo == null) {
                return;
            }
            // An offered code equal to or lower than the installed one clears the update flag.
            // Only a higher code continues into the update branch.
            if (updateInfo.getVersionCode() <= SystemUtil.getAppVersionCode(this)) {
                SPUtil.getInstance(this).setHaveSelfUpdate(false);
            } else {
                // Passes the offered code minus one, so an offer of 120 passes 119 to
                // deleteLowVersion.
                DownloadTask.deleteLowVersion(this, getPackageName(), (updateInfo.getVersionCode() - 1));
                List<DownloadTask> taskList = DownloadTask.getDownloadTask(this, getPackageName());
                if (taskList != null) {
                    for (DownloadTask task : taskList) {
                        // Any task for this package with a state below 5 ends the method before
                        // the update flag is set or the dialog is shown.
                        if (task != null && task.state < 5) {
                            return;
                        }
                    }
                }
                SPUtil.getInstance(this).setHaveSelfUpdate(true);
                // The version and title saved here are read back by checkDownloadTask to label the
                // exit install dialog.
                SPUtil.getInstance(this).save("version", updateInfo.getVersion());
                SPUtil.getInstance(this).save("clientName", updateInfo.getTitle());
                // Copies the upgrade fields into an AppInfo, because UpdateDialog takes an
                // AppInfo. The package name is this app's own.
                AppInfo info = new AppInfo();
                info.setAppId(updateInfo.getAppId());
                info.setDetailId(updateInfo.getDetailId());
                info.setTitle(updateInfo.getTitle());
                info.setPackageName(getPackageName());
                info.setVersion(updateInfo.getVersion());
                info.setVersionCode(updateInfo.getVersionCode());
                info.setDownloadUrl(updateInfo.getDownloadUrl());
                info.setDownType(updateInfo.getUpdateType());
                info.setApkSize(updateInfo.getApkSize());
                info.setMd5(updateInfo.getMd5());
                info.setCrc32(updateInfo.getCrc32());
                info.setLongDesc(updateInfo.getLongDesc());
                info.setShortDesc(updateInfo.getShortDesc());
                info.setIsDownload(1);
                if (mUpgradeDialog == null) {
                    mUpgradeDialog = new UpdateDialog(this, info, mType,
                            1501);
                }
                if (!mUpgradeDialog.isShowing()) {
                    mUpgradeDialog.show();
                }
            }
        }
    }

    /**
     * Shows at most one exit ad per 24 hours and needs the network. The item comes from
     * ExitAdContent and is skipped while any of its downloads is unfinished. Returns true only
     * when the dialog was shown, which makes onBackPressed consume the press.
     */
    private boolean showExitAd() {
        boolean hasExitAd = false;
        if (!NetworkState.getInstance().isNetworkAllowed()) {
            return false;
        }
        long lastTime = SPUtil.getInstance(getApplicationContext()).getLastShowGetExitAdInfoTime();
        long now = System.currentTimeMillis();
        if (now - lastTime < DateUtils.DAY_IN_MILLIS) {
            return false;
        }
        final AppInfo info = ExitAdContent.getItem(getApplicationContext());
        if (info == null) {
            return false;
        }
        List<DownloadTask> taskList = DownloadTask.getDownloadTask(this, info.getPackageName());
        if (taskList != null) {
            for (DownloadTask task : taskList) {
                if (task != null && task.state < 5) {
                    return false;
                }
            }
        }
        // For a missing operation or type 9, the ad is shown only if the app is not installed; any
        // other operation type is shown regardless of install state.
        if (info.getOperation() == null || info.getOperation().getType() == 9) {
            if (!ApkInstaller.isInstalledApk(this, info.getPackageName())) {
                // Records the time before showing, and updates the item afterwards by its app id.
                SPUtil.getInstance(getApplicationContext()).setLastShowGetExitAdInfoTime();
                hasExitAd = true;
                new ExitAdDialog(this, 1503, mType, info).createDialog().show();
                ExitAdContent.updateItem(getApplicationContext(), info.getAppId());
            }
        } else {
            SPUtil.getInstance(getApplicationContext()).setLastShowGetExitAdInfoTime();
            hasExitAd = true;
            new ExitAdDialog(this, 1503, mType, info).createDialog().show();
            ExitAdContent.updateItem(getApplicationContext(), info.getAppId());
        }

        return hasExitAd;
    }

    /**
     * Tries three reminders in order, each at most once per calendar day, and stops after the
     * first one shown. They are: a downloaded self-update waiting to install, other finished but
     * uninstalled downloads, and downloads still in progress. Each dialog's stored time is saved
     * only when that dialog is shown.
     */
    private boolean checkDownloadTask() {
        boolean needDialog = false;
        // A stored time of 0, the default, is never the same date, so a reminder that was never
        // shown is eligible.
        if (!isSameDate(SPUtil.getInstance(this).getLong("main_presenter_last_hint_time_update_install", 0l))) {
            // A state-6 task for this package counts as a pending self-update only when its
            // version code beats the installed one; an older or equal task is deleted instead.
            DownloadTask downloadTask = DownloadTask.getDownloadTaskByState(this, 6, getPackageName());
            if (downloadTask != null) {
                if (downloadTask.versionCode > SystemUtil.getAppVersionCode(this)) {
                    // Builds the title from the name and version saved by
                    // handleSelfUpdateResponse, with empty strings when those were never saved.
                    String clientName = SPUtil.getInstance(this).get("clientName", "").toString()
                            + " " + SPUtil.getInstance(this).get("version", "").toString();
                    showExitUpdateDialog(clientName, downloadTask);
                    needDialog = true;
                    SPUtil.getInstance(this).save("main_presenter_last_hint_time_update_install", System.currentTimeMillis());
                } else {
                    DownloadTask.deleteDownloadTask(this, downloadTask);
                }
            }
        }
        if (!needDialog && !isSameDate(SPUtil.getInstance(this).getLong("main_presenter_last_hint_time_install", 0l))) {
            ArrayList<DownloadTask> taskList = DownloadTask.getNoSelfNoHideAllFinishedTasks(this);
            if (taskList != null && taskList.size() > 0) {
                showExitInstallDialog(generateInstallHint(taskList), taskList);
                SPUtil.getInstance(this).save("main_presenter_last_hint_time_install", System.currentTimeMillis());
                needDialog = true;
            }
        }

        if (!needDialog && !isSameDate(SPUtil.getInstance(this).getLong("main_presenter_last_hint_time_download", 0l))) {
            ArrayList<DownloadTask> taskList = DownloadTask.getNoHideAllDownloadingTasks(this);
            if (taskList != null && taskList.size() > 0) {
                showExitDownloadDialog(generateDownloadHint(taskList));
                SPUtil.getInstance(this).save("main_presenter_last_hint_time_download", System.currentTimeMillis());
                needDialog = true;
            }
        }
        return needDialog;
    }

    /**
     * Installing starts the install of the downloaded package, while the exit button finishes the
     * activity. The open is logged with the task's ids.
     */
    private void showExitUpdateDialog(String newName, final DownloadTask downloadTask) {
        new CustomDialog(this, newName, getString(R.string
                .string_client_uninstalled_before_exit), R.string.string_install,
                R.string.string_exit, false, new OnDialogListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSure() {
                ApkInstaller.installApk(MainActivity.this, downloadTask);
            }
        }).createDialog().show();
        AppLogUtil.addOpenViewLog(this, 1504, mType, downloadTask
                .getDownGameId(), downloadTask.getDownsId(), downloadTask.getDownSubjectId());
    }

    private void showExitInstallDialog(String tip, final ArrayList<DownloadTask> list) {
        new CustomDialog(this, getString(R.string.string_hint_install), tip,
                R.string.string_install, R.string.string_exit, false,
                new OnDialogListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    @Override
                    public void onSure() {
                        // One finished task is installed directly; two or more open the download
                        // list.
                        if (list.size() == 1) {
                            ApkInstaller.installApk(MainActivity.this, list.get(0));
                        } else {
                            DownloadActivity.action(MainActivity.this, DownloadActivity.class, 503, 1505);
                        }
                    }
                }).createDialog().show();
        AppLogUtil.addOpenViewLog(this, 1505, mType);
    }

    private void showExitDownloadDialog(String tip) {
        new CustomDialog(this, getString(R.string.string_hint_download), tip,
                R.string.string_continue_download, R.string.string_exit, false,
                new OnDialogListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }

                    // The continue action runs no code here.
                    @Override
                    public void onSure() {
                    }
                }).createDialog().show();
        AppLogUtil.addOpenViewLog(this, 1506, mType);
    }

    /**
     * Compares year, month and day in the default Calendar time zone. A time of 0 or less always
     * counts as a different date, so an unset stored time never suppresses a reminder.
     */
    private boolean isSameDate(long time) {
        boolean isSameDay = false;
        if (time > 0) {
            Calendar current = Calendar.getInstance();
            int currentYear = current.get(Calendar.YEAR);
            int currentMonth = current.get(Calendar.MONTH);
            int currentDay = current.get(Calendar.DAY_OF_MONTH);

            // The current date parts are read before the same Calendar is moved to the given time,
            // so one instance serves both sides.
            current.setTimeInMillis(time);
            if (currentYear == current.get(Calendar.YEAR) && currentMonth == current.get(Calendar
                    .MONTH) && currentDay == current.get(Calendar.DAY_OF_MONTH)) {
                isSameDay = true;
            }
        }
        return isSameDay;
    }

    /**
     * One task shows its title in the hint; more show only the count, so three tasks produce a
     * hint built from "3".
     */
    private String generateInstallHint(ArrayList<DownloadTask> list) {
        String hint;
        hint = list.size() == 1 ? getString(R.string.string_have_uninstalled_game_apk,
                list.get(0).getDownTitle()) : getString(R.string
                .string_have_many_uninstalled_game_apk, String.valueOf(list.size()));
        return hint;
    }

    /**
     * Follows the same rule as generateInstallHint, using the strings for downloads in progress.
     */
    private String generateDownloadHint(ArrayList<DownloadTask> list) {
        String hint;
        hint = list.size() == 1 ? getString(R.string.string_have_downloading_task,
                list.get(0).getDownTitle()) : getString(R.string.string_have_many_downloading_task,
                String.valueOf(list.size()));
        return hint;
    }
}
