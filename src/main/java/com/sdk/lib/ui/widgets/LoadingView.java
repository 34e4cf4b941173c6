/*
 * A status panel that draws one of several load states from the single int held in state: hidden,
 * loading spinner, no data, not signed in or no network. setState stores the code and redraws
 * through refreshView and applyState. A click on the loading layout or the title redraws the same
 * state in click mode. In that mode the no-data panel asks the refresh listener to reload, and the
 * no-network panel calls Util.startSettings. The static helpers map network and end-of-list status
 * to a state code and sort codes into errors.
 */
package com.sdk.lib.ui.widgets;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.ui.delegate.OnRefreshListener;
import com.sdk.lib.util.Util;
import com.evbeto.appmarket.R;

/**
 * <加载显示View>
 * <Loading for showing >
 *
 */

public class LoadingView extends RelativeLayout implements View.OnClickListener {

    /**
     * Normal status
     */
    public static final int STATE_NORMAL = 0; // state
    /**
     * The loading
     */
    public static final int STATE_LOADING = 1; // load
    /**
     * Not data
     */
    public static final int STATE_NODATA = 2;
    /**
     * Did not sign in
     */
    public static final int STATE_NOLOGIN = 3; // not login
    /**
     * No network
     */
    public static final int STATE_NONET = 4; // no net


    /**
     * More (end)
     */
    public static final int STATE_END = 5;


    /**
     * 404 page
     */
    public static final int STATE_404 = 404; // 404

    /**
     * 500 page
     */
    public static final int STATE_500 = 500; // 500 page

    /**
     * 502 page
     */
    public static final int STATE_502 = 502; // 502


    /**
     * Loading status
     */
    private int state = STATE_NORMAL;

    /**
     * Clicks on this layout and on titleText both go to onClick, which redraws the current state
     * in click mode.
     */
    View loadingLayout;
    /**
     * The state changes callback
     */
    private OnRefreshListener refreshListener;

    TextView hintText;
    TextView titleText;
    ProgressBar progressBar;

    ImageView imageView;


    public LoadingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_fpsdk_view_loading, this);
        setGravity(Gravity.CENTER);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadingLayout = findViewById(R.id.layout_loading);
        titleText = (TextView) findViewById(R.id.name);
        hintText = (TextView) findViewById(R.id.hint);
        imageView = (ImageView) findViewById(R.id.image);

        setBackgroundColor(ContextCompat.getColor(getContext(),R.color.color_fpsdk_background));
        loadingLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);
    }

    /**
     * Loading status changes, the notice Change view display
     *
     * @param state
     */
    public void setState(int state) {
        this.state = state;
        // This is a redraw outside click mode with no custom texts, so STATE_NODATA shows its
        // default title and hint.
        refreshView(false);
    }


    /**
     * Update the view display
     */
    public void refreshView(boolean click) {
        applyState(click, null, null);
    }

    /**
     * hint and title are used only by STATE_NODATA outside click mode. Every other branch sets
     * fixed string resources or an empty title.
     */
    public void applyState(boolean click, String hint, String title) {

        switch (state) {
            case STATE_NORMAL:
                // The title is blanked and the spinner, image and hint are hidden before the whole
                // panel goes GONE.
                titleText.setText("");
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                setVisibility(View.GONE);
                break;

            case STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                titleText.setText(R.string.string_fpsdk_title_loading_loading);
                imageView.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                break;

            case STATE_NODATA:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);
                // In click mode with a listener set, the panel only asks for a refresh and keeps
                // its current texts. In click mode with no listener, control falls to the text
                // branch below.
                if (click && refreshListener != null) {
                    refreshListener.onRefresh();
                } else {
                    // fall back to the default texts when none are given
                    if (TextUtils.isEmpty(hint) && TextUtils.isEmpty(title)) {
                        titleText.setText(R.string.string_fpsdk_title_clickrefresh);
                        hintText.setText(R.string.string_fpsdk_title_loading_nodata);
                    } else {
                        // The default texts apply only when both values are empty. If only one is
                        // given, both are still set as passed, so the missing one shows as empty
                        // text.
                        hintText.setText(hint);
                        titleText.setText(title);
                    }

                }
                setVisibility(View.VISIBLE);
                break;

            case STATE_NOLOGIN:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.GONE);

                titleText.setText(R.string.string_fpsdk_title_loading_nologin);

                setVisibility(View.VISIBLE);
                break;

            case STATE_NONET:
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                hintText.setVisibility(View.VISIBLE);
                // A click in this state calls Util.startSettings and leaves the texts unchanged.
                // The no-network texts are set only by a redraw outside click mode.
                if (click) {
                    // click to Setting
                    Util.startSettings(getContext());
                } else {
                    titleText.setText(R.string.string_fpsdk_title_clickreset);
                    hintText.setText(R.string.string_fpsdk_title_loading_nonet);
                }
                setVisibility(View.VISIBLE);
                break;
            // STATE_END, the 404, 500 and 502 codes and any unknown value change nothing, so the
            // panel keeps its previous appearance.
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
        // Only STATE_NODATA and STATE_NONET behave differently in click mode. Every other state
        // redraws exactly as it would without a click.
        refreshView(true);
    }


    public static int getState(Context mContext, boolean isEnd) {
        // Offline, this always returns STATE_NONET, even when isEnd is true. Online, it returns
        // STATE_END or STATE_LOADING depending on isEnd.
        if (!NetworkUtil.isNetWorking(mContext.getApplicationContext())) {
            return STATE_NONET;
        }
        if (isEnd)
            return STATE_END;
        else
            return STATE_LOADING;
    }

    public static boolean isError(int stateCode) {
        // Returns true for every code except STATE_NONET, including STATE_NORMAL and
        // STATE_LOADING. For example, isError(STATE_404) is true and isError(STATE_NONET) is
        // false.
        return stateCode != LoadingView.STATE_NONET;//不为没有网络都是有数据的
    }
}
