/*
 * Shows a welcome screen that posts a "hello" request for one ad while a 4-second wait timer runs.
 * If the timer ends first, timedOut is set, the main view is opened and any later response is
 * dropped. If a usable ad arrives first, the timer is cancelled, the banner is drawn with its
 * AppInfo as the image tag, and a 5-second skip countdown ticks on the shared handler until it
 * opens the main view. Tapping the banner handles the ad and then leaves; tapping skip leaves
 * right away.
 */
package com.evbeto.appmarket.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.download.download.DownloadTask;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.util.ImageLoadUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.MainActivity;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.BaseResult;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.ClickOperation;
import com.evbeto.appmarket.delegate.ITimerListener;
import com.evbeto.appmarket.helper.ItemClickHelper;
import com.evbeto.appmarket.helper.ListenerCountDownTimer;
import com.evbeto.appmarket.util.DeviceInfoUtils;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class WelcomeFragment extends BaseFragment implements View.OnClickListener {

    private ImageView welcomeImage;
    private ImageView playImage;
    private int fromSource;


    /**
     * Seconds the wait timer gives the ad to load; startTimer multiplies this by 1000 to get
     * milliseconds.
     */
    private static final int WAIT = 4;
    /**
     * Handle of the ad request, kept so onDestroy can pass it to EasyHttp.cancelSubscription.
     */
    private Disposable requestSubscription;
    private ListenerCountDownTimer countDownTimer;
    private boolean timedOut = false; // 找cp数据是否超时，超时以后，直接跳过
    private boolean adLoaded = false; // 是否已经加载到了广告

    private TextView timerText;
    /**
     * Skip countdown in milliseconds: set to 5000 when an ad shows, lowered by 1000 per tick, and
     * displayed as whole seconds.
     */
    private long remainingMillis;
    private View skipLayout;
    /**
     * Page id used by getPageType and the log calls; it is 0 until initViews sets it to 102.
     */
    private int pageId2;

    @Override
    public void onConnectionStateChanged(int state, boolean isNetChanged, boolean isManualModeChanged) {

    }

    @Override
    protected void onConnectionStateApplied(int state, boolean isNetChanged, boolean isManualModeChanged) {

    }

    /**
     * Builds the arguments for newInstance; loadArguments reads the same "from" key back into
     * fromSource.
     */
    public static Bundle newArgument(int from) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        return bundle;
    }

    public static WelcomeFragment newInstance(Bundle bundle) {
        WelcomeFragment fragment = new WelcomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read first because initViews passes fromSource to the open-view log, and
        // later the ad log and click handling read it too.
        loadArguments();
        initViews();
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 0; with no bundle at all, fromSource keeps its default of 0.
            fromSource = bundle.getInt("from", 0);
        }
    }

    private void initViews() {
        welcomeImage = (ImageView) getView().findViewById(R.id.welcome_img);
        playImage = (ImageView) getView().findViewById(R.id.welcome_play_img);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) welcomeImage.getLayoutParams();
        // Multiplying before dividing keeps the integer result: a 1920-pixel screen gives 1650 and
        // a 1280-pixel screen gives 1100, while 1650 / 1920 alone would be 0.
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 1650 / 1920;
        welcomeImage.setLayoutParams(layoutParams);

        // Image taps do nothing until an ad has set the tag; see handleAdClick.
        welcomeImage.setOnClickListener(this);

        TextView versionText = (TextView) getView().findViewById(R.id.app_version);
        versionText.setText(DeviceInfoUtils.getAppVersion());

        timerText = (TextView) getView().findViewById(R.id.timer);

        this.skipLayout = getView().findViewById(R.id.layout_skip);
        skipLayout.setOnClickListener(this);
        this.pageId2 = 102;
        // The request and its wait timer start here, so the 4-second limit is counted from view
        // setup.
        loadWelcomeData();
        AppLogUtil.addOpenViewLog(getContext(), pageId2, fromSource);
    }

    @Override
    public int getPageType() {
        return pageId2;
    }

    // 读取需要展示的图片
    private void loadWelcomeData() {
        // This callback may run before or after the wait timer ends; the shared timedOut and
        // adLoaded flags decide which path wins.
        requestSubscription = EasyHttp.post("hello").execute(new SimpleCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult t) {
                handleCardResult(t);
            }

            @Override
            public void onError(ApiException e) {
                // Errors are only logged; the wait timer, which is still running, is what moves
                // the user on.
                StatisticsLogger.info(getClass(), "load data error: " + e);
            }

            public void handleCardResult(BaseResult baseResult) {
                // If the wait timer has already sent the user to the main view, a late ad is
                // ignored.
                if (timedOut) {
                    StatisticsLogger.info(getClass(), "load data time out");
                    return;
                }

                List<CardInfo> cardList = baseResult.getCardList(false, false);
                // Each empty or null step returns without setting adLoaded, so the wait timer
                // still ends the welcome screen after 4 seconds.
                if (cardList == null || cardList.size() == 0) {
                    return;
                }
                CardInfo cardInfo = cardList.get(0);
                if (cardInfo == null || cardInfo.getAppList() == null || cardInfo.getAppList().size() == 0) {
                    return;
                }
                AppInfo appInfo = cardInfo.getAppList().get(0);
                if (appInfo == null) {
                    return;
                }

                // From here the 4-second limit no longer applies: the timer is cancelled and the
                // screen stays up for the skip countdown instead.
                adLoaded = true;
                cancelTimer();
                // A detached fragment cannot use its resources, so drawing stops here, but only
                // after the timer has been cancelled.
                if (!isAdded()) return;
                ImageLoadUtil.getInstance(getContext()).loadImage(cardInfo.getBannerUrl(), welcomeImage);
                // handleAdClick reads this tag back, so the AppInfo has to be stored before a tap
                // can do anything.
                welcomeImage.setTag(appInfo);
                // Operation type 3 shows the play overlay; any other type, or no operation at all,
                // hides it.
                if (appInfo.getOperation() != null && appInfo.getOperation().getType() == 3) {
                    playImage.setVisibility(View.VISIBLE);
                } else {
                    playImage.setVisibility(View.GONE);
                }

                skipLayout.setVisibility(View.VISIBLE);
                // Trace: 5000 shows 5, each tick removes 1000, and at 0 the text shows 0 and
                // jumpToMain runs, about 5 seconds after the ad appears.
                remainingMillis = 5 * 1000; // 重置时间
                updateCountdown();

                AppLogUtil.addAdShownViewLog(getContext(), pageId2, fromSource, appInfo.getAppId(), appInfo.getDetailId(), "-1",
                        appInfo.getCardId(), "0", appInfo.getPackageName(), appInfo.getSourceType());
            }
        });
        // Started right after the request is queued, so the callback and the timer race each
        // other.
        startTimer();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.welcome_img:
                handleAdClick(view);
                break;
            case R.id.layout_skip:
                jumpToMain();
                break;
            default:
                break;
        }
    }

    private void handleAdClick(View view) {
        // 跳转详情页
        Object tag = view.getTag();
        // Before an ad loads, the tag is null, so the tap is ignored and the screen stays.
        if ( tag instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) tag;
            ClickOperation operation = appInfo.getOperation();
            // With no operation, the tap is dropped and the screen is not left.
            if (operation == null) return;
            // 下载类型：已有未结束的下载任务时不再重复处理点击
            if (operation.getType() == 9) {
                boolean isDownloading = false;
                ArrayList<DownloadTask> taskList = DownloadTask.getDownloadTask(activity, appInfo.getPackageName(), appInfo.getVersionCode());
                if (taskList != null) {
                    for (DownloadTask task : taskList) {
                        // Any non-null task with a state below 5 blocks the click; a null list, or
                        // only tasks at 5 or above, lets it through.
                        if (task != null && task.state < 5) {
                            isDownloading = true;
                            break;
                        }
                    }
                }
                if (!isDownloading) {
                    ItemClickHelper.handleBeanClick(view, appInfo, fromSource, pageId2);
                }
            } else {
                ItemClickHelper.handleBeanClick(view, appInfo, fromSource, pageId2);
            }
            // The screen is left whether or not the click was passed on.
            jumpToMain();
        }
    }

    final void jumpToMain() {
        if (activity instanceof MainActivity) {
            // 有handler时放到下一次事件处理再进入主界面
            if (null != handler) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) activity).showMainView();
                    }
                });
            } else {
                ((MainActivity) activity).showMainView();
            }
        }
    }

    /**
     * Listener for the 4-second wait timer created in startTimer.
     */
    private class SkipTimerListener implements ITimerListener {

        @Override
        public void onTimerStart(long time) {
            StatisticsLogger.info(getClass(), "wait onTimerStart");
        }

        @Override
        public void onTimerEnd() {
            StatisticsLogger.info(getClass(), "wait onTimerEnd");
            if (!adLoaded) {
                // Set before leaving so that handleCardResult ignores an ad that arrives
                // afterwards.
                timedOut = true;
                jumpToMain();
            }
        }
    }

    private void startTimer() {
        // The null check stops a second call from starting another timer; cancelTimer clears the
        // field so a new one could be made.
        if (countDownTimer == null) {
            countDownTimer = new ListenerCountDownTimer(new SkipTimerListener(), WAIT * 1000);
            countDownTimer.start();
        }
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void updateCountdown() {
        // Shows whole seconds and schedules the next tick; when the count reaches 0 it stops
        // ticking and leaves the screen.
        if (isAdded()) {
            timerText.setText(getResources().getString(R.string.string_skip_timer, remainingMillis / 1000));
            // Without a handler, the time is shown once and never counts down.
            if (handler == null) return;
            if (remainingMillis > 0) {
                // Removing first keeps at most one tick pending, so repeated calls do not speed up
                // the countdown.
                handler.removeCallbacks(tickRunnable);
                handler.postDelayed(tickRunnable, 1000);
            } else {
                handler.removeCallbacks(tickRunnable);
                jumpToMain();
            }
        }
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            remainingMillis = remainingMillis - 1000;
            updateCountdown();
        }
    };

    @Override
    protected void dispatchMessage(Message msg) {

    }

    @Override
    public int getFirstVisiblePosition() {
        return -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the wait timer so that it cannot call jumpToMain once the view is gone.
        cancelTimer();
    }

    @Override
    public void onContainerReady(ViewGroup container) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EasyHttp.cancelSubscription(requestSubscription);
    }
}
