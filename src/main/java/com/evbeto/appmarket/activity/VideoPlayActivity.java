/*
 * Plays a video either in a JZVideoPlayerStandard or inside an MWebView page, chosen from the url
 * extra. onCreate sets full-screen and keep-screen-on flags and hides all three views. checkType
 * then sets mPlayType, and either initVideoView or initWebPlayer reveals its own view. mPlayType
 * then steers pause, resume, destroy and back handling. Web mode pauses, resumes and destroys the
 * web view, while file mode releases all JZ players on pause and routes back presses through
 * JZVideoPlayer. In web mode a top bar with the title slides in on touch and hides itself after
 * three seconds.
 */
package com.evbeto.appmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.animation.AnimationUtil;
import com.evbeto.appmarket.ui.widgets.ToolbarView;
import com.evbeto.appmarket.web.ILoadUrlListener;
import com.evbeto.appmarket.web.IOverrideUrlHelper;
import com.evbeto.appmarket.web.MWebView;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        ToolbarView.OnBackClickListener, ILoadUrlListener {

    /**
     * This is matched with contains, not endsWith, so the marker can appear anywhere in the url.
     */
    private final String MATCH_MP4 = ".mp4";
    private JZVideoPlayerStandard mPlayerView;

    private MWebView mWebView;
    private RelativeLayout mTopTipsRl;
    private View mTopBack;
    private TextView mTitleTv;

    private static final int VIDEO_TYPE_WEB = 0;
    private static final int VIDEO_TYPE_URL_FILE = 1;
    /**
     * The default is overwritten by checkType in onCreate before any lifecycle method reads it.
     */
    private int mPlayType = VIDEO_TYPE_WEB;

    private String mTitle;
    private String mUrl;
    public static void action(Context context, int from, int type, String title, String url) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is set, which is why this runs ahead of
        // setContentView. It applies only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Keep-screen-on is set in both play modes.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        initViews();
        checkType();
        if (mPlayType == VIDEO_TYPE_WEB) {
            initWebPlayer();
        } else {
            initVideoView();
        }
    }

    @Override
    protected void initParam(@NonNull Intent bundle) {
        mTitle = bundle.getStringExtra("title");
        mUrl = bundle.getStringExtra("url");
    }

    private void initViews() {
        mPlayerView = (JZVideoPlayerStandard) findViewById(R.id.video_play_view);
        mWebView = (MWebView) findViewById(R.id.webview);
        mTopTipsRl = (RelativeLayout) findViewById(R.id.rl_top);
        mTopBack = findViewById(R.id.back_layout);
        mTitleTv = (TextView) findViewById(R.id.tv_back);

        // All three views start hidden. Whichever init method runs reveals only its own view.
        mPlayerView.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mTopTipsRl.setVisibility(View.GONE);

        mTopBack.setOnClickListener(this);
    }

    private void checkType() {
        // A null or empty url selects file mode, and so does any url containing ".mp4". For
        // example, "clip.mp4?t=1" goes to the player, while "watch.html" goes to the web view.
        if (TextUtils.isEmpty(mUrl)) {
            mPlayType = VIDEO_TYPE_URL_FILE;
        } else if (mUrl.contains(MATCH_MP4)) {
            mPlayType = VIDEO_TYPE_URL_FILE;
        } else {
            mPlayType = VIDEO_TYPE_WEB;
        }
    }

    private void initVideoView() {
        mWebView.setVisibility(View.GONE);
        mTopTipsRl.setVisibility(View.GONE);

        mPlayerView.setVisibility(View.VISIBLE);
        mPlayerView.setUp(mUrl,
                2, mTitle);
        // The player's back button and title text both route to onClick, which lets the player
        // handle back and then finishes.
        mPlayerView.backButton.setOnClickListener(this);
        mPlayerView.titleTextView.setOnClickListener(this);
    }

    private void initWebPlayer() {
        mTopTipsRl.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.VISIBLE);
        mPlayerView.setVisibility(View.GONE);

        mTitleTv.setText(mTitle);
        // The same mAutoHideTopTips instance is posted here and in onTouch, so removeCallbacks can
        // cancel it.
        mTopTipsRl.postDelayed(mAutoHideTopTips, 3000);

        mWebView.setLoadUrlListener(this);
        mWebView.setOnTouchListener(this);
        mWebView.setOverrideUrlHelper(new IOverrideUrlHelper() {

            @Override
            public boolean handleOverrideUrl(WebView webView, String url) {
                return true;
            }
        });

        if (TextUtils.isEmpty(mUrl)) {
            // An empty url loads a blank HTML page instead of calling loadUrl.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
        } else {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void onPause() {
        if (mPlayType == VIDEO_TYPE_WEB) {
            if (mWebView != null) {
                mWebView.onPause();
                // pauseTimers acts on all WebViews in the process, so it is paired with
                // resumeTimers in onResume.
                mWebView.pauseTimers();
            }
        } else {

            // File mode releases every JZ player instead of pausing it, and onResume does not set
            // playback up again.
            JZVideoPlayer.releaseAllVideos();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mPlayType == VIDEO_TYPE_WEB) {
            if (mWebView != null) {
                mWebView.onResume();
                mWebView.resumeTimers();
            }
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mPlayType == VIDEO_TYPE_WEB) {
            if (mWebView !=  null) {
                // The field is nulled after destroy, so the null checks in later calls skip it.
                mWebView.destroy();
                mWebView = null;
            }
        }

        super.onDestroy();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mPlayType == VIDEO_TYPE_WEB) {
            // In web mode, back steps through history only while the current page is not the start
            // url. From the start url, back leaves the activity. In file mode
            // JZVideoPlayer.backPress runs first; its result is ignored, so super still handles
            // the press.
            if (mWebView!= null && mWebView.canGoBack() && !mWebView.getUrl().equals(mUrl)) {
                mWebView.goBack();
                return;
            }
        } else {
            JZVideoPlayer.backPress();
        }

        super.onBackPressed();
    }

    @Override
    public void onOptClick() {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public void onLoadError() {
    }

    @Override
    public void onClick(View v) {
        // This handler serves the top back view and the player's back and title views. Only file
        // mode involves the player before finishing.
        if (mPlayType == VIDEO_TYPE_URL_FILE) {
            JZVideoPlayer.backPress();
        }
        finish();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves every touch for the web view to handle as well.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mPlayType == VIDEO_TYPE_WEB) {
                    // The bar toggles on each touch. If hidden, it slides in over 200 ms and
                    // schedules the three-second hide. If visible, the pending hide is cancelled
                    // and the bar slides out right away.
                    if (mTopTipsRl.getVisibility() != View.VISIBLE) {
                        AnimationUtil.showTopInAnimator(mTopTipsRl, 200, null);
                        mTopTipsRl.postDelayed(mAutoHideTopTips, 3000);
                    } else {
                        mTopTipsRl.removeCallbacks(mAutoHideTopTips);
                        AnimationUtil.showTopOutAnimator(mTopTipsRl, 200, null);
                    }
                }
                break;
        }
        return false;
    }

    private void autoHideTopTips() {
        if (mTopTipsRl != null) {
            AnimationUtil.showTopOutAnimator(mTopTipsRl, 200, null);
        }
    }

    /**
     * This is a field, so one Runnable is shared by every postDelayed and removeCallbacks call.
     */
    private Runnable mAutoHideTopTips = new Runnable() {
        @Override
        public void run() {
            autoHideTopTips();
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
