/*
 * Shows one app's detail page. A static starter puts an AppInfo and options into the intent, and
 * initParam reads them back. onCreate builds the header, can fly a floating icon from the tapped
 * spot into the header icon, and then calls requestData. A successful detail request fills the
 * header and the video list, and puts an AppDetailFragment into the content frame. isAnimatorEnd
 * is shared state: it stays false until the entrance animation finishes or is skipped, and every
 * close path and the scroll view's touch handling wait for it. Download progress callbacks go
 * through DownloadHandler, which redraws the two download buttons.
 */
package com.evbeto.appmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.cloud.PlayLib;
import com.sdk.cloud.delegate.DownloadListener;
import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.download.install.DownloadHelper;
import com.sdk.lib.log.statistics.StatisticsLogger;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.LayoutManager.WrapLinearLayoutManager;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.MajorRecyclerAdapter;
import com.evbeto.appmarket.animation.AnimationUtil;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.VideoInfo;
import com.evbeto.appmarket.fragment.AppDetailFragment;
import com.evbeto.appmarket.fragment.BaseFragment;
import com.evbeto.appmarket.helper.LoadViewHelper;
import com.evbeto.appmarket.ui.widgets.ClassifyTextView;
import com.evbeto.appmarket.util.CardConverter;
import com.evbeto.appmarket.view.LoadView;
import com.evbeto.appmarket.widget.MScrollView;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Acts as its own click listener, download listener, animation helper (setLayout and
 * onAnimatorEnd) and load view retry listener, so all of these callbacks act on the same fields.
 */
public class AppDetailActivity extends BaseActivity implements View.OnClickListener, DownloadListener, AnimationUtil.IAnimationHelper, LoadView.OnRefreshLoadListener {

    /**
     * Intent extra key for the entrance animation flag. initParam reads only "defaultTab",
     * "appInfo" and this key, so the starter must write them under exactly these names.
     */
    private static final String IS_NEED_ANIM = "isNeedAnim";

    protected LoadView mLoadView;

    private View mRecyclerLayout;
    private RecyclerView mRecyclerView;

    /**
     * Last screen view height seen by the global layout listener. It starts at 0, so the first
     * layout after the animation ends always counts as a change.
     */
    private int mOldDecorViewHeight = 0;
    private AppBarLayout mAppBarLayout;
    private View mScreenView;
    private ImageView mAppIcon, mFloatingIcon;
    private TextView mAppNameTv, mAppSizeTv, mAppDownloadCountTv, mAppPlayCountTv, mActionBarTitleTv,
            mTopDownloadTv, mTopPlayTv, mAppDownloadTv, mPlayTv;

    /**
     * Set to true only when setupHeaderView fills the header. If X and Y are both negative it
     * stays false, and the entrance animation is skipped.
     */
    boolean setup = false;                  // 标记头布局初始化标志
    private boolean isNeedAnim = false;
    private RelativeLayout mPanelRL;
    private LinearLayout mClassifyLayout;
    private MScrollView mScrollView;
    private View mContent;
    private LinearLayout.LayoutParams mClassifyLayoutParams;
    private FrameLayout mFrameLayout;

    /**
     * Created along with the activity, so its messages run on the thread that built the activity.
     */
    private DownloadHandler mDownloadHandler = new DownloadHandler();
    /**
     * Becomes true only in initVideoListView. Until then, computeFinish ignores every close
     * request and the global layout listener does not resize the frame.
     */
    private boolean isAnimatorEnd = false;

    /**
     * Holds the subscription of the latest detail request so that onDestroy can cancel it.
     */
    private Disposable mDisposable;

    private int mDefaultTab;

    /**
     * Starts as the launch copy from the intent and is replaced by the server copy after a
     * successful request. Click handling and download updates read whichever copy is current.
     */
    private AppInfo mAppInfo;
    AppDetailFragment mFragment;


