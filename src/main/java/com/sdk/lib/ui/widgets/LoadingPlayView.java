/*
 * A loading overlay that animates three dot images in a repeating four-frame cycle. It also shows
 * a text tip chosen from the connection type that NetworkUtil reports. A Runnable on a Handler
 * advances frameIndex, redraws the dots and reposts itself every 500 ms. Attaching to a window
 * starts this loop, and detaching stops it. setState stores a state code and shows or hides the
 * whole view through updateVisibility; STATE_NORMAL also stops the loop.
 */
package com.sdk.lib.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.ui.delegate.OnRefreshListener;
import com.evbeto.appmarket.R;

/**
 * <加载显示View>
 * <Loading for showing >
 *
 */

public class LoadingPlayView extends RelativeLayout implements View.OnClickListener {

    /**
     * Normal status
     */
    public static final int STATE_NORMAL = 0;
    /**
     * The loading
     */
    public static final int STATE_LOADING = 1;
    /**
     * Not data
     */
    public static final int STATE_NODATA = 2;
    /**
     * Did not sign in
     */
    public static final int STATE_NOLOGIN = 3;
    /**
     * No network
     */
    public static final int STATE_NONET = 4;
    /**
     * More (end)
     */
    public static final int STATE_END = 5;
    /**
     * State (see the relevant state) for view displays
     */
    private int state = STATE_NORMAL;

    /**
     * The state changes callback
     */
    private OnRefreshListener refreshListener;

    private ImageView dot1, dot2, dot3;

    private TextView tipText;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the view, and the frame loop runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Selects the frame for updateDots, from 0 to 3. The task advances it before drawing, so the
     * first frame shown after a start is frame 1 (two dots), not frame 0.
     */
    private int frameIndex = 0;
    private Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            // The index runs 1, 2, 3, and then the step to 4 resets it to 0. At 500 ms per frame,
            // one full cycle takes two seconds.
            frameIndex++;
            if (frameIndex >= 4) {
                frameIndex = 0;
            }

            updateDots();
            // Reposting from inside the task keeps the loop running until stopFrameAnimation
            // removes it.
            startFrameAnimation();
        }
    };

    public LoadingPlayView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LoadingPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingPlayView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LoadingPlayView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.layout_fpsdk_view_loading_play, this);
        dot1 = (ImageView) findViewById(R.id.loading_1);
        dot2 = (ImageView) findViewById(R.id.loading_2);
        dot3 = (ImageView) findViewById(R.id.loading_3);
        tipText = (TextView) findViewById(R.id.tv_net_tip);
        // The tip is chosen once, during construction, so later changes in the connection are not
        // shown.
        updateNetTip();
    }


    private void updateNetTip() {
        try {
            int connectionType = NetworkUtil.getInstance(getContext()).getConnectionType();
            // 1: wifi, 2: 2G, 3: 3G, 4: 4G
            switch (connectionType) {
                case 1:
                    tipText.setText(R.string.string_fpsdk_play_net_wifi);
                    break;
                case 4:
                    tipText.setText(R.string.string_fpsdk_play_net_4g);
                    break;
                case 3:
                    tipText.setText(R.string.string_fpsdk_play_net_3g);
                    break;

                case 2:
                    tipText.setText(R.string.string_fpsdk_play_net_2g);
                    break;

                // Any connection code other than the four handled above gets the generic tip.
                default:
                    tipText.setText(R.string.string_fpsdk_play_net_default);
                    break;
            }

        } catch (Exception e) {
            // If the network lookup throws, the tip keeps whatever text the layout gives it.
            e.printStackTrace();
        }


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach restarts the loop 500 ms later, so a view that is re-attached starts
        // animating again.
        startFrameAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops posting frames once the view leaves the window, so no task keeps running for a
        // detached view.
        stopFrameAnimation();
    }

    /**
     * Loading status changes, the notice Change view display
     *
     * @param state
     */
    public void setState(int state) {
        this.state = state;
        updateVisibility(false);
    }

    /**
     * Update the view display
     */
    public void updateVisibility(boolean isBackTop) {
        // Only STATE_NORMAL stops the animation and hides the view. The other four listed states
        // make the view visible but do not restart the dot loop. STATE_END and any unknown code
        // leave visibility as it is.
        switch (state) {
            case STATE_NORMAL:
                stopFrameAnimation();
                setVisibility(View.GONE);
                break;

            case STATE_LOADING:
                setVisibility(View.VISIBLE);
                break;

            case STATE_NODATA:
                setVisibility(View.VISIBLE);
                break;

            case STATE_NOLOGIN:
                setVisibility(View.VISIBLE);
                break;

            case STATE_NONET:
                setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }


    /**
     * Set up view click listening for
     *
     * @param refreshListener
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public void onClick(View v) {

    }

    public static int getState(Context mContext, boolean isEnd) {
        // No network takes priority over isEnd: offline with isEnd true still returns STATE_NONET.
        // Online, the result is STATE_END when isEnd is true and STATE_LOADING otherwise.
        if (!NetworkUtil.isNetWorking(mContext.getApplicationContext())) {
            return STATE_NONET;
        }
        if (isEnd)
            return STATE_END;
        else
            return STATE_LOADING;
    }


    public void startFrameAnimation() {

        if (handler != null) {

            if (frameTask != null) {
                // Pending frames are cleared before posting, so repeated starts, such as an attach
                // while the loop is running, do not stack a second loop.
                handler.removeCallbacks(frameTask);
            }
            handler.postDelayed(frameTask, 500);

        }
    }

    public void stopFrameAnimation() {
        if (null != handler) {
            handler.removeCallbacks(frameTask);
            // A null token removes every callback and message on this handler, not only the frame
            // task.
            handler.removeCallbacksAndMessages(null);
        }

    }


    private void updateDots() {
        // Frames build up and then go blank: 0 shows dot1, 1 adds dot2, 2 shows all three and 3
        // hides them all. INVISIBLE keeps each dot's space, so the row does not shift.
        switch (frameIndex) {

            case 0:
                dot1.setVisibility(View.VISIBLE);
                dot2.setVisibility(View.INVISIBLE);
                dot3.setVisibility(View.INVISIBLE);
                break;

            case 1:
                dot2.setVisibility(View.VISIBLE);
                dot1.setVisibility(View.VISIBLE);
                dot3.setVisibility(View.INVISIBLE);
                break;

            case 2:
                dot3.setVisibility(View.VISIBLE);
                dot1.setVisibility(View.VISIBLE);
                dot2.setVisibility(View.VISIBLE);
                break;

            case 3:
                dot3.setVisibility(View.INVISIBLE);
                dot1.setVisibility(View.INVISIBLE);
                dot2.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }
}
