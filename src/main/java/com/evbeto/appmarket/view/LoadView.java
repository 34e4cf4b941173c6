/*
 * A full-page overlay built in code: a spinner, an icon, a title and a subtitle stacked in the
 * center. setState takes the content from currentFragment's getLoadInfo, and updateState shows or
 * hides each part. The whole view is clickable, and onClick acts on the state kept by updateState.
 * A reload tap goes to the listener if one is set, otherwise to the fragment.
 */
package com.evbeto.appmarket.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbeto.appmarket.bean.LoadInfo;
import com.evbeto.appmarket.fragment.BaseRecyclerFragment;

/**
 * 整页的加载状态页，盖在列表或详情内容上面。状态见 LoadViewHelper：1 加载中，2 网络错误，3 无内容，
 * 4 加载成功（隐藏），5 加载失败。网络错误时轻点打开网络设置；无内容或失败时轻点重新加载。
 */
public class LoadView extends LinearLayout implements View.OnClickListener {

    /**
     * 轻点重新加载时的回调
     */
    public interface OnRefreshLoadListener {
        void refreshLoad();
    }

    private ProgressBar progressBar;
    private ImageView iconView;
    private TextView titleView;
    private TextView secondTitleView;

    /**
     * Last state passed to updateState, read by onClick; it starts at 0, which onClick ignores.
     */
    private int state;
    private OnRefreshLoadListener refreshLoadListener;
    /**
     * Source of LoadInfo in setState and fallback target for a reload tap.
     */
    private BaseRecyclerFragment currentFragment;

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The overlay itself is the click target, so a tap anywhere on it counts.
        setOnClickListener(this);

        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setTextColor(0xFF666666);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = dip2px(12);
        addView(titleView, titleParams);

        secondTitleView = new TextView(context);
        secondTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        secondTitleView.setTextColor(0xFF999999);
        secondTitleView.setGravity(Gravity.CENTER);
        LayoutParams secondParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        secondParams.topMargin = dip2px(6);
        addView(secondTitleView, secondParams);
    }

    public void setOnRefreshLoadListener(OnRefreshLoadListener listener) {
        this.refreshLoadListener = listener;
    }

    /**
     * 没有设置 OnRefreshLoadListener 时，重新加载交给这个列表页
     */
    public void setCurrentFragment(BaseRecyclerFragment fragment) {
        this.currentFragment = fragment;
    }

    /**
     * 列表页的内容（图标、标题）取自该页的 getLoadInfo；没有列表页时只显示加载圈或空白
     */
    public void setState(int state) {
        // Example: state 3 with a fragment set uses that fragment's LoadInfo for state 3. With no
        // fragment, info is null and the overlay shows only a spinner for state 1, otherwise it is
        // blank.
        updateState(state, currentFragment == null ? null : currentFragment.getLoadInfo(state));
    }

    /**
     * info 提供图标、标题和副标题（副标题可带 font 标记）；为 null 时只显示加载圈或空白
     */
    public void updateState(int state, LoadInfo info) {
        this.state = state;
        // State 4 is stored and the overlay hidden without touching its children; the next visible
        // state sets every child again.
        if (state == 4) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The spinner shows only in state 1. The icon is hidden in that state even when info has
        // one, and also when its id is 0.
        progressBar.setVisibility(state == 1 ? VISIBLE : GONE);
        if (info != null && state != 1 && info.getIcon() != 0) {
            iconView.setImageResource(info.getIcon());
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        // The texts are always reset, so nothing from an earlier state lingers.
        titleView.setText(info == null ? "" : info.getTitle());
        // Html.fromHtml turns markup in the subtitle into styled text; a null subtitle becomes
        // empty.
        secondTitleView.setText(info == null || info.getSecondTitle() == null ? "" : Html.fromHtml(info.getSecondTitle()));
    }

    @Override
    public void onClick(View v) {
        // Only states 2, 3 and 5 react to a tap.
        switch (state) {
            case 2:
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                // A context that is not an Activity cannot start an activity without
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(getContext() instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getContext().startActivity(intent);
                break;
            case 3:
            case 5:
                // Switches to loading before calling back, so a second tap, now in state 1, does
                // nothing.
                setState(1);
                // The listener takes priority and loadMore is only the fallback; with neither set,
                // the view just stays in the loading state.
                if (refreshLoadListener != null) {
                    refreshLoadListener.refreshLoad();
                } else if (currentFragment != null) {
                    currentFragment.loadMore();
                }
                break;
            default:
                break;
        }
    }

    private int dip2px(float dp) {
        // Example: 12 dp at density 2.0 is 24 px; the +0.5 rounds to the nearest pixel.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