    public static void actionAppDetailActivity(Context context, int from, int type, int defaultTab,
                                               AppInfo appInfo, boolean isNeedAnim) {
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this page.
        Intent intent = new Intent(context, AppDetailActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("defaultTab", defaultTab);
        intent.putExtra("appInfo", appInfo);
        intent.putExtra(IS_NEED_ANIM, isNeedAnim);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void initParam(@NonNull Intent intent) {
        mDefaultTab = intent.getIntExtra("defaultTab", 0);
        // onCreate and initView call methods on mAppInfo without a null check, so the caller must
        // always supply the "appInfo" extra.
        mAppInfo = (AppInfo) intent.getSerializableExtra("appInfo");
        isNeedAnim = intent.getBooleanExtra(IS_NEED_ANIM, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the window goes fullscreen. This is also why setupViewHeight
        // subtracts the status bar only in some cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 当前页面不需要上滑关闭功能
        setSwipeBackEnable(false);
        setContentView(R.layout.activity_app_detail_layout);
        initView();
        // The open-view log uses the launch AppInfo, because the detail request has not been made
        // yet.
        AppLogUtil.addOpenViewLog(this, mType, mFrom, mAppInfo.getAppId(), mAppInfo.getCardId());
    }

    @Override
    protected BaseFragment getFragment() {
        return mFragment;
    }

    private void initView() {
        // Layout params shared by every tag view: wrap width, full height, a 1px top margin and a
        // 10dp right margin.
        mClassifyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mClassifyLayoutParams.setMargins(0, 1, UiUtil.dip2px(this, 10), 0);

        mLoadView = findViewById(R.id.loadview);
        LoadViewHelper.initLoadView(mLoadView);

        mAppBarLayout = findViewById(R.id.appbar);
        // INVISIBLE rather than GONE keeps the app bar measured, and setupViewHeight subtracts
        // that measured height.
        mAppBarLayout.setVisibility(View.INVISIBLE);
        Toolbar toolbar = findViewById(R.id.toolbar);

        mActionBarTitleTv = findViewById(R.id.action_bar_title);
        // 返回
        findViewById(R.id.action_back).setOnClickListener(this);
        // toolbar下载按钮
        mTopDownloadTv = findViewById(R.id.top_download);
        mTopDownloadTv.setVisibility(View.VISIBLE);
        mTopDownloadTv.setOnClickListener(this);
        // 分类
        mClassifyLayout = findViewById(R.id.classify_layout);
        // fragment父布局
        mScrollView = findViewById(R.id.nested_scrollview);
        mScrollView.setParent(this);
        // Touch stays off until initVideoListView turns it on, so the user cannot scroll during
        // the entrance animation.
        mScrollView.setEnableTouch(false);
        mScrollView.setOnHeaderScrollListener(new MScrollView.OnHeaderScrollListener() {
            @Override
            public void onScrollEnough() {
                // Scrolling the header far enough asks the page to close, but computeFinish does
                // nothing until the animation has ended.
                computeFinish();
            }
        });
        // 头布局顶部透明布局,封住fragment内容，并响应关闭点击
        findViewById(R.id.top_transparent_view).setOnClickListener(this);
        // 头布局导航条顶部播放按钮
        mTopPlayTv = findViewById(R.id.top_play);
        mTopPlayTv.setOnClickListener(this);
        // 头布局导航条播放按钮
        mPlayTv = findViewById(R.id.play);
        mPlayTv.setOnClickListener(this);
        // 头布局关闭按钮
        findViewById(R.id.iv_close_ll).setOnClickListener(this);
        // 头布局ICON
        mAppIcon = findViewById(R.id.iv_icon);
        // 头布局应用名称
        mAppNameTv = findViewById(R.id.iv_name);
        // 头布局size
        mAppSizeTv = findViewById(R.id.iv_size);
        // 头布局下载次数
        mAppDownloadCountTv = findViewById(R.id.download_count_tv);
        // 头布局播放次数
        mAppPlayCountTv = findViewById(R.id.play_count_tv);
        // 头布局下载
        mAppDownloadTv = findViewById(R.id.download);
        mAppDownloadTv.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerLayout = findViewById(R.id.recycler_layout);
        // The video list stays hidden until refreshVideoView receives at least one video.
        mRecyclerLayout.setVisibility(View.GONE);

        // Both download buttons take their state from the launch info only when it carries a
        // package name. Otherwise they wait for download callbacks.
        if (!TextUtils.isEmpty(mAppInfo.getPackageName())) {
            AppDownloadHelper.formatDownloadBtnStateV2(this, mAppInfo, mAppDownloadTv);
            AppDownloadHelper.formatDownloadBtnStateV2(this, mAppInfo, mTopDownloadTv, R.drawable.bg_download_btn_white_solid);
        }

        mPanelRL = findViewById(R.id.scrollview_panel);
        mContent = findViewById(R.id.detail_content);
        mFloatingIcon = findViewById(R.id.floating_icon);
        if (!TextUtils.isEmpty(mAppInfo.getIcon())) {
            // The floating icon is loaded with the launch icon before the animation starts. The
            // corner radius of 10dp matches the header icon.
            ImageLoadUtil.getInstance(this).loadImageRound(mAppInfo.getIcon(), mFloatingIcon, UiUtil.dip2px(this, 10));
        }

        mFrameLayout = findViewById(R.id.content_frame);
        // post defers the call until after layout, when the app bar and screen view have real
        // measured heights.
        mFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                setupViewHeight(mFrameLayout);
            }
        });

        mLoadView.post(new Runnable() {
            @Override
            public void run() {
                setupViewHeight(mLoadView);
            }
        });
        mLoadView.setOnRefreshLoadListener(this);

        if (isNeedAnim) {
            // Also posted, so the header icon has a position on screen before the start and end
            // points are measured.
            mContent.post(new Runnable() {
                @Override
                public void run() {
                    setupHeaderView(mAppInfo);
                    // 入场动画
                    if (!isHeaderSetup() || TextUtils.isEmpty(mAppInfo.getIcon())
                            || mAppInfo.getX() < 0 || mAppInfo.getY() < 0 || isAnimatorEnd) {
                        mContent.setVisibility(View.VISIBLE);
                        mPanelRL.removeView(mFloatingIcon);
                        initVideoListView();
                    } else {
                        int statusBarHeightNow = 0;
                        // Uses the same status bar rule as setupViewHeight. Subtracting it turns
                        // the icon's screen y into a y inside the fullscreen panel.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || UiUtil.hasNotchInScreen(AppDetailActivity.this)) {
                            statusBarHeightNow = AnimationUtil.getStatusBarHeight(AppDetailActivity.this);
                        }
                        // Holds x and y from getLocationOnScreen. If mAppIcon is null it stays at
                        // (0,0) and the icon height falls back to 96dp.
                        int[] ltrb = new int[2];
                        int statusHeightInPic = UiUtil.dip2px(AppDetailActivity.this, 96);
                        if (mAppIcon != null) {
                            mAppIcon.getLocationOnScreen(ltrb);
                            statusHeightInPic = mAppIcon.getLayoutParams().height;
                        }
                        int endX = ltrb[0];
                        int endY = ltrb[1] - statusBarHeightNow;
                        // 入场动画
                        AnimationUtil.showDetailAnimation(AppDetailActivity.this, mFloatingIcon, mAppInfo.getX(), mAppInfo.getY(), endX, endY,
                                statusHeightInPic, AppDetailActivity.this, true);
                    }
                }
            });
        } else {
            // Without the animation, the content is shown and the animation state ends at once,
            // which allows closing and scrolling.
            mContent.setVisibility(View.VISIBLE);
            mPanelRL.removeView(mFloatingIcon);
            initVideoListView();
        }

        mFrameLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                StatisticsLogger.debug(AppDetailActivity.this.getClass(), "onLayoutChange=" + ((ViewGroup)v).getChildCount());
                // Waits until the fragment's view has been added to the frame, then clears the
                // loading flag set in setupAppDetailFragment. The listener removes itself, so this
                // happens only once.
                if (((ViewGroup)v).getChildCount() > 0) {
                    mFrameLayout.invalidate();

                    mScrollView.setContentLoading(false);
                    mFrameLayout.removeOnLayoutChangeListener(this);
                }
            }
        });
        mScreenView = findViewById(R.id.screen_layout);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // After the animation, any change in the screen view's height resizes the
                        // content frame through message 0. removeMessages first collapses a burst
                        // of layout passes into one resize.
                        if (mOldDecorViewHeight != mScreenView.getMeasuredHeight() && isAnimatorEnd) {
                            // 更新旧height
                            mOldDecorViewHeight = mScreenView.getMeasuredHeight();
                            mHandler.removeMessages(0);
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }
        );
        // 刷新
        requestData();
    }

    @Override
    protected void handleConnectionStateChanged(int networkType, boolean isConnected, boolean isMobile) {
        super.handleConnectionStateChanged(networkType, isConnected, isMobile);
        if (isConnected) {
            // On reconnect the page requests again only when no fragment has been created yet,
            // which means no load has succeeded so far.
            if (mFragment == null) {
                requestData();
            }
        }
    }

    // 设置内容高=整个布局高-标题栏高度
    private void setupViewHeight(View targetView) {
        // 设置内容补位高度=整个布局高-标题栏高度
        int statusBarHeight = 0;
        // Status bar height counts only below KitKat or on a notched screen. Otherwise the
        // fullscreen window already covers it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || UiUtil.hasNotchInScreen(this)) {
            statusBarHeight = AnimationUtil.getStatusBarHeight(this);
        }
        int titleHeight = mAppBarLayout.getMeasuredHeight();
        ViewGroup.LayoutParams contentLayoutParams = targetView.getLayoutParams();
        int viewHeight = mScreenView.getMeasuredHeight();
        // Content height is the screen height minus the status bar and the app bar. Example: 1920
        // - (0 + 168) = 1752px.
        contentLayoutParams.height = viewHeight - (statusBarHeight + titleHeight);
        targetView.setLayoutParams(contentLayoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatisticsLogger.info(getClass(), "onDestroy");
        // Cancels the detail request if it is still running, so its callbacks cannot touch views
        // after destroy.
        EasyHttp.cancelSubscription(mDisposable);
    }

    private void requestData() {
        // Puts the load view into state 1 before the request. The callbacks later switch it to 5
        // on error, 3 on empty data or 4 on success.
        LoadViewHelper.refreshLoadView(mLoadView, 1, mType);
        boolean isFromRecent = false;
        // The request's play flag is "1" whenever the launch info has play info, and "0"
        // otherwise.
        if (mAppInfo.getPlayInfo() != null) {
            isFromRecent = true;
        }
        PostRequest result;
        // Launches from page 1900 look the app up by package name. All other launches look it up
        // by detail id.
        if (mAppInfo.getFromPageId() == 1900) {
            result = (PostRequest) ((PostRequest) EasyHttp.post("appInfoByPkgName").
                params("pkgName", mAppInfo.getPackageName()))
                .params(RequestParams.PARAMS_IS_PLAY, isFromRecent ? "1" : "0");
        } else {
            result = (PostRequest) ((PostRequest) EasyHttp.post("appInfo").
                params(RequestParams.PARAMS_DETAILID, mAppInfo.getDetailId()))
                .params(RequestParams.PARAMS_IS_PLAY, isFromRecent ? "1" : "0");
        }
        mDisposable = result.execute(new SimpleCallBack<AppInfo>() {
            @Override
            public void onError(ApiException e) {
                LoadViewHelper.refreshLoadView(mLoadView, 5, mType);
            }

            @Override
            public void onSuccess(AppInfo appInfo) {
                // A response without a package name counts as no data, and the launch AppInfo
                // stays in place.
                if (TextUtils.isEmpty(appInfo.getPackageName())) {
                    LoadViewHelper.refreshLoadView(mLoadView, 3, mType);
                } else {
                    // mAppInfo is replaced first, so the header, the fragment tag and later clicks
                    // all use the server data.
                    mAppInfo = appInfo;
                    LoadViewHelper.refreshLoadView(mLoadView, 4, mType);
                    // 设置头布局
                    setupHeaderView(appInfo);
                    refreshVideoView(appInfo.getVideoList());
                    // 设置Fragment
                    setupAppDetailFragment(appInfo);
                    AppLogUtil.addAdShownViewLog(AppDetailActivity.this, mType, mFrom, appInfo.getAppId(),
                            appInfo.getDetailId(), "-1", appInfo.getCardId(), String.valueOf(appInfo.getPosition()),
                            appInfo.getPackageName(), appInfo.getSourceType());
                }
            }
        });
    }

    /**
     * 设置详情内容
     */
    private void setupAppDetailFragment(AppInfo appInfo) {
        // Marks the scroll view as loading. The layout listener in initView clears this once the
        // fragment's view appears in the frame.
        mScrollView.setContentLoading(true);
        mFragment = AppDetailFragment.newInstance(
            AppDetailFragment.newArgument(mFrom, mType, mDefaultTab, appInfo));
        // The fragment is tagged with the detail id. commitAllowingStateLoss keeps a late network
        // callback from throwing after the state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mFragment, String.valueOf(mAppInfo.getDetailId())).commitAllowingStateLoss();
    }

    public boolean isHeaderSetup() {
        return setup;
    }

    // 设置头布局数据
    public void setupHeaderView(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        // If both coordinates are negative, the buttons are hidden, nothing is filled in, and
        // setup stays false.
        if (appInfo.getX() < 0 && appInfo.getY() < 0) {
            mAppDownloadTv.setVisibility(View.GONE);
            mPlayTv.setVisibility(View.GONE);
        } else {
            mAppDownloadTv.setVisibility(View.VISIBLE);
            mPlayTv.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(appInfo.getIcon())) {
                ImageLoadUtil.getInstance(this).loadImageRound(appInfo.getIcon(), mAppIcon, UiUtil.dip2px(this, 10));
            }
            mAppNameTv.setText(TextUtils.isEmpty(appInfo.getTitle()) ? "" : appInfo.getTitle());

            mActionBarTitleTv.setText(TextUtils.isEmpty(appInfo.getTitle()) ? "" : appInfo.getTitle());

            // A name view that has not been laid out yet reports 0 lines. Setting at least one
            // line keeps it from collapsing.
            if (mAppNameTv.getLineCount() == 0) {
                mAppNameTv.setMinLines(1);
            }
            // 设置标签
            mClassifyLayout.removeAllViews();
            String tags = appInfo.getTags();
            if (!TextUtils.isEmpty(tags)) {
                String[] tagArray = tags.split(",");
                // Shows at most three comma-separated tags. Example: "a,b,c,d" gives a, b and c.
                int tagSize = Math.min(3, tagArray.length);
                for (int index = 0; index < tagSize; index++) {
                    mClassifyLayout.addView(new ClassifyTextView(this).applyLabel(tagArray[index]), mClassifyLayoutParams);
                }
            }
            mAppSizeTv.setText(DownloadHelper.getDataSize(appInfo.getApkSize()));
            mAppDownloadCountTv.setText(getString(R.string.string_app_detail_download_count, FormatUtil.formatCount(appInfo.getDownloadCount())));
            // 是否支持游戏试玩
            if (appInfo.getPlayInfo() != null) {
                // Resource type 2 uses the play wording. Every other type with play info uses the
                // use wording.
                if (appInfo.getResType() == 2) {
                    mAppPlayCountTv.setText(getString(R.string.card_play_format_count, FormatUtil.formatCount(appInfo.getPlayInfo().getPlayCount())));
                    mTopPlayTv.setText(getString(R.string.card_play));
                    mPlayTv.setText(getString(R.string.card_play));
                } else {
                    mAppPlayCountTv.setText(getString(R.string.card_use_format_count, FormatUtil.formatCount(appInfo.getPlayInfo().getPlayCount())));
                    mTopPlayTv.setText(getString(R.string.card_use));
                    mPlayTv.setText(getString(R.string.card_use));
                }
                mAppPlayCountTv.getPaint().setFakeBoldText(true);
                mTopPlayTv.setVisibility(View.VISIBLE);
                mPlayTv.setVisibility(View.VISIBLE);
                mPlayTv.getPaint().setFakeBoldText(true);
            } else {
                // Without play info, both play buttons are hidden, even though the branch above
                // had just made mPlayTv visible.
                mTopPlayTv.setVisibility(View.GONE);
                mPlayTv.setVisibility(View.GONE);
            }
            // 注册下载监听
            AppDownloadHelper.addListener(this, getClass().getSimpleName());

            setup = true;
        }
    }

    @Override
    protected void handleMyMessage(Message msg) {
        super.handleMyMessage(msg);
        // Only message 0, the resize sent by the global layout listener, is handled here.
        switch (msg.what) {
            case 0:
                setupViewHeight(mFrameLayout);
                break;
            default:
                break;
        }
    }

    public AppBarLayout getAppBar() {
        return mAppBarLayout;
    }

    @Override
    public void onBackPressed() {
        // Back is routed through computeFinish, so it is ignored while the entrance animation
        // runs.
        computeFinish();
    }

    public void computeFinish() {
        if (isAnimatorEnd) {
            finish();
            // The exit slides the page out toward the bottom, and no enter animation is set for
            // the page below.
            overridePendingTransition(0, R.anim.activity_bottom_out);
        }
    }

    @Override
    public void setLayout(int x, int y) {
        // Positions the floating icon by translation at the point the animation supplies, sizes it
        // to the app's icon size and shows it.
        mFloatingIcon.setTranslationX(x);
        mFloatingIcon.setTranslationY(y);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFloatingIcon.getLayoutParams();
        layoutParams.height = mAppInfo.getIconSize();
        layoutParams.width = mAppInfo.getIconSize();
        mFloatingIcon.setLayoutParams(layoutParams);
        mFloatingIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimatorEnd(Object animation) {
        // Shows the content, drops the floating icon from the panel and ends the animation state,
        // just like the skip paths in initView.
        mContent.setVisibility(View.VISIBLE);
        mPanelRL.removeView(mFloatingIcon);
        initVideoListView();
    }

    private void initVideoListView() {
        isAnimatorEnd = true;
        mScrollView.setEnableTouch(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
            case R.id.top_play: {
                // Play first needs a network connection, then play info in the current AppInfo.
                // Each failure shows its own toast.
                if (!NetworkUtil.isNetWorking(v.getContext())) {
                    MessageHelper.showToast(v.getContext(), R.string.string_fpsdk_hint_error_nonet);
                    return;
                }

                if (mAppInfo.getPlayInfo() != null) {
                    PlayLib.getInstance().play(v.getContext(), "", mAppInfo, mFrom, mType);
                } else {
                    MessageHelper.showToast(v.getContext(), R.string.string_fpsdk_hint_error_play_data_error);
                }
            }
            break;
            case R.id.top_download:
            case R.id.download: {
                // Both download buttons share one handler, which works on the current mAppInfo.
                AppDownloadHelper.handleDownloadClickV2(v.getContext(), mAppInfo, mFrom, mType);
            }
            break;
            case R.id.action_back:
            case R.id.top_transparent_view:
            case R.id.iv_close_ll: {
                // The back arrow, the transparent strip above the header and the close button all
                // close the page through computeFinish.
                computeFinish();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * 下载状态刷新回调
     *
     * @param targetPkg 目标包名
     * @param progress  进度
     * @param status    状态
     */
    @Override
    public void refreshDownload(String targetPkg, String progress, int status) {
        // The update is handed to DownloadHandler, so the button redraw runs on that handler's
        // thread and not on the caller's.
        mDownloadHandler.refreshDownloadState(targetPkg, progress, status);
    }

    class DownloadHandler extends Handler {

        /**
         * The only message type; any other "what" value is ignored.
         */
        final int HANDLE_REFRESH_DOWNLOAD_STATE = 1;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLE_REFRESH_DOWNLOAD_STATE: {
                    String targetPkg = msg.getData().getString("targetPkg", "");
                    String progress = msg.getData().getString("progress", "0%");
                    int status = msg.getData().getInt("state", 0);

                    // Events for other packages, or with no package, are dropped, and mAppInfo
                    // stays unchanged.
                    if (TextUtils.isEmpty(targetPkg) || !targetPkg.equals(mAppInfo.getPackageName())) {
                        return;
                    }
                    // 更新
                    mAppInfo.setDownloadProgress(progress);
                    // Progress and state are stored on mAppInfo, and both buttons are redrawn from
                    // it.
                    mAppInfo.setDownloadState(status);
                    AppDownloadHelper.formatDownloadBtnStateV2(AppDetailActivity.this, mAppInfo, mAppDownloadTv);
                    AppDownloadHelper.formatDownloadBtnStateV2(AppDetailActivity.this, mAppInfo, mTopDownloadTv, R.drawable.bg_download_btn_white_solid);
                }
                break;

                default:
                    break;
            }
        }

        public void refreshDownloadState(String targetPkg, String progress, int status) {
            // Any queued update that has the same package object is removed first, so a fast
            // series of progress events does not pile up.
            removeMessages(HANDLE_REFRESH_DOWNLOAD_STATE, targetPkg);

            Message message = obtainMessage(HANDLE_REFRESH_DOWNLOAD_STATE);
            // obj holds the package so that removeMessages above can match this message later.
            message.obj = targetPkg;
            message.getData().putString("targetPkg", targetPkg);
            message.getData().putString("progress", progress);
            message.getData().putInt("state", status);
            sendMessage(message);
        }
    }

    private void refreshVideoView(ArrayList<VideoInfo> videoList) {
        // A null or empty list hides the whole video section.
        if (videoList == null || videoList.size() == 0) {
            mRecyclerLayout.setVisibility(View.GONE);
            return;
        }

        mRecyclerLayout.setVisibility(View.VISIBLE);
        // Each call builds a new layout manager and a new adapter. A repeated request replaces the
        // list instead of adding to it.
        mRecyclerView.setLayoutManager(new WrapLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        MajorRecyclerAdapter recyclerAdapter = new MajorRecyclerAdapter(this, mFrom, mType, mRecyclerView);

        mRecyclerView.setAdapter(recyclerAdapter);
        recyclerAdapter.resetCards(CardConverter.convert2CardList(videoList), null);
    }

    @Override
    public void refreshLoad() {
        // Retrying from the load view repeats the whole detail request.
        requestData();
    }
}
